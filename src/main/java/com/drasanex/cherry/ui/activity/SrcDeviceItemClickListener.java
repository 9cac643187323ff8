/*
 * Sets the rule editor's srcDevice to the device whose id is in the tapped row's cursor, looked up
 * through DeviceManager.
 */
package com.drasanex.cherry.ui.activity;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import com.drasanex.yeelib.data.DeviceContract;
import com.drasanex.yeelib.managers.DeviceManager;

/** Picks the rule's source device from its list. */
class SrcDeviceItemClickListener implements AdapterView.OnItemClickListener {
    private final CreateInteractRuleActivity activity;

    SrcDeviceItemClickListener(CreateInteractRuleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor row = (Cursor) parent.getItemAtPosition(position);
        // getDevice can return null for an unknown id, and that null is stored as it is.
        activity.srcDevice = DeviceManager.getDevice(row.getString(row.getColumnIndexOrThrow(DeviceContract.Devices.Columns.DEVICE_ID)));
    }
}
