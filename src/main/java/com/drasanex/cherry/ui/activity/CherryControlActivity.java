/*
 * Drives one lamp from a full-screen control view: it resolves the device from the intent extra,
 * wires the title-bar buttons and a ControlListener, and turns gestures on the control view into
 * device commands. The device must be connected for the screen to stay open, because onStart and
 * the disconnect callback both close it. Mode-dependent gestures first check the mode stored in
 * the device settings, then either send the value or switch the lamp into the matching mode. Side
 * screens open for colour-flow editing (result request 1), scene saving, and colour capture behind
 * a camera permission request (code 0).
 */
package com.drasanex.cherry.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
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
import com.drasanex.yeelib.device.CherryDevice;
import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.device.base.DeviceSettings;
import com.drasanex.yeelib.listeners.DeviceStatusListener;
import com.drasanex.yeelib.listeners.SceneCallback;
import com.drasanex.yeelib.managers.DeviceManager;
import com.drasanex.yeelib.models.SceneItem;
import com.drasanex.yeelib.models.SceneManager;
import com.drasanex.yeelib.nativelib.NativeLightMix;
import com.drasanex.yeelib.pickcolor.CaptureActivity;
import com.drasanex.yeelib.ui.activity.BaseActivity;
import com.drasanex.cherry.ui.ColorflowModeActivity;
import com.drasanex.yeelib.ui.activity.LightSaveActivity;
import com.drasanex.yeelib.ui.view.RedSpotTipImageView;
import com.drasanex.yeelib.ui.view.DrasanexControlView;
import com.drasanex.yeelib.utils.Logger;

/**
 * Control screen for one device, found by the "com.drasanex.cherry.device_id" extra. It receives
 * status and connection callbacks only between onResume and onPause.
 */
public class CherryControlActivity extends BaseActivity implements SceneCallback, DeviceStatusListener {
    private final static String TAG = CherryControlActivity.class.getSimpleName();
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
     * Looked up once in onCreate and used by every callback afterwards; onCreate finishes the
     * activity when the lookup yields null.
     */
    CherryDevice device;

    /**
     * Only while this is false does onCreate copy the device's red spot flag onto the more button.
     */
    boolean moreInitialized;

    /**
     * Set to the current time by each device-commanding gesture, and to five seconds in the past
     * on resume; a resume at time T ms stores T - 5000.
     */
    private long lastInteractionTime;
    /**
     * True on resume and after a scroll ends, false while a scroll is in progress, in step with
     * the system UI flags that ControlListener sets.
     */
    private boolean uiVisible;

