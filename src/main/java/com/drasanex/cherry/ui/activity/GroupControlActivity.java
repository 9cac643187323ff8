/*
 * Drives a whole DeviceGroup from one DrasanexControlView. The view's callbacks, translated by
 * ControlListener, become group-wide commands, or open other screens carrying the group id.
 * onCreate resolves the group from the id extra and finishes early if there is none; the later
 * lifecycle methods use groupDevice without a null check. onResume pushes the id and name into the
 * view, stops members that are flowing, and joins DeviceManager's listeners and refresh; onPause
 * undoes both. For a cloud group, onStart requires a login and listens for session expiry until
 * onStop.
 */
package com.drasanex.cherry.ui.activity;

import android.Manifest;
import android.app.Activity;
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
import com.drasanex.yeelib.device.DeviceGroup;
import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.device.models.ColorFlowDevice;
import com.drasanex.yeelib.listeners.DeviceListListener;
import com.drasanex.yeelib.managers.DeviceManager;
import com.drasanex.yeelib.managers.SessionManager;
import com.drasanex.yeelib.utils.Logger;
import com.drasanex.yeelib.pickcolor.CaptureActivity;
import com.drasanex.yeelib.ui.activity.BaseActivity;
import com.drasanex.cherry.ui.ColorflowModeActivity;
import com.drasanex.yeelib.ui.activity.LightSaveActivity;
import com.drasanex.yeelib.ui.view.RedSpotTipImageView;
import com.drasanex.yeelib.ui.view.DrasanexControlView;

/**
 * Of the DeviceManager and SessionManager callbacks, only onDeviceStatusChanged and
 * onSessionExpired act; the three refresh callbacks are empty.
 */
public class GroupControlActivity extends BaseActivity implements DeviceListListener, SessionManager.SessionListener {
    private final static String TAG = GroupControlActivity.class.getSimpleName();

    @Bind(R.id.title_bar_return)
    ImageView mBtnReturn;
    @Bind(R.id.title_bar_more)
    RedSpotTipImageView mBtnMore;
    @Bind(R.id.title_bar)
    FrameLayout mTitileBarView;
    @Bind(R.id.control_view)
    DrasanexControlView mControlView;
    @Bind(R.id.title_bar_title)
    TextView mDeviceNameView;

    private DeviceGroup groupDevice;
    String deviceId;
    /**
     * Starts false; while it is false, onCreate sets the red spot from the group's
     * shouldShowRedSpot.
     */
    boolean tipShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();

        // Uses the mono control layout, which must contain every bound id or the binding fails.
        setContentView(R.layout.activity_mono_control);
        ButterKnife.bind(this);

        Intent i = getIntent();
        if (!i.hasExtra("com.drasanex.cherry.device_id")) {
            // Only logged; execution continues with a null id.
            Logger.error(TAG, "No group id in intent!", false);
        }

        deviceId = i.getStringExtra("com.drasanex.cherry.device_id");
        Log.d("Device_Group", "group id: " + deviceId);

        // The cast throws if the id belongs to a device that is not a DeviceGroup. A missing extra
        // gives a null id and, normally, a null device.
        groupDevice = (DeviceGroup) DeviceManager.getDevice(deviceId);

        // Returning right after finish() leaves every view unwired.
        if (groupDevice == null) {
            Log.d(TAG, "group is null");
            finish();
            return;
        }

        mBtnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mBtnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The settings screen gets the id read back from the group object.
                Intent i = new Intent(GroupControlActivity.this, DeviceSettingsActivity.class);
                i.putExtra("com.drasanex.cherry.device_id", groupDevice.getDeviceId());
                startActivity(i);
            }
        });

        if (!tipShown) {
            mBtnMore.setRedSpotVisible(groupDevice.shouldShowRedSpot());
        }

        mControlView.setControlViewListener(new ControlListener());
        mControlView.setTitleLayout(mTitileBarView);


    }

    /**
     * Translates control-view callbacks into group commands. The scroll callbacks are deliberately
     * empty, and so is night light (onReset): a group has no night-light command.
     */
    private class ControlListener extends DrasanexControlView.EmptyControlViewListener {
        @Override
        public void onHueStart() {
            groupDevice.startHueAdjust();
        }
        @Override
        public void onColorChanged(int color) {
            groupDevice.setColor(color);
        }
        @Override
        public void onScrollStart() {
        }

        @Override
        public void onScrollEnd() {
        }

        @Override
        public void onBrightChanged(int value) {
            // The int from the view is widened to long for setBrightness.
            groupDevice.setBrightness((long)value);
        }

        @Override
        public void onColorTempChanged(int value) {
            groupDevice.setColorTemperature(value);
        }

        @Override
        public void onFlowChanged(int count, int[] h, int value) {
            groupDevice.startColorFlow(count, h, value);
        }

        @Override
        public void onAnimationStart() {
            groupDevice.startAnimation();
        }

        @Override
        public void onAnimationEnd() {
            // Request code 1 links this to onActivityResult, which loads the returned colors into
            // the control view.
            Intent i = new Intent(GroupControlActivity.this,
                    ColorflowModeActivity.class);

            startActivityForResult(i, 1);
        }

        @Override
        public void onFlowStart() {
            Intent intent = new Intent(GroupControlActivity.this, LightSaveActivity.class);
            intent.putExtra("com.drasanex.cherry.device_id", groupDevice.getDeviceId());
            startActivity(intent);
        }

        @Override
        public void onFlowStop() {
            // The capture screen needs the camera. Without the permission, it is requested with
            // code 0, and onRequestPermissionsResult opens the screen only if it is granted;
            // otherwise the screen opens at once.
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(GroupControlActivity.this,
                        new String[]{Manifest.permission.CAMERA},
                        0);
            } else {
                openCaptureActivity();
            }
        }

        @Override
        public void onModeSwitch(boolean isOn, int mode) {
            if (isOn) {
                mControlView.setSwitchText(getString(R.string.common_text_open));
            } else {
                mControlView.setSwitchText(getString(R.string.common_text_close));
            }

            // Mode 0 switches the title bar to white icons and text, and mode 1 to dark ones; any
            // other mode leaves them as they are.
            if (mode == 0) {
                mBtnReturn.setImageResource(R.drawable.std_tittlebar_main_device_back_white);
                mBtnMore.setImageResource(R.drawable.std_tittlebar_main_device_more_white);
                mDeviceNameView.setTextColor(ContextCompat.getColor(GroupControlActivity.this,
                                                                    R.color.main_title_text_white));
            }

            if (mode == 1) {
                mBtnReturn.setImageResource(R.drawable.std_tittlebar_main_device_back);
                mBtnMore.setImageResource(R.drawable.std_tittlebar_main_device_more);
                mDeviceNameView.setTextColor(ContextCompat.getColor(GroupControlActivity.this,
                                                                    R.color.main_title_text_black));
            }
        }
    }

    private void openCaptureActivity() {
        Intent i = new Intent(GroupControlActivity.this,
                CaptureActivity.class);

        i.putExtra("com.drasanex.cherry.device_id", groupDevice.getDeviceId());
        startActivity(i);
    }

    /**
     * Stops the color flow only on members that are ColorFlowDevices, connected and flowing. It
     * runs on each resume and on each device status change, so a member that starts flowing while
     * this screen is open is stopped at the next status callback.
     */
    public void stopFlowingDevices() {
        for (Device2 device: groupDevice.getDevices()) {
            if (device instanceof ColorFlowDevice) {
                ColorFlowDevice flowDevice = (ColorFlowDevice) device;
                if (device.isConnected() && flowDevice.isFlowing()) {
                    flowDevice.stopFlow();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Code 0 is the camera request from onFlowStop; a denied or cancelled request does
            // nothing.
            case 0: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCaptureActivity();
                }
                return;
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case (1) : {
                // Only a successful result that carries a colors array updates the control view; a
                // cancel or a result without colors leaves it unchanged.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    if (data.hasExtra("colors")) {
                        int[] colors = data.getIntArrayExtra("colors");

                        mControlView.setColorsFlow(colors);
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Mirrors onResume: this leaves DeviceManager's listener list and stops the periodic
        // refresh while the screen is not in the foreground.
        DeviceManager.getInstance().removeListener(this);
        DeviceManager.getInstance().stopRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set on every resume, before updateFromDevice reads the device state into the view.
        mControlView.setDeviceId(deviceId);
        mDeviceNameView.setText(groupDevice.getName());

        stopFlowingDevices();

        DeviceManager.getInstance().addListener(this);
        // The first argument evaluates to 30000; the refresh stays active until onPause stops it.
        DeviceManager.getInstance().startRefresh(30 * 1000L, 0L);
        mControlView.updateFromDevice();

    }

    @Override
    protected void onStart() {
        super.onStart();

        // A cloud group without a login is finished, but the listener is still added; onStop
        // removes it under the same isCloudDevice test, so adds and removes stay paired.
        if (groupDevice.isCloudDevice()) {
            if (!SessionManager.getInstance().isLoggedIn()) {
                finish();
            }

            SessionManager.getInstance().addListener(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (groupDevice.isCloudDevice()) {
            SessionManager.getInstance().removeListener(this);
        }
    }
    @Override
    public void onRefreshStateChanged(int value) {

    }

    @Override
    public void onRefreshStart() {

    }

    @Override
    public void onRefreshEnd() {

    }

    @Override
    public void onSessionExpired() {
        finish();
    }

    @Override
    public void onDeviceStatusChanged() {
        stopFlowingDevices();
    }


}
