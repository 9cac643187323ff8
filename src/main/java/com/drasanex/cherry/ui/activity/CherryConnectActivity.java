/*
 * Shows the progress of a device connection and moves on to CherryControlActivity once the device
 * is connected. onCreate finds the device by the id extra in the launching intent, starts a
 * connection if it is disconnected, and resets the progress display. onResume and onPause register
 * and remove this activity as the device's connection listener, so state changes only arrive while
 * it is in front. Each change is handed to the UI thread as a CherryConnectStateRunnable. onStart
 * skips straight to the control page when the device is already connected.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.drasanex.cherry.R;
import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.listeners.SceneCallback;
import com.drasanex.yeelib.managers.DeviceManager;
import com.drasanex.yeelib.ui.activity.BaseActivity;
import com.drasanex.yeelib.ui.view.CircleProgressView;
import com.drasanex.yeelib.ui.view.CommonTitleBar;
import com.drasanex.yeelib.utils.Logger;

import com.lanvirel.common.device.Device;

public class CherryConnectActivity extends BaseActivity implements SceneCallback {

    private static final String TAG = CherryConnectActivity.class.getSimpleName();
    @Bind(R.id.title_bar)
    CommonTitleBar mTitleBar;

    @Bind(R.id.layout_auth)
    LinearLayout mLayoutAuth;
    @Bind(R.id.layout_upgrade_progress)
    FrameLayout mLayoutUpgrade;
    @Bind(R.id.layout_log)
    LinearLayout mLayoutLog;
    //设备连接成功信息提示
    @Bind(R.id.layout_connect_success_info)
    LinearLayout mConnectSuccessInfo;
    @Bind(R.id.progress_bar_upgrade)
    CircleProgressView mProgressBar;
    @Bind(R.id.connection_state)
    TextView mConnectionStateView;
    @Bind(R.id.authority_state)
    TextView mAuthorityStateView;
    @Bind(R.id.cb_connecting)
    CheckBox mCbConnecting;
    @Bind(R.id.tv_connecting)
    TextView mTvConnecting;
    @Bind(R.id.cb_authing)
    CheckBox mCbAuthing;
    @Bind(R.id.tv_authing)
    TextView mTvAuthing;
    @Bind(R.id.cb_check_update)
    CheckBox mCbUpdate;
    @Bind(R.id.tv_check_update)
    TextView mTvUpdate;
    @Bind(R.id.cb_sync_device)
    CheckBox mCbSync;
    @Bind(R.id.tv_sync_device)
    TextView mTvSync;
    @Bind(R.id.button_retry)
    Button mBtnRetry;
    //显示连接日志
    @Bind(R.id.layout_connect_log)
    LinearLayout mConnectLog;

    /**
     * Resolved once in onCreate; onStart, onResume and onPause dereference it without a null
     * check.
     */
    Device2 device;
    /**
     * True for any ownership other than MINE, computed once in onCreate.
     */
    boolean notOwner;

    /**
     * Built around this activity; onPause drops everything still queued on it.
     */
    Handler handler = new CherryConnectHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        // Keeps the screen on for as long as this window is shown, so the display does not sleep
        // during a long connection.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_cherry_connect);
        // Must follow setContentView: the @Bind fields are looked up in the inflated layout and
        // stay null until this call.
        ButterKnife.bind(this);

        Intent intent = getIntent();

        // A missing extra is only logged; getStringExtra then returns null and that null id is
        // passed on to getDevice.
        if(!intent.hasExtra("com.drasanex.cherry.device_id")) {
            Logger.error(TAG, "Activity has not device id", false);
        }

        String deviceId = intent.getStringExtra("com.drasanex.cherry.device_id");
        device = DeviceManager.getInstance().getDevice(deviceId);

        // A null device ends the page before any view or listener is set up.
        if (device == null) {
            Log.d(TAG, "device is null");
            finish();
            return;
        }

        notOwner = !device.getOwnership().equals(Device.Ownership.MINE);
        mTitleBar.init(getResources().getString(R.string.title_add_ble_device), new ReturnClickListener(this), null);
        mTitleBar.setTitleTextSize(16);
        mBtnRetry.setOnClickListener(new CherryConnectRetryListener(this));

        // Only the disconnected state starts a connection here; a connection already under way is
        // left to report its own progress.
        if (device.getConnectionState() == Device2.STATE_DISCONNECTED) {
            //连接状态为0时, 直接开启连接流程
            device.connect();
        }

        // Starts every visit at zero progress with the success info hidden, whatever the device's
        // state.
        mProgressBar.setVisibility(View.VISIBLE);
        mLayoutUpgrade.setVisibility(View.VISIBLE);
        mConnectSuccessInfo.setVisibility(View.GONE);
        mProgressBar.setProgress(0);
    }

    @Override
    protected void onStart() {
        super.onStart();

        //如果设备已经是connected, 直接进入下一级页面
        if (device.isConnected()) {
            startControlActivity();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("BLE_CONNECT", "CherryConnectActivity, onResume!");
        // Paired with the unregistration in onPause, so callbacks only arrive between resume and
        // pause.
        device.registerConnectionListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A null token removes every pending callback and message on the handler, so none runs
        // after the page leaves the foreground.
        handler.removeCallbacksAndMessages(null);
        device.unregisterConnectionListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where onCreate finished early because no device was
        // found.
        if (device != null) {
            device.unregisterConnectionListener(this);
        }
        removeActivity(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConnectionStateChanged(int previousState, int newState) {

        Log.d("BLE_CONNECT", "CherryConnectActivity, onConnectionStateChanged, new state: " + newState);

        // The listener may be called off the main thread; runOnUiThread runs the runnable at once
        // if already on it and posts it otherwise.
        runOnUiThread(new CherryConnectStateRunnable(this, newState, previousState));
    }

    /**
     * Passes the same device id extra to CherryControlActivity, then finishes so Back does not
     * return to this screen.
     */
    final void startControlActivity() {

        Log.d("BLE_CONNECT", "CherryConnectActivity, startControlActivity");
        Intent intent = new Intent();
        intent.setClass(CherryConnectActivity.this, CherryControlActivity.class);
        intent.putExtra("com.drasanex.cherry.device_id", device.getDeviceId());
        startActivity(intent);
        finish();
    }
}
