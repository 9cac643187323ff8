/*
 * Loads the member rows of one group into a list and keeps the Go button's enabled state in step
 * with whether any member is online. onCreate wires the list and the Connect and Go buttons, sets
 * the Go state once, then gives the adapter the group-device cursor. A ContentObserver on the
 * device table is registered in onResume and removed in onPause, and it recomputes the Go state on
 * each change. A tapped row's device is looked up in DeviceManager, and Wi-Fi devices go to
 * openDeviceControl, which picks the screen by device class.
 */
package com.drasanex.cherry.ui.activity;

import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanvirel.common.abstractdevice.AbstractDevice;
import com.drasanex.cherry.R;
import com.drasanex.cherry.ui.adapter.GroupDeviceListAdapter;
import com.drasanex.yeelib.data.DeviceContract;
import com.drasanex.yeelib.data.DeviceDataProvider;
import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.device.base.WifiDevice;
import com.drasanex.yeelib.device.xiaomi.DrasanexColorDevice;
import com.drasanex.yeelib.device.xiaomi.DrasanexLampDevice;
import com.drasanex.yeelib.device.xiaomi.DrasanexMonoDevice;
import com.drasanex.yeelib.managers.GroupDeviceManager;
import com.drasanex.yeelib.managers.DeviceManager;
import com.drasanex.yeelib.utils.Logger;
import com.drasanex.yeelib.ui.activity.BaseActivity;
import com.drasanex.yeelib.ui.view.CommonTitleBar;

/**
 * Shows the member devices of one group, whose id comes from the "com.drasanex.cherry.device_id"
 * extra. Tapping a row opens that member's control screen. The Go button opens group operation and
 * is enabled only while at least one member is online.
 */
public class GroupActivity extends BaseActivity {
    static String TAG = GroupActivity.class.getSimpleName();
    @Bind(R.id.layout_root)
    LinearLayout mRootLayout;
    @Bind(R.id.title_bar)
    CommonTitleBar mTitleBar;
    @Bind(R.id.list_view_group_device)
    ListView mGroupDeviceListview;
    @Bind(R.id.btn_connect)
    Button mBtnConnect;
    @Bind(R.id.btn_go)
    Button mBtnGo;

    /**
     * Created with no cursor; the group query's cursor is swapped in at the end of onCreate.
     */
    GroupDeviceListAdapter adapter;
    /**
     * The group id from the intent extra, shared by the Go button, the group query and
     * updateGoButtonState.
     */
    String deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_group);
        ButterKnife.bind(this);
        mRootLayout.setBackground(getBackgroundDrawable());

        Intent i = getIntent();
        // A missing extra is only logged, so onCreate goes on with a null deviceId, which then
        // reaches the query and the Go intent.
        if (!i.hasExtra("com.drasanex.cherry.device_id")) {
            Logger.error(TAG, "Activity has not device id");
        }

        mTitleBar.init(getString(R.string.feature_group_group),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, null);

        deviceId = i.getStringExtra("com.drasanex.cherry.device_id");

        adapter = new GroupDeviceListAdapter(this, null);
        mGroupDeviceListview.setAdapter(adapter);
        mGroupDeviceListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Cursor c = (Cursor)adapter.getItem(position);
                // The adapter item is cast to a Cursor and DEVICE_ID is read from it; this local
                // deviceId shadows the group id field.
                String deviceId = c.getString(c.getColumnIndex(DeviceContract.Devices.Columns.DEVICE_ID));

                Object device = DeviceManager.getDevice(deviceId);

                // Anything that is not a Wi-Fi device, including a null lookup result, is
                // ignored without feedback.
                if (device instanceof WifiDevice) {
                    openDeviceControl(((WifiDevice) device).getMiotDevice());
                }

            }
        });

        // Connect finishes this screen after starting ConnectActivity, so going back from there
        // does not return here.
        mBtnConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getContext().startActivity(new Intent(v.getContext(), ConnectActivity.class));
                finish();
            }
        });

        // Computed before onResume registers the observer, so the button starts in the current
        // state.
        updateGoButtonState();
        mBtnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), GroupControlActivity.class);
                // Sends the group id field, not a member's id.
                intent.putExtra("com.drasanex.cherry.device_id", deviceId);

                v.getContext().startActivity(intent);
            }
        });

        // This cursor is loaded only once; the observer refreshes the Go button, not the list
        // rows.
        adapter.changeCursor(DeviceDataProvider.queryGroupDevices(deviceId));

    }

    /**
     * All three supported classes open WifiControlViewActivity with the member's own id; the
     * branches differ only in the class they test. Any other type, including null (isInstance is
     * false for null), is logged and nothing starts.
     */
    private void openDeviceControl(AbstractDevice device) {
        Intent i = new Intent();

        if (DrasanexColorDevice.class.isInstance(device)) {
            i.setClass(GroupActivity.this, WifiControlViewActivity.class);
            i.putExtra("com.drasanex.cherry.device_id", device.getDeviceId());
        }
        else if (DrasanexMonoDevice.class.isInstance(device)) {
            i.setClass(GroupActivity.this, WifiControlViewActivity.class);
            i.putExtra("com.drasanex.cherry.device_id", device.getDeviceId());
        }
        else if (DrasanexLampDevice.class.isInstance(device)) {
            i.setClass(GroupActivity.this, WifiControlViewActivity.class);
            i.putExtra("com.drasanex.cherry.device_id", device.getDeviceId());
        } else {
            Logger.error(TAG, "Invalid device type!");
            // No target activity for this type
            return;
        }

        startActivity(i);
    }

    private void updateGoButtonState() {
        // Walks the group's members and stops at the first online one. Example: offline, online,
        // offline gives true after the second member. With no members, or none online, Go is
        // disabled.
        Iterable<Device2> devices = GroupDeviceManager.getInstance().getGroupDevices(deviceId);
        boolean haveOnlineDevice = false;

        for (Device2 device: devices) {
            if (device.isOnline()) {
                haveOnlineDevice = true;
                break;
            }
        }

        mBtnGo.setEnabled(haveOnlineDevice);
    }

    /**
     * Runs on the Handler created on the activity's thread. It unregisters and then registers
     * itself again on the device URI, without descendants, before it refreshes the Go state.
     */
    private ContentObserver deviceObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            getContentResolver().unregisterContentObserver(this);
            getContentResolver().registerContentObserver(DeviceContract.Devices.CONTENT_URI, false, this);

            updateGoButtonState();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Paired with onResume, so the observer runs only while the screen is in the foreground. A
        // change while paused is not caught up, because onResume does not call
        // updateGoButtonState.
        getContentResolver().unregisterContentObserver(deviceObserver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        getContentResolver().registerContentObserver(DeviceContract.Devices.CONTENT_URI, false, deviceObserver);
    }
}
