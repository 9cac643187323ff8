/*
 * Only dismisses the notice, and the checked devices stay as they were, so the user can check
 * another device and try again.
 */
package com.drasanex.cherry.ui.activity;

import android.content.DialogInterface;

/** Closes the notice that fewer than two devices are checked. */
class NotEnoughDevicesDialogListener implements DialogInterface.OnClickListener {
    private final CreateGroupActivity activity;

    NotEnoughDevicesDialogListener(CreateGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
