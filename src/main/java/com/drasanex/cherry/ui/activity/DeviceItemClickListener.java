package com.drasanex.cherry.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.drasanex.yeelib.data.DeviceContract;

/** A row of the LAN browser opens the control screen of its device, by the device's numeric LAN id. */
class DeviceItemClickListener implements AdapterView.OnItemClickListener {
    private final LanDeviceBrowserActivity activity;

    DeviceItemClickListener(LanDeviceBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor = (Cursor) parent.getItemAtPosition(position);
        String deviceId = cursor.getString(cursor.getColumnIndexOrThrow(DeviceContract.Devices.Columns.DEVICE_ID));
        if (!deviceId.matches("\\d+")) {
            return;
        }
        activity.startActivity(new Intent(activity, LanDeviceActivity.class)
                .putExtra("com.drasanex.cherry.device_id", Long.parseLong(deviceId)));
    }
}
