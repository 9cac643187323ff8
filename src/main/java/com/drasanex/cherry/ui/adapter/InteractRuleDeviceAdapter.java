/*
 * Lists the stored devices so the user can pick one for a rule. The row layout is chosen by the
 * caller, and each row shows the cursor's name column.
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

/** Rows of the device store to pick a rule's device from: each device's name. */
public class InteractRuleDeviceAdapter extends CursorAdapter {
    /**
     * Caller's row layout; it must hold a device_item_name text view, or bindView's cast fails on
     * null.
     */
    private final int layout;

    public InteractRuleDeviceAdapter(Context context, int layout, Cursor cursor) {
        super(context, cursor, 0);
        this.layout = layout;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(layout, parent, false);
    }

    /**
     * Throws IllegalArgumentException when the cursor lacks the name column.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(R.id.device_item_name))
                .setText(cursor.getString(cursor.getColumnIndexOrThrow(DeviceContract.Devices.Columns.NAME)));
    }
}
