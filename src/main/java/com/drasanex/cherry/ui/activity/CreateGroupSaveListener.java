/*
 * Hands the save tap to CreateGroupActivity.saveGroup and does nothing else.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;

/** The back prompt's save. */
class CreateGroupSaveListener implements View.OnClickListener {
    private final CreateGroupActivity activity;

    CreateGroupSaveListener(CreateGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveGroup();
    }
}
