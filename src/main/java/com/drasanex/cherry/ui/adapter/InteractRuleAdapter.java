/*
 * Shows interaction rules as rows of two names. For each of the rule's source and destination id
 * columns it looks the id up in DeviceManager and prints the device's name. It falls back to the
 * id itself when no device is known.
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
import com.drasanex.yeelib.data.InteractContract.RuleTable;
import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.managers.DeviceManager;

/** Rows of the interaction rules: the source device's name, then the destination's. */
public class InteractRuleAdapter extends CursorAdapter {
    /**
     * Row layout given by the caller; it must contain the rule_src_name and rule_dest_name text
     * views that bindView looks up.
     */
    private final int layout;

    public InteractRuleAdapter(Context context, int layout, Cursor cursor) {
        super(context, cursor, 0);
        this.layout = layout;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(layout, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(R.id.rule_src_name)).setText(name(cursor, RuleTable.Columns.SRC_DEVICE_ID));
        ((TextView) view.findViewById(R.id.rule_dest_name)).setText(name(cursor, RuleTable.Columns.DEST_DEVICE_ID));
    }

    /**
     * Reads the id from the given column and asks DeviceManager for that device; an id with no
     * known device is shown raw, so a removed lamp still leaves a visible row.
     */
    private static String name(Cursor cursor, String column) {
        String id = cursor.getString(cursor.getColumnIndexOrThrow(column));
        Device2 device = DeviceManager.getDevice(id);
        return device == null ? id : device.getName();
    }
}