    /**
     * Stores model as a scene under the device's type through the SceneManager singleton; the
     * outcome is reported to a SceneAddCallback that holds this activity.
     */
    void sendModel(SceneItem model) {
        SceneManager.getInstance().addScene(this.device.getDeviceType(), model, new SceneAddCallback(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window setup from BaseActivity runs before setContentView, and ButterKnife.bind must
        // follow setContentView because it looks the views up in the inflated layout.
        initWindow();
        setContentView(R.layout.activity_cherry_control);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // A missing extra is only logged; getStringExtra then returns null, and the lookup below
        // proceeds with it.
        if (!intent.hasExtra("com.drasanex.cherry.device_id")) {
            Logger.error(TAG, "Activity has not device id", false);
        }

        String deviceId = intent.getStringExtra("com.drasanex.cherry.device_id");
        device = DeviceManager.getInstance().getDevice(deviceId);
        if (device == null) {
            Log.d(TAG, "device is null!");
            finish();
        } else {
            mSaveView.setVisibility(View.VISIBLE);
            mBtnReturn.setOnClickListener(v -> finish());

            mBtnMore.setOnClickListener(new MoreClickListener(this));

            if (!moreInitialized) {
                mBtnMore.setRedSpotVisible(device.getRedSpotFlag());
            }

            mSaveView.setOnClickListener(new SaveClickListener(this));

            mControlView.setControlViewListener(new ControlListener());
            mControlView.setDeviceId(deviceId);
            mControlView.setTitleLayout(mTitileBarView);
        }

        // Runs on both branches, including after finish() for an unknown device. The request uses
        // code 1, and onRequestPermissionsResult does not act on its answer because it handles
        // only code 0.
        requestStoragePermission();
    }

    @Override
    protected void onDestroy() {
        mControlView.release();
        super.onDestroy();
        removeActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Listeners are dropped first, so status changes caused by the applyDeviceMode call below
        // no longer reach this activity's callbacks.
        this.device.unregisterConnectionListener(this);
        this.device.unregisterStatusListener(this);
        // When leaving while connected, the mode stored in the device settings is applied again.
        if (this.device.getConnectionState() == Device2.STATE_CONNECTED) {
            this.device.applyDeviceMode(this.device.getSettings().getMode());
        }
    }

    @Override
    protected void onResume() {
        mDeviceNameView.setText(device.getName());
        device.registerConnectionListener(this);
        this.device.registerStatusListener(this);
        lastInteractionTime = System.currentTimeMillis() - 5 * 1000;
        uiVisible = true;

        // Pulls the device's current state into the control view on each resume; later changes
        // arrive through onStatusChange.
        mControlView.updateFromDevice();
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // STATE_CONNECTED is the only state that keeps the screen open. Only then is a status read
        // requested.
        if (device.getConnectionState() != Device2.STATE_CONNECTED) {
            // not connected, close activity
            finish();
        } else {
            device.readDeviceStatus();
        }
    }


    @Override
    public void onStatusChange(int type, DeviceSettings settings) {
        // Any of the listed type values, -1 included, triggers one refresh of the whole control
        // view, and every other value is ignored. The refresh is posted with runOnUiThread so the
        // view is touched only on the UI thread, whatever thread delivers the callback.
        switch (type) {
            case -1:
            case 1:
            case 2:
            case 4:
            case 8:
            case 16:
            case 32:
            case 64:
                // refresh the control view on the UI thread
                runOnUiThread(() -> mControlView.updateFromDevice());
                break;
            default:
                break;
        }
    }

    @Override
    public void onConnectionStateChanged(int previousState, int newState) {
        // Only STATE_DISCONNECTED is acted on, by closing the screen; every other new state, and
        // previousState, is ignored.
        switch (newState) {
            case Device2.STATE_DISCONNECTED:
                Log.d("BLE_CONNECT", "Cherry control activity, onConnectionStateChanged: STATE_DISCONNECTED");
                finish();
                break;
        }
    }

    /**
     * Passes the device's id under the same extra key this activity reads.
     */
    private void openCaptureActivity() {
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra("com.drasanex.cherry.device_id", device.getDeviceId());
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only code 0, the camera request from onFlowStop, is handled; the storage request (code
        // 1) from requestStoragePermission falls through. An empty grantResults, as for an
        // interrupted request, opens nothing.
        switch (requestCode) {
            case 0: {
                // camera permission granted, open capture
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCaptureActivity();
                }
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 belongs to the ColorflowModeActivity started from onAnimationEnd. Its
        // result is used only when it is RESULT_OK and the intent carries a colors array.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.hasExtra("colors")) {
                        int[] colorFlowTemp = data.getIntArrayExtra("colors");
                        // Each ARGB colour is split into channels of 0-255 and converted in place
                        // by NativeLightMix.color_rgb_trans; for 0xFFFF8000 the call gets red 255,
                        // green 128 and blue 0. The converted array then goes to the control view
                        // as its colour flow.
                        for (int i = 0; i < colorFlowTemp.length; i++) {
                            char red = (char) (Color.red(colorFlowTemp[i]));
                            char green = (char) (Color.green(colorFlowTemp[i]));
                            char blue = (char) (Color.blue(colorFlowTemp[i]));
                            colorFlowTemp[i] = NativeLightMix.color_rgb_trans(red, green, blue);
                        }
                        mControlView.setColorsFlow(colorFlowTemp);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Maps control-view gestures to device commands. Handlers that command the device stamp
     * lastInteractionTime first. The mode-dependent handlers send the value only when the stored
     * mode already matches; otherwise they store and apply the matching mode, and the value itself
     * is not sent.
     */
    private class ControlListener extends DrasanexControlView.EmptyControlViewListener {

        @Override
        public void onBrightChanged(int bright) {
            lastInteractionTime = System.currentTimeMillis();
            device.setBrightness((long) bright);
        }

        @Override
        public void onFlowChanged(int colortemp, int[] colorFlow, int count) {
            lastInteractionTime = System.currentTimeMillis();
            // Values are sent only when the device is already in flow mode. Otherwise this call's
            // values are not sent: the stored mode becomes flow, and the lamp is put in it.
            if (device.getSettings().getMode() == DeviceSettings.DeviceMode.DEVICE_MODE_FLOW) {
                device.startColorFlow(colortemp, colorFlow, count);
            } else {
                device.setDeviceMode(DeviceSettings.DeviceMode.DEVICE_MODE_FLOW);
                device.applyDeviceMode(DeviceSettings.DeviceMode.DEVICE_MODE_FLOW);
            }
        }

        @Override
        public void onColorTempChanged(int colorTemp) {
            lastInteractionTime = System.currentTimeMillis();
            // Example: in colour mode, a slider move to 4000 sends no temperature. The device is
            // switched to sunshine mode instead, and only later moves made in sunshine mode reach
            // setColorTemperature.
            if (device.getSettings().getMode() == DeviceSettings.DeviceMode.DEVICE_MODE_SUNSHINE) {
                device.setColorTemperature(colorTemp);
            } else {
                device.setDeviceMode(DeviceSettings.DeviceMode.DEVICE_MODE_SUNSHINE);
                device.applyDeviceMode(DeviceSettings.DeviceMode.DEVICE_MODE_SUNSHINE);
            }
        }

        @Override
        public void onHueStart() {
            lastInteractionTime = System.currentTimeMillis();
            device.turnOn();
        }

        @Override
        public void onColorChanged(int color) {
            lastInteractionTime = System.currentTimeMillis();
            // COLOR and COLOR_HSV both count as colour mode here; from any other mode the lamp is
            // switched to COLOR, never to COLOR_HSV.
            if (device.getSettings().getMode() == DeviceSettings.DeviceMode.DEVICE_MODE_COLOR
                    || device.getSettings().getMode() == DeviceSettings.DeviceMode.DEVICE_MODE_COLOR_HSV) {
                device.setColor(color);
            } else {
                device.setDeviceMode(DeviceSettings.DeviceMode.DEVICE_MODE_COLOR);
                device.applyDeviceMode(DeviceSettings.DeviceMode.DEVICE_MODE_COLOR);
            }
        }

        @Override
        public void onAnimationStart() {
            lastInteractionTime = System.currentTimeMillis();
            device.turnOff();
        }

        @Override
        public void onAnimationEnd() {
            Intent modifyIntent = new Intent(CherryControlActivity.this, ColorflowModeActivity.class);
            // Request code 1 ties the editor's answer to the colour conversion in
            // onActivityResult.
            startActivityForResult(modifyIntent, 1);
        }

        @Override
        public void onFlowStart() {
            Intent sceneIntent = new Intent(CherryControlActivity.this, LightSaveActivity.class);
            sceneIntent.putExtra("com.drasanex.cherry.device_id", device.getDeviceId());
            startActivity(sceneIntent);
        }

        @Override
        public void onFlowStop() {
            // Opens the capture screen directly when camera access is already granted; otherwise
            // it asks with code 0 and leaves the opening to onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(
                    getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(CherryControlActivity.this, new String[]{Manifest.permission.CAMERA}, 0);
            } else {
                openCaptureActivity();
            }
        }

        @Override
        public void onScrollStart() {
            // Hides the status bar for the length of a scroll; onScrollEnd shows it again.
            uiVisible = false;
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        @Override
        public void onScrollEnd() {
            uiVisible = true;
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }

        @Override
        public void onModeSwitch(boolean isSwitchOn, int type) {
            if (isSwitchOn) {
                mSaveView.setVisibility(View.GONE);
                mControlView.setSwitchText(getString(R.string.common_text_open));
            } else {
                mSaveView.setVisibility(View.VISIBLE);
                mControlView.setSwitchText(getString(R.string.common_text_close));
            }

            // Type 0 selects white icons and white title text, type 1 black ones; any other type
            // leaves the title-bar images and text colour as they were.
            if (type == 0) {
                //dark theme
                mBtnReturn.setImageResource(R.drawable.std_tittlebar_main_device_back_white);
                mBtnMore.setImageResource(R.drawable.std_tittlebar_main_device_more_white);
                mSaveView.setImageResource(R.drawable.title_save_white);
                mDeviceNameView.setTextColor(ContextCompat.getColor(CherryControlActivity.this, R.color.main_title_text_white));
            }

            if (type == 1) {
                //light theme
                mBtnReturn.setImageResource(R.drawable.std_tittlebar_main_device_back);
                mBtnMore.setImageResource(R.drawable.std_tittlebar_main_device_more);
                mSaveView.setImageResource(R.drawable.title_save_black);
                mDeviceNameView.setTextColor(ContextCompat.getColor(CherryControlActivity.this, R.color.main_title_text_black));
            }
        }
    }

    private void requestStoragePermission() {
        // The string literal names the same permission as
        // Manifest.permission.READ_EXTERNAL_STORAGE; nothing is requested when it is already
        // granted.
        int permissionCheck = ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE");
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 1);
        }
    }
}
