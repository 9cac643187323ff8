/*
 * Starts connecting every member of a group and hands over at once to the group control screen.
 * onCreate registers this activity as connection and data listener on each CherryDevice member,
 * calls connect on every member, then opens CherryGroupControlActivity with the same id and
 * finishes itself. onDestroy removes those registrations. Callbacks that arrive before then show
 * the latest connection state and authorisation answer in two text views, posted to the UI thread
 * through two small Runnable classes.
 */
package com.drasanex.cherry.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.drasanex.cherry.R;
import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.device.CherryDevice;
import com.drasanex.yeelib.events.DeviceEvents;
import com.drasanex.yeelib.listeners.DataEventListener;
import com.drasanex.yeelib.listeners.SceneCallback;
import com.drasanex.yeelib.managers.GroupDeviceManager;
import com.drasanex.yeelib.ui.activity.BaseActivity;
import com.drasanex.yeelib.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class CherryGroupConnectActivity extends BaseActivity implements DataEventListener, SceneCallback {
    private final static String TAG = CherryGroupConnectActivity.class.getSimpleName();

    @Bind(R.id.connection_state)
    TextView mConnectionStateView;
    @Bind(R.id.authority_state)
    TextView mAuthorityStateView;

    private String deviceId;
    /**
     * Holds exactly the members that received listeners, so onDestroy unregisters from the same
     * set; members of other types are connected but not tracked.
     */
    private List<CherryDevice> devices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_cherry_connect);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // Check device id
        if (!intent.hasExtra("com.drasanex.cherry.device_id")) {
            Logger.error(TAG, "Activity has not device id");
        }
        deviceId = intent.getStringExtra("com.drasanex.cherry.device_id");

        // With a missing extra, the group lookup runs with a null id.
        List<Device2> mDevices = GroupDeviceManager.getInstance().getGroupDevices(deviceId);
        for (Device2 device : mDevices) {
            if (device instanceof CherryDevice) {
                devices.add((CherryDevice) device);
                device.registerConnectionListener(this);
                ((CherryDevice) device).registerDataEventListener(this);
            }
            // connect is called for every member, whatever its type, and only after that member's
            // listeners are registered, so its first state changes can reach this activity.
            device.connect();
        }

        // Runs at the end of onCreate, so this screen finishes right after starting the
        // connections.
        openGroupControl();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (CherryDevice device : devices) {
            device.unregisterConnectionListener(this);
            device.unregisterDataEventListener(this);
        }
        removeActivity(this);
    }

    final void openGroupControl() {
        Log.d("BLE_CONNECT", "BluetoothConnectActivity, startControlActivity");
        Intent intent = new Intent();
        intent.setClass(this, CherryGroupControlActivity.class);
        intent.putExtra("com.drasanex.cherry.device_id", deviceId);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConnectionStateChanged(int previousState, int newState) {
        // Both callbacks hand their data to a Runnable posted with runOnUiThread, because the
        // Runnables update TextViews.
        runOnUiThread(new ConnectionStateRunnable(this, newState));
    }

    @Override
    public void onDataEvent(DeviceEvents.DataEvent dataEvent) {
        runOnUiThread(new DataEventRunnable(this, dataEvent));
    }

    /** A member's connection state, shown on the UI thread. */
    static class ConnectionStateRunnable implements Runnable {
        private final CherryGroupConnectActivity activity;
        private final int state;

        ConnectionStateRunnable(CherryGroupConnectActivity activity, int state) {
            this.activity = activity;
            this.state = state;
        }

        @Override
        public void run() {
            String[] texts = activity.getResources().getStringArray(R.array.ble_connection_states);
            // Indexes the string array by state, clamped to the last entry: with four entries, a
            // state of 7 shows texts[3].
            activity.mConnectionStateView.setText(texts[Math.min(state, texts.length - 1)]);
        }
    }

    /** A member's answer to the authorisation, shown on the UI thread. */
    static class DataEventRunnable implements Runnable {
        private final CherryGroupConnectActivity activity;
        private final DeviceEvents.DataEvent event;

        DataEventRunnable(CherryGroupConnectActivity activity, DeviceEvents.DataEvent event) {
            this.activity = activity;
            this.event = event;
        }

        @Override
        public void run() {
            String[] texts = activity.getResources().getStringArray(R.array.ble_authority_states);
            // The first payload byte is read unsigned with & 0xff, giving 0-255, and then clamped
            // like the connection state: a byte of -1 becomes 255 and shows the last entry.
            activity.mAuthorityStateView.setText(texts[Math.min(event.data[0] & 0xff, texts.length - 1)]);
        }
    }
}
