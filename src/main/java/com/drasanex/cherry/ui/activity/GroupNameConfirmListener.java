/*
 * Checks the typed group name before creating the group, and an empty entry brings the dialog back
 * instead of creating anything.
 */
package com.drasanex.cherry.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import com.drasanex.cherry.R;
import com.drasanex.yeelib.device.DeviceGroup;

/** The name dialog's OK: creates the group of the two devices under the name given, and closes the screen. */
class GroupNameConfirmListener implements DialogInterface.OnClickListener {
    private final QuickCreateGroupActivity activity;

    GroupNameConfirmListener(QuickCreateGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The text field is looked up inside the dialog itself, since the listener receives only
        // the DialogInterface.
        String name = ((EditText) ((Dialog) dialog).findViewById(R.id.dialog_edit_text)).getText().toString();
        // trim makes a name of only spaces count as empty, but a valid name is stored untrimmed,
        // so " Den " keeps its spaces.
        if (name.trim().isEmpty()) {
            activity.showNameGroupDialog(activity.getString(R.string.msg_group_name_empty));
            return;
        }
        DeviceGroup.create(name, activity.deviceIds);
        activity.finish();
    }
}
