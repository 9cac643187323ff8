/*
 * Runs the control screen for one light: it finds the device from the intent extra, wires the
 * title bar and the control view, and turns control-view gestures into commands on the device. The
 * lifecycle order matters. onCreate binds the views and finds the device, onStart registers this
 * activity with the connection manager and with the device, onResume refreshes the controls and
 * sets the idle timer, and onStop removes both listeners. Device status changes are redrawn
 * through WifiLightStatusRefresher, but only when isIdleForUi allows it. Camera and storage
 * permission replies and the colour-flow picker's result come back through request codes 0 and 1.
 */
package com.drasanex.cherry.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.drasanex.cherry.R;
import com.drasanex.cherry.ui.ColorflowModeActivity;
import com.drasanex.yeelib.device.base.WifiDevice;
import com.drasanex.yeelib.device.base.DeviceSettings;
import com.drasanex.yeelib.device.models.StorageAccessDevice;
import com.drasanex.yeelib.listeners.DeviceStatusListener;
import com.drasanex.yeelib.managers.AccountManager;
import com.drasanex.yeelib.managers.ConnectionManager;
import com.drasanex.yeelib.managers.DeviceManager;
import com.drasanex.yeelib.pickcolor.CaptureActivity;
import com.drasanex.yeelib.settings.LightSettings;
import com.drasanex.yeelib.settings.LightSettingsManager;
import com.drasanex.yeelib.ui.activity.BaseActivity;
import com.drasanex.yeelib.ui.activity.LightSaveActivity;
import com.drasanex.yeelib.ui.view.RedSpotTipImageView;
import com.drasanex.yeelib.ui.view.DrasanexControlView;
import com.drasanex.yeelib.utils.DeviceSettingsUtils;
import com.drasanex.yeelib.utils.Logger;

import com.lanvirel.common.device.Device;

/**
 * Control screen for one device, selected by the "com.drasanex.cherry.device_id" extra. It closes
 * itself if the device cannot be found, if the connection drops, or if the device is not in
 * connection state 11.
 */
public class WifiLightActivity extends BaseActivity implements DeviceStatusListener, ConnectionManager.ConnectionListener {
    static final String logTag = WifiLightActivity.class.getSimpleName();
    /**
     * Read once in onCreate. While it is false, the More button's red spot follows
     * device.isRedSpotNeeded().
     */
    boolean tipShown;
    /**
     * Wall-clock time in milliseconds of the last control input that sent a device command.
     * isIdleForUi holds back status refreshes until more than 3000 ms after this moment.
     */
    private long lastTouchTime;
    /**
     * Set true in onResume and onScrollEnd and false in onScrollStart. isIdleForUi also requires
     * it.
     */
    private boolean isForeground;
    /**
     * Set in onCreate from DeviceManager. If it is null, the activity finishes there, before any
     * callback that dereferences it.
     */
    WifiDevice device;
    @Bind(R.id.title_bar_return)
    ImageView mBtnReturn;
    @Bind(R.id.title_bar_more)
    RedSpotTipImageView mBtnMore;
    @Bind(R.id.control_view)
    DrasanexControlView mControlView;
    @Bind(R.id.title_bar_title)
    TextView mDeviceNameView;
    @Bind(R.id.title_bar)
    FrameLayout mTitileBarView;
    @Bind(R.id.title_bar_save)
    ImageView mSaveView;

    /**
     * Passes the settings and this device's model to LightSettingsManager. The outcome goes to a
     * WifiLightSettingsApplyCallback that holds this activity.
     */
    void sendSettings(LightSettings settings) {
        LightSettingsManager.getInstance(this).applySettings(device.getModel(), settings,
                new WifiLightSettingsApplyCallback(this));
    }

    /**
     * Intermediate connection states are ignored. Only a full disconnect, through onDisconnected,
     * closes the screen.
     */
    @Override
    public void onConnectionStateChanged(int state) {

    }

    @Override
    public void onDisconnected() {
        finish();
    }

    /**
     * Turns control-view gestures into device commands. Each handler that sends a command first
     * stamps lastTouchTime, which holds off status-driven refreshes for 3 seconds. Handlers that
     * only open screens or change the title bar leave the timestamp alone.
     */
    private class ControlViewListener extends DrasanexControlView.EmptyControlViewListener {

        @Override
        public void onBrightChanged(int brightness) {
            lastTouchTime = System.currentTimeMillis();
            device.setBrightness(brightness);
        }

