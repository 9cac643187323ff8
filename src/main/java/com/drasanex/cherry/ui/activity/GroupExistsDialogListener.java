/*
 * Handles the button on CreateGroupActivity's duplicate-group notice; it only dismisses the
 * dialog, and the screen and its checked devices stay as they were.
 */
package com.drasanex.cherry.ui.activity;

import android.content.DialogInterface;

/** Closes the notice that a group of these devices exists already. */
class GroupExistsDialogListener implements DialogInterface.OnClickListener {
    private final CreateGroupActivity activity;

    GroupExistsDialogListener(CreateGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
