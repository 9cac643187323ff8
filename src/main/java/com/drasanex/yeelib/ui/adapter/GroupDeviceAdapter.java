/*
 * Keeps the check state in a SparseBooleanArray keyed by cursor position, rebuilt from isMember
 * each time a cursor is swapped in. bindView draws each row from that state and takes the device's
 * online state from DeviceManager. A tap calls toggle, which flips the state, redraws and tells
 * the listener. Subclasses change only isMember.
 */
package com.drasanex.yeelib.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.drasanex.yeelib.R;
import com.drasanex.yeelib.data.DeviceContract.Devices;
import com.drasanex.yeelib.data.DeviceDataProvider;
import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.managers.DeviceManager;

/**
 * The store's devices, each with a check box; a row starts checked when the device is a member of the group
 * (by its row id), and each tap on the box toggles it and tells the check listener.
 */
public class GroupDeviceAdapter extends CursorAdapter {
    public interface CheckListener {
        void onCheckChanged(int position, boolean checked);
    }

    private final int layout;
    private final String groupId;
    /**
     * Missing positions read as false, so a row is unchecked unless a state was recorded for it.
     */
    private final SparseBooleanArray checked = new SparseBooleanArray();
    private CheckListener checkListener;

    public GroupDeviceAdapter(Context context, int layout, Cursor cursor, String groupId) {
        super(context, cursor, 0);
        this.layout = layout;
        this.groupId = groupId;
        // Fills the check states for the first cursor.
        swapCursor(cursor);
    }

    public void setCheckListener(CheckListener listener) {
        checkListener = listener;
    }

    /** Whether the row's device starts checked. */
    protected boolean isMember(Cursor cursor) {
        // Membership goes by the row's ID column, not its device id; with no group id, every row
        // starts unchecked.
        return groupId != null && DeviceDataProvider.isDeviceInGroup(groupId,
                cursor.getString(cursor.getColumnIndexOrThrow(Devices.Columns.ID)));
    }

    @Override
    public Cursor swapCursor(Cursor cursor) {
        checked.clear();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Positions come from the cursor itself, so they match the ones bindView reads
                // later.
                checked.put(cursor.getPosition(), isMember(cursor));
            }
            // Moves back before the first row so the cursor is handed on as if unread.
            cursor.moveToPosition(-1);
        }
        return super.swapCursor(cursor);
    }

    public boolean isChecked(int position) {
        return checked.get(position);
    }

    public void toggle(int position) {
        checked.put(position, !checked.get(position));
        // Redraws before telling the listener, which receives the new state.
        notifyDataSetChanged();
        if (checkListener != null) {
            checkListener.onCheckChanged(position, checked.get(position));
        }
    }

    public void release() {
        checkListener = null;
        // After this, every position reads unchecked and taps go unreported.
        checked.clear();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(layout, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Captured for the click listener, which is replaced on each bind, so a recycled view
        // toggles its current row.
        final int position = cursor.getPosition();
        Device2 device = DeviceManager.getDevice(cursor.getString(cursor.getColumnIndexOrThrow(Devices.Columns.DEVICE_ID)));
        ((TextView) view.findViewById(R.id.device_item_name))
                .setText(cursor.getString(cursor.getColumnIndexOrThrow(Devices.Columns.NAME)));
        ((TextView) view.findViewById(R.id.device_item_status)).setText(device != null && device.isConnected()
                ? R.string.common_text_status_online : R.string.common_text_status_offline);
        CheckBox box = (CheckBox) view.findViewById(R.id.check_box_add_device);
        box.setChecked(checked.get(position));
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(position);
            }
        });
    }
}