        @Override
        public void onColorTempChanged(int colorTemperature) {
            lastTouchTime = System.currentTimeMillis();
            device.setColorTemperature(colorTemperature);
        }

        @Override
        public void onColorChanged(int color) {
            lastTouchTime = System.currentTimeMillis();
            device.setColor(color);
        }

        @Override
        public void onFlowChanged(int mode, int[] colors, int count) {
            lastTouchTime = System.currentTimeMillis();
            device.startColorFlow(mode, colors, count);
        }

        /**
         * Changes only the title bar and the switch label, never the device. When power is true
         * the save button is hidden and the label uses common_text_open; otherwise the save button
         * shows and the label uses common_text_close. A colorTheme other than 0 or 1 leaves the
         * icons and title colour as they were.
         */
        @Override
        public void onModeSwitch(boolean power, int colorTheme) {
            if (power) {
                mSaveView.setVisibility(View.GONE);
                mControlView.setSwitchText(getString(R.string.common_text_open));
            } else {
                mSaveView.setVisibility(View.VISIBLE);
                mControlView.setSwitchText(getString(R.string.common_text_close));
            }

            // Theme 0: white title bar icons
            if (colorTheme == 0) {
                mBtnReturn.setImageResource(R.drawable.std_tittlebar_main_device_back_white);
                mBtnMore.setImageResource(R.drawable.std_tittlebar_main_device_more_white);
                mSaveView.setImageResource(R.drawable.title_save_white);
                mDeviceNameView.setTextColor(getResources().getColor(R.color.main_title_text_white));
            }

            // Theme 1: black title bar icons
            if (colorTheme == 1) {
                mBtnReturn.setImageResource(R.drawable.std_tittlebar_main_device_back);
                mBtnMore.setImageResource(R.drawable.std_tittlebar_main_device_more);
                mSaveView.setImageResource(R.drawable.title_save_black);
                mDeviceNameView.setTextColor(getResources().getColor(R.color.main_title_text_black));
            }
        }

        @Override
        public void onScrollEnd() {
            // isForeground also means "not full screen". Clearing it in onScrollStart stops
            // status refreshes until full screen is left.
            isForeground = true;
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }

        @Override
        public void onScrollStart() {
            isForeground = false;
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        @Override
        public void onHueStart() {
            lastTouchTime = System.currentTimeMillis();
            device.turnOn();
        }

        @Override
        public void onAnimationStart() {
            lastTouchTime = System.currentTimeMillis();
            device.turnOff();
        }

        /**
         * Request code 1 routes the picker's reply to the case 1 branch of onActivityResult, which
         * passes its colors array back to the control view.
         */
        @Override
        public void onAnimationEnd() {
            Intent intent = new Intent(WifiLightActivity.this, ColorflowModeActivity.class);
            startActivityForResult(intent, 1);
        }

        @Override
        public void onReset() {
            lastTouchTime = System.currentTimeMillis();
            device.setNightLightMode(true);
        }

        /**
         * Opens the same save screen as the title bar's save button, with the same device id
         * extra.
         */
        @Override
        public void onFlowStart() {
            Intent intent = new Intent(WifiLightActivity.this, LightSaveActivity.class);
            intent.putExtra("com.drasanex.cherry.device_id", device.getDeviceId());
            startActivity(intent);
        }

        /**
         * If camera access is already granted, the capture screen opens at once. Otherwise access
         * is requested with code 0, and onRequestPermissionsResult opens the screen when the grant
         * arrives.
         */
        @Override
        public void onFlowStop() {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(WifiLightActivity.this, new String[]{Manifest.permission.CAMERA}, 0);
            } else {
                openCaptureActivity();
            }
        }

    }

    // Status updates refresh the UI only outside full screen and after 3 seconds without control input
    private boolean isIdleForUi() {
        // Worked example: a touch at 10,000 ms followed by a status change at 12,500 ms gives
        // 2,500, which is not above 3000, so the update is skipped. The same change at 13,001 ms
        // passes, provided isForeground is true.
        boolean timeout = (3000L < (System.currentTimeMillis() - lastTouchTime));
        return isForeground && timeout;
    }

