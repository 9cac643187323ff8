/*
 * Turns a cursor of devices into list rows. newView inflates the group-device row layout once per
 * recycled row, and bindView fills its name text from the cursor's name column each time a row
 * scrolls into view.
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
import com.drasanex.yeelib.data.DeviceContract;

/** Rows of a group's members: each device's name. */
public class GroupDeviceListAdapter extends CursorAdapter {
    public GroupDeviceListAdapter(Context context, Cursor cursor) {
        // Flag 0 registers no content observer and asks for no auto-requery, so the owner must
        // swap in a fresh cursor when the data changes.
        super(context, cursor, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.list_view_group_device, parent, false);
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException if the query did not project the name
     * column, so the cursor must include it.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(R.id.device_item_name))
                .setText(cursor.getString(cursor.getColumnIndexOrThrow(DeviceContract.Devices.Columns.NAME)));
    }
}
