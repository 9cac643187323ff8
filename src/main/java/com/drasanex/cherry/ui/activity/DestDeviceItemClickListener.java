/*
 * Reads the device id column from the tapped row's cursor and stores the matching DeviceManager
 * device as the rule editor's destDevice, replacing any earlier pick.
 */
package com.drasanex.cherry.ui.activity;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import com.drasanex.yeelib.data.DeviceContract;
import com.drasanex.yeelib.managers.DeviceManager;

/** Picks the rule's destination device from its list. */
class DestDeviceItemClickListener implements AdapterView.OnItemClickListener {
    private final CreateInteractRuleActivity activity;

    DestDeviceItemClickListener(CreateInteractRuleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor row = (Cursor) parent.getItemAtPosition(position);
        // getColumnIndexOrThrow throws if the list's cursor lacks the device id column.
        activity.destDevice = DeviceManager.getDevice(row.getString(row.getColumnIndexOrThrow(DeviceContract.Devices.Columns.DEVICE_ID)));
    }
}