    /**
     * Only StorageAccessDevice instances ask for external storage read access. The reply reaches
     * onRequestPermissionsResult with code 1, and only the superclass handles it.
     */
    private void requestStoragePermission() {
        if (!(device instanceof StorageAccessDevice)) {
            return;
        }
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE")
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // A cancelled picker, a null intent or an intent without a colors extra leaves the
                // current flow on the control view unchanged.
                if (resultCode == RESULT_OK && data != null && data.hasExtra("colors")) {
                    int[] flows = data.getIntArrayExtra("colors");
                    mControlView.setColorsFlow(flows);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_mono_control);
        // Binding must come after setContentView, because the binder looks up the fields' ids in
        // the inflated layout.
        ButterKnife.bind(this);


        Intent intent = getIntent();
        // A missing extra is only logged. getStringExtra then returns null, and the device lookup
        // below decides whether the screen stays open.
        if (!intent.hasExtra("com.drasanex.cherry.device_id")) {
            Logger.log(logTag, "Activity has not device id", false);
        }
        String deviceId = intent.getStringExtra("com.drasanex.cherry.device_id");
        device = DeviceManager.getDevice(deviceId);
        if (device == null) {
            Log.d(logTag, "device is null");
            // Finishing inside onCreate sends the activity straight to onDestroy, so onStart and
            // onResume, which dereference device, never run.
            finish();
            return;
        }

        mSaveView.setVisibility(View.VISIBLE);

        mBtnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mBtnMore.setOnClickListener(new WifiLightMoreClickListener(this));

        if (!tipShown) {
            mBtnMore.setRedSpotVisible(device.isRedSpotNeeded());
        }

        mSaveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WifiLightActivity.this, LightSaveActivity.class);
                intent.putExtra("com.drasanex.cherry.device_id", device.getDeviceId());
                startActivity(intent);
            }
        });

        mControlView.setControlViewListener(new ControlViewListener());
        Log.d("WIFI_CONNECT", "model name: " + device.getModel());
        mControlView.setDeviceId(deviceId);
        mControlView.setTitleLayout(mTitileBarView);

        // Stored settings are queried only for devices owned by the signed-in account. The reply
        // goes to WifiLightSettingsQueryCallback, which holds this activity.
        if (device.getOwnership() == Device.Ownership.MINE) {
            DeviceSettingsUtils.querySettings(device.getDeviceId(), AccountManager.getInstance().getUserId(),
                    device.getModel(), new WifiLightSettingsQueryCallback(this));
        }

        requestStoragePermission();
    }

    @Override
    protected void onDestroy() {
        // The control view is released before the superclass tears down, and then the activity is
        // passed to removeActivity.
        mControlView.release();
        super.onDestroy();
        removeActivity(this);
    }

    private void openCaptureActivity() {
        Intent intent = new Intent(WifiLightActivity.this, CaptureActivity.class);
        intent.putExtra("com.drasanex.cherry.device_id", device.getDeviceId());
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 0:
                // An empty result array, as on an interrupted request, or a denial ends here
                // without opening the capture screen.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                openCaptureActivity();
                break;
        }
    }

    @Override
    protected void onResume() {
        mControlView.updateFromDevice();
        mDeviceNameView.setText(device.getDisplayName());


        // Setting the time back by exactly 3000 ms means isIdleForUi passes after one more
        // millisecond. Status updates therefore resume almost at once on return, instead of
        // waiting out an old touch time.
        lastTouchTime = System.currentTimeMillis() - 3000L;
        isForeground = true;

        super.onResume();
    }

    @Override
    protected void onStart() {
        if (!ConnectionManager.getInstance().isConnected()) {
            finish();
        }

        // Both listeners registered here are removed again in onStop, so registration matches the
        // time between onStart and onStop.
        ConnectionManager.getInstance().addListener(this);
        device.registerStatusListener(this);
        super.onStart();

        // Leave unless the device reports connection state 11
        if (!device.isConnected()) {
            finish();
        }
    }

    @Override
    public void onStatusChange(int what, DeviceSettings change) {
        // Updates that arrive in full screen, or within 3 seconds of a control input, are dropped
        // and not queued.
        if (!isIdleForUi()) {
            return;
        }

        // runOnUiThread runs the refresher directly when already on the UI thread and posts it to
        // that thread otherwise.
        runOnUiThread(new WifiLightStatusRefresher(this));
    }

    @Override
    protected void onStop() {
        // Removes the listeners in the reverse order of their registration in onStart.
        device.unregisterStatusListener(this);
        ConnectionManager.getInstance().removeListener(this);
        super.onStop();
    }
}
