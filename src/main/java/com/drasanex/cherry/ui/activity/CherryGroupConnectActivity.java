package com.drasanex.cherry.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Bind;

import com.drasanex.cherry.R;
import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.device.impl.ConnectableDevice;
import com.drasanex.yeelib.events.DeviceEvents;
import com.drasanex.yeelib.listeners.DataEventListener;
import com.drasanex.yeelib.listeners.SceneCallback;
import com.drasanex.yeelib.managers.GroupDeviceManager;
import com.drasanex.yeelib.ui.activity.BaseActivity;
import com.drasanex.yeelib.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts a connect on every device in the group, then opens the group control screen and closes at
 * once. It does not wait for any connection.
 */
public class CherryGroupConnectActivity extends BaseActivity implements DataEventListener, SceneCallback {
    private final static String TAG = CherryGroupConnectActivity.class.getSimpleName();

    @Bind(R.id.connection_state)
    TextView mConnectionStateView;
    @Bind(R.id.authority_state)
    TextView mAuthorityStateView;

    private String deviceId;
    private List<ConnectableDevice> devices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_cherry_connect);

        Intent intent = getIntent();
        // Check device id
        if (!intent.hasExtra("com.drasanex.cherry.device_id")) {
            Logger.error(TAG, "Activity has not device id");
        }
        // A missing extra is only logged above, so this id may be null.
        deviceId = intent.getStringExtra("com.drasanex.cherry.device_id");

        List<Device2> mDevices = GroupDeviceManager.getInstance().getGroupDevices(deviceId);
        // An empty group connects nothing but still opens the control screen.
        for (Device2 device : mDevices) {
            device.connect();
        }

        openGroupControl();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeActivity(this);
    }

    final void openGroupControl() {
        Log.d("BLE_CONNECT", "BluetoothConnectActivity, startControlActivity");
        Intent intent = new Intent();
        intent.setClass(this, CherryGroupControlActivity.class);
        intent.putExtra("com.drasanex.cherry.device_id", deviceId);
        startActivity(intent);
        // Closed right after the hand-off, so going back from the control screen skips this one.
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
    public void onConnectionStateChanged(int address, int state) {
        // Both callbacks post their work to the UI thread as runnables.
        runOnUiThread(new ConnectionStateRunnable(this, state));
    }

    @Override
    public void onDataEvent(DeviceEvents.DataEvent dataEvent) {
        runOnUiThread(new DataEventRunnable(this, dataEvent));
    }
}
