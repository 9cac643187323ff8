/*
 * Shows progress while connecting to one Bluetooth device, chosen by a device id extra, and opens
 * a control screen once it is connected. onCreate looks the device up in DeviceManager, calls
 * connect() only when it is disconnected, and sets the initial view visibility. onResume registers
 * this activity as the device's connection listener and onPause removes it, so state changes are
 * received only while the screen is in the foreground. Each change is handed to the UI thread as a
 * ConnectionStateRunnable. If the device is already connected at onStart, the activity goes
 * straight to the control screen.
 */
package com.drasanex.cherry.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanvirel.common.device.Device;
import com.drasanex.cherry.R;
import com.drasanex.yeelib.listeners.SceneCallback;
import com.drasanex.yeelib.device.CherryDevice;
import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.device.impl.DrasanexDevice;
import com.drasanex.yeelib.managers.DeviceManager;
import com.drasanex.yeelib.utils.Logger;
import com.drasanex.yeelib.ui.activity.BaseActivity;
import com.drasanex.yeelib.ui.view.CircleProgressView;
import com.drasanex.yeelib.ui.view.CommonTitleBar;

/**
 * As a SceneCallback, it receives connection state changes from the device it registers with.
 */
public class BluetoothConnectActivity extends BaseActivity implements SceneCallback {
    /**
     * These fields are package-private so the $$ViewBinder can assign them during ButterKnife.bind
     * in onCreate.
     */
    @Bind(R.id.title_bar)
    CommonTitleBar mTitleBar;
    @Bind(R.id.layout_auth) LinearLayout mLayoutAuth;
    @Bind(R.id.layout_upgrade_progress) FrameLayout mLayoutUpgrade;
    @Bind(R.id.layout_log) LinearLayout mLayoutLog;
    @Bind(R.id.progress_bar_upgrade) CircleProgressView mProgressBar;
    @Bind((R.id.connection_state)) TextView mConnectionStateView;
    @Bind((R.id.authority_state)) TextView mAuthorityStateView;

    @Bind(R.id.cb_connecting) CheckBox mCbConnecting;
    @Bind(R.id.tv_connecting) TextView mTvConnecting;
    @Bind(R.id.cb_authing) CheckBox mCbAuthing;
    @Bind(R.id.tv_authing) TextView mTvAuthing;
    @Bind(R.id.cb_check_update) CheckBox mCbUpdate;
    @Bind(R.id.tv_check_update) TextView mTvUpdate;
    @Bind(R.id.cb_sync_device) CheckBox mCbSync;
    @Bind(R.id.tv_sync_device) TextView mTvSync;

    @Bind(R.id.button_retry) Button mBtnRetry;
    @Bind(R.id.layout_connect_log) LinearLayout mConnectLog;
    @Bind(R.id.layout_connect_success_info)
    LinearLayout mConnectSuccessInfo;
    @Bind(R.id.image_update_view) ImageView mTipsView;
    @Bind(R.id.auth_tip_view) TextView mAuthView;
    private static final String logTag = BluetoothConnectActivity.class.getSimpleName();
    /* The device to connect*/
    Device2 device;

    /**
     * True whenever the device's ownership is anything other than MINE.
     */
    boolean isSharedDevice;

    /**
     * Messages queued on this handler are all dropped in onPause.
     */
    Handler handler = new ConnectHandler(this);


    /**
     * Picks the control screen by device type and passes the device id under the same extra key
     * that onCreate reads. finish() then removes this screen, so Back from the control screen does
     * not return here.
     */
    final void startControlActivity() {
        Log.d("BLE_CONNECT", "BluetoothConnectActivity, startControlActivity");
        Intent intent = new Intent();
        if (device instanceof CherryDevice) {
            intent.setClass(BluetoothConnectActivity.this, CherryControlActivity.class);
        } else if (device instanceof DrasanexDevice) {
            intent.setClass(BluetoothConnectActivity.this, VirtualDeviceControlActivity.class);
        }

        intent.putExtra("com.drasanex.cherry.device_id", device.getDeviceId());
        startActivity(intent);
        finish();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConnectionStateChanged(int previousState, int newState) {
        Log.d("BLE_CONNECT", "BluetoothConnectActivity, onConnectionStateChanged, new state: " + newState);
        // The callback's thread is not fixed here. runOnUiThread runs the runnable at once on the
        // UI thread, or otherwise posts it there. Note the argument order: new state first, then
        // previous.
        BluetoothConnectActivity.this.runOnUiThread(new ConnectionStateRunnable(this, newState, previousState));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        // Keeps the display on while the connection is in progress.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_cherry_connect);

        ButterKnife.bind(this);

        Intent intent = getIntent();
        // A missing id is only logged. The lookup below still runs, and a failed lookup ends in
        // finish().
        if (!intent.hasExtra("com.drasanex.cherry.device_id")) {
            Logger.log(logTag, "Activity has not device id", false);
        }

        device = DeviceManager.getDevice(intent.getStringExtra("com.drasanex.cherry.device_id"));
        if (device == null) {
            Log.d(logTag, "device is null");
            finish();
        } else {
            // Example: a device owned by another account gives isSharedDevice = true.
            isSharedDevice = !device.getOwnership().equals(Device.Ownership.MINE);

            mTitleBar.init(getResources().getString(R.string.title_add_ble_device), new ReturnClickListener(this), null);
            mTitleBar.setTitleTextSize(16);

            mBtnRetry.setOnClickListener(new RetryClickListener(this));

            // Start connecting if the device is not connected yet
            if (device.getConnectionState() == Device2.STATE_DISCONNECTED) {
                // Only a disconnected device is told to connect, so reopening this screen during a
                // connection attempt does not start a second one.
                device.connect();
            }

            // Initial state: the auth tip, progress bar and success info are hidden, and the
            // upgrade frame is shown.
            mAuthView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            mLayoutUpgrade.setVisibility(View.VISIBLE);
            mConnectSuccessInfo.setVisibility(View.GONE);
            mTipsView.setImageResource(R.drawable.icon_drasanex_blue_connect);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (device != null) {
            // Also unregisters here, guarded by the null check, because device is null when the
            // lookup failed in onCreate.
            device.unregisterConnectionListener(this);
        }
        removeActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing null removes every pending callback and message on the handler.
        handler.removeCallbacksAndMessages(null);
        device.unregisterConnectionListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("BLE_CONNECT", "BluetoothConnectActivity, onResume!");
        // Paired with the unregister call in onPause, so the listener is added at most once per
        // foreground period.
        device.registerConnectionListener((SceneCallback) this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // An already-connected device skips the progress screen entirely.
        if (device.isConnected()) {
            startControlActivity();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
