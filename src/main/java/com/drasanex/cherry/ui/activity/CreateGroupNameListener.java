/*
 * Handles the name dialog's positive button: it reads the dialog's text field and creates a
 * DeviceGroup from the activity's selectedDeviceIds.
 */
package com.drasanex.cherry.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import com.drasanex.cherry.R;
import com.drasanex.yeelib.device.DeviceGroup;

/** The name dialog's OK: creates the group of the checked devices under the name given, and closes the editor. */
class CreateGroupNameListener implements DialogInterface.OnClickListener {
    private final CreateGroupActivity activity;

    CreateGroupNameListener(CreateGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = ((EditText) ((Dialog) dialog).findViewById(R.id.dialog_edit_text)).getText().toString();
        // Whitespace-only counts as empty: "  " trims to "" and reopens the dialog with the
        // empty-name message. A valid name is passed on untrimmed.
        if (name.trim().isEmpty()) {
            activity.showNameDialog(activity.getString(R.string.msg_group_name_empty));
            return;
        }
        DeviceGroup.create(name, activity.selectedDeviceIds);
        activity.finish();
    }
}
