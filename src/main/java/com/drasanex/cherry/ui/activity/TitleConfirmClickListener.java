/*
 * Opens QuickCreateGroupActivity's group-naming dialog with an empty starting name when confirm is
 * clicked.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;

/** The quick group screen's confirm: asks for the group's name. */
class TitleConfirmClickListener implements View.OnClickListener {
    private final QuickCreateGroupActivity activity;

    TitleConfirmClickListener(QuickCreateGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showNameGroupDialog("");
    }
}
