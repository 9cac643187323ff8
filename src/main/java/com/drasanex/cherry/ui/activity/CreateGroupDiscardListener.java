/*
 * Calls finish directly, with no saveGroup call and no back handling, so unsaved check changes are
 * dropped.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;

/** The back prompt's discard: closes the editor without saving. */
class CreateGroupDiscardListener implements View.OnClickListener {
    private final CreateGroupActivity activity;

    CreateGroupDiscardListener(CreateGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
