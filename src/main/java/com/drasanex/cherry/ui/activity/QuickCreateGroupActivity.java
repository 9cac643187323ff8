/*
 * Shows two devices, named by the "src_device" and "dest_device" intent extras, as the members of
 * a new group. onCreate reads each device's row from DeviceDataProvider into a DeviceInfo, keeps
 * its row ID in deviceIds and the DeviceInfo in devices, and gives devices to DeviceListAdapter
 * for the list. The adapter draws each row from that snapshot plus the live connection state found
 * through DeviceManager. The title bar's confirm button and the naming dialog's OK button hand
 * control to TitleConfirmClickListener and GroupNameConfirmListener.
 */
package com.drasanex.cherry.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.drasanex.cherry.R;
import com.drasanex.yeelib.data.DeviceContract;
import com.drasanex.yeelib.data.DeviceDataProvider;
import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.managers.DeviceManager;
import com.drasanex.yeelib.ui.activity.BaseActivity;
import com.drasanex.yeelib.ui.view.CommonTitleBar;
import com.drasanex.yeelib.ui.widget.LoadingDialog;
import com.drasanex.yeelib.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class QuickCreateGroupActivity extends BaseActivity {

    /**
     * Assigned in the static initializer below, before any instance runs.
     */
    private static String TAG;
    DeviceListAdapter adapter;
    @Bind(R.id.device_list)
    ListView mDeviceListView;
    @Bind(R.id.title_bar)
    CommonTitleBar mTitleBar;
    /**
     * Row IDs as strings, in the same order as devices: source first, then destination.
     */
    List<String> deviceIds = new ArrayList();
    List<DeviceInfo> devices = new ArrayList();

    /**
     * naming becomes the dialog's message above an empty editable field; cancel just closes the
     * dialog, and OK goes to GroupNameConfirmListener.
     */
    public void showNameGroupDialog(String naming) {
        LoadingDialog.Builder builder = new LoadingDialog.Builder(this);
        builder.setTitle(getString(R.string.title_name_group));
        builder.setMessage(naming);
        builder.setEditText("", true);
        builder.setNegativeButton(getString(R.string.common_text_cancel), null);
        builder.setPositiveButton(getString(R.string.common_text_ok), new GroupNameConfirmListener(this)).create().show();
    }

    static {
        TAG = QuickCreateGroupActivity.class.getSimpleName();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_group);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // A missing intent or extra is only logged; onCreate does not return here.
        if (intent == null || !intent.hasExtra("src_device") || !intent.hasExtra("dest_device")) {
            Logger.error(TAG, "Invalid intent!");
        }
        this.mTitleBar.init(getString(R.string.title_create_group), new TitleBackClickListener(this), new TitleConfirmClickListener(this));
        this.mTitleBar.setRightButtonResource(R.drawable.device_card_view_confirm_background);
        String idSrc = intent.getStringExtra("src_device");
        String idDest = intent.getStringExtra("dest_device");
        Log.d("DRAG_VIEW", "src device id: " + idSrc);
        Log.d("DRAG_VIEW", "dest device id: " + idDest);
        // Each query's cursor is read and then closed by DeviceInfo itself.
        DeviceInfo devInfoSrc = new DeviceInfo(DeviceDataProvider.queryDevice(idSrc));
        DeviceInfo devInfoDest = new DeviceInfo(DeviceDataProvider.queryDevice(idDest));
        this.deviceIds.add(devInfoSrc.rowId);
        this.deviceIds.add(devInfoDest.rowId);
        this.devices.add(devInfoSrc);
        this.devices.add(devInfoDest);
        this.adapter = new DeviceListAdapter();
        this.mDeviceListView.setAdapter(this.adapter);
    }

    protected void onDestroy() {
        super.onDestroy();
        removeActivity(this);
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }

    static class ViewHolder {
        private ImageView badgeView;
        private CheckBox checkBox;
        private TextView nameView;
        private TextView statusView;

        ViewHolder() {
        }
    }

    /**
     * Rows come straight from devices; a null list counts as empty, and each item ID is simply its
     * position.
     */
    private class DeviceListAdapter extends BaseAdapter {
        private DeviceListAdapter() {
        }

        public int getCount() {
            return QuickCreateGroupActivity.this.devices == null ? 0 : QuickCreateGroupActivity.this.devices.size();
        }

        public Object getItem(int position) {
            return QuickCreateGroupActivity.this.devices != null ? QuickCreateGroupActivity.this.devices.get(position) : null;
        }

        public long getItemId(int position) {
            return (long) position;
        }

        public View getView(int position, View v, ViewGroup parent) {
            ViewHolder holder;
            // A new row view gets a fresh ViewHolder stored as its tag; a recycled view reuses the
            // holder from its tag.
            if (v == null) {
                v = View.inflate(QuickCreateGroupActivity.this.getApplicationContext(), R.layout.list_item_device_add_group, null);
                holder = new ViewHolder();
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            // The four child views are looked up on every call, for new and recycled rows alike.
            holder.badgeView = (ImageView) v.findViewById(R.id.device_item_badge_view);
            holder.nameView = (TextView) v.findViewById(R.id.device_item_name);
            holder.statusView = (TextView) v.findViewById(R.id.device_item_status);
            holder.checkBox = (CheckBox) v.findViewById(R.id.check_box_add_device);
            DeviceInfo item = QuickCreateGroupActivity.this.devices.get(position);
            // Group rows get the group icon; other rows get an icon only when the model matches
            // one of the two exact model strings, and any other model clears the icon.
            if (item.type.equals("group")) {
                holder.badgeView.setImageResource(R.drawable.icon_device_group);
            } else if ("melvonix.light.mono1".equals(item.model)) {
                holder.badgeView.setImageResource(R.drawable.icon_device_dolphin);
            } else if ("melvonix.light.ble1".equals(item.model)) {
                holder.badgeView.setImageResource(R.drawable.icon_device_cherry);
            } else {
                holder.badgeView.setImageDrawable(null);
            }
            // A null or empty name shows the fixed fallback label.
            holder.nameView.setText((item.name == null || item.name.isEmpty()) ? "Bluetooth Light" : item.name);
            // Connection state comes from the live device in DeviceManager, not from the cursor; a
            // device not found there counts as offline.
            Device2 od = DeviceManager.getDevice(item.deviceId);
            boolean isOnline = od != null && od.isConnected();
            // Status precedence is connected, then upgrading, then binding, then connecting, else
            // disconnected; group rows get no status text set here.
            if (!item.type.equals("group")) {
                if (isOnline) {
                    holder.statusView.setText("Connected");
                } else if (od != null && od.isUpgrading()) {
                    holder.statusView.setText("Upgrading...");
                } else if (od == null || !od.isBinding()) {
                    holder.statusView.setText(od == null || !od.isConnecting() ? "Disconnected" : "Connecting...");
                } else {
                    holder.statusView.setText("Binding...");
                }
            }
            // Every row is drawn with its checkbox checked, whatever state it had before.
            holder.checkBox.setChecked(true);
            return v;
        }
    }

    /**
     * Snapshot of one device row; all fields are strings and stay null if the cursor is empty.
     */
    private class DeviceInfo {
        String deviceId;
        String model;
        String name;
        String rowId;
        String type;

        /**
         * Uses only the first row. An empty cursor is logged and closes the screen. The ID
         * column is read as an int and stored as a string.
         */
        public DeviceInfo(Cursor c) {
            if (!c.moveToFirst()) {
                Logger.error(QuickCreateGroupActivity.TAG, "Invalid cursor!");
                c.close();
                QuickCreateGroupActivity.this.finish();
                return;
            }
            // Each column index is looked up by name from the contract constants.
            this.rowId = String.valueOf(c.getInt(c.getColumnIndex(DeviceContract.Devices.Columns.ID)));
            this.deviceId = c.getString(c.getColumnIndex(DeviceContract.Devices.Columns.DEVICE_ID));
            this.type = c.getString(c.getColumnIndex(DeviceContract.Devices.Columns.TYPE));
            this.name = c.getString(c.getColumnIndex(DeviceContract.Devices.Columns.NAME));
            this.model = c.getString(c.getColumnIndex(DeviceContract.Devices.Columns.MODEL));
            c.close();
        }
    }
}
