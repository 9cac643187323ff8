/*
 * Resolves a tapped LAN browser row to a control screen by its device id. UPnP devices are checked
 * first, and only all-digit ids go on to the LAN screen.
 */
package com.drasanex.cherry.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.drasanex.yeelib.data.DeviceContract;
import com.drasanex.yeelib.device.impl.UpnpDevice;
import com.drasanex.yeelib.managers.DeviceManager;

/**
 * A row of the LAN browser opens the control screen of its device: a LAN lamp's by its numeric LAN id, a UPnP
 * light's by its device id.
 */
class DeviceItemClickListener implements AdapterView.OnItemClickListener {
    private final LanDeviceBrowserActivity activity;

    DeviceItemClickListener(LanDeviceBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor = (Cursor) parent.getItemAtPosition(position);
        String deviceId = cursor.getString(cursor.getColumnIndexOrThrow(DeviceContract.Devices.Columns.DEVICE_ID));
        // The UPnP screen gets the id as a String extra and the LAN screen gets the same key as a
        // long, so each must read it with the matching getter.
        if (DeviceManager.getDevice(deviceId) instanceof UpnpDevice) {
            activity.startActivity(new Intent(activity, UpnpDeviceControlActivity.class)
                    .putExtra("com.drasanex.cherry.device_id", deviceId));
            return;
        }
        // Ids that are neither UPnP nor all digits are ignored: "12345" opens LanDeviceActivity
        // with 12345L, while "ab12" does nothing.
        if (!deviceId.matches("\\d+")) {
            return;
        }
        activity.startActivity(new Intent(activity, LanDeviceActivity.class)
                .putExtra("com.drasanex.cherry.device_id", Long.parseLong(deviceId)));
    }
}
