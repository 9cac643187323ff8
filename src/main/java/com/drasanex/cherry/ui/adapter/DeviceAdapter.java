/*
 * Cursor adapter for the device list. Each row inflates device_list_item and binds the name and
 * model from the cursor's columns, while the badge gets the in-memory device, looked up by id.
 */
package com.drasanex.cherry.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.drasanex.cherry.R;
import com.drasanex.cherry.ui.view.DeviceBadgeView;
import com.drasanex.yeelib.data.DeviceContract;
import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.managers.DeviceManager;

/** Rows of the device store: each device's badge, name and model. */
public class DeviceAdapter extends CursorAdapter {
    public DeviceAdapter(Context context, Cursor cursor) {
        // Flags 0 turns off auto-requery and content observing, so the list changes only when a
        // new cursor is swapped in.
        super(context, cursor, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the list view attaches the row itself.
        return LayoutInflater.from(context).inflate(R.layout.device_list_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String deviceId = cursor.getString(cursor.getColumnIndexOrThrow(DeviceContract.Devices.Columns.DEVICE_ID));
        ((TextView) view.findViewById(R.id.device_item_name))
                .setText(cursor.getString(cursor.getColumnIndexOrThrow(DeviceContract.Devices.Columns.NAME)));
        ((TextView) view.findViewById(R.id.device_item_model))
                .setText(cursor.getString(cursor.getColumnIndexOrThrow(DeviceContract.Devices.Columns.MODEL)));
        // The badge needs the in-memory device, not a cursor value; getDevice can return null for
        // an id that is not loaded.
        Device2 device = DeviceManager.getDevice(deviceId);
        ((DeviceBadgeView) view.findViewById(R.id.device_badge)).setDevive(device);
    }
}
