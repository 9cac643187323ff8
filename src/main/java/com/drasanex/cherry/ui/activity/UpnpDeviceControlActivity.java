/*
 * Drives one UpnpDevice from the control layout. onCreate resolves the device and wires the title
 * bar and control view, and ControlListener turns each control-view event into a device call or
 * opens another screen. Device listeners are attached in onResume and detached in onPause, so
 * device callbacks reach this screen only while it is in the foreground. The colour-flow picker's
 * reply returns through onActivityResult with request code 1, and the camera prompt's reply
 * returns through onRequestPermissionsResult with code 0.
 */
package com.drasanex.cherry.ui.activity;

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
import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.device.base.DeviceSettings;
import com.drasanex.yeelib.device.impl.UpnpDevice;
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

import java.util.List;

/**
 * Control screen for one UpnpDevice, picked by the "com.drasanex.cherry.device_id" extra. Slider,
 * flow and scene events from the control view are forwarded to the device, and the screen closes
 * when the device disconnects.
 */
public class UpnpDeviceControlActivity extends BaseActivity implements SceneCallback, DeviceStatusListener {

    private final static String TAG = UpnpDeviceControlActivity.class.getSimpleName();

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
     * Set in onCreate and dereferenced without null checks in onStart, onResume, onPause and the
     * listeners. When the lookup fails, onCreate calls finish() and returns, and Android then goes
     * from onCreate to onDestroy without starting or resuming the activity.
     */
    UpnpDevice device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_cherry_control);
        // Must run after setContentView so the ids exist in the inflated layout. It must also run
        // before the device lookup, because onDestroy calls mControlView.release() even when
        // onCreate finishes early.
        ButterKnife.bind(this);

        Intent i = getIntent();
        // A missing extra is only logged and execution continues; getStringExtra then returns
        // null, which is handed to DeviceManager.getDevice as is.
        if (!i.hasExtra("com.drasanex.cherry.device_id")) {
            Logger.log(TAG, "Activity has not device id");
        }
        String deviceId = i.getStringExtra("com.drasanex.cherry.device_id");
        // The cast throws ClassCastException if the id belongs to a device of another class; a
        // null result passes the cast and is handled just below.
        device = (UpnpDevice) DeviceManager.getDevice(deviceId);
        if (device == null) {
            Logger.log(TAG, "device is null");
            finish();
            return;
        }

        mDeviceNameView.setText(device.getName());

        mBtnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // On this screen the more button is hidden and the save slot is shown in its place;
        // tapping save goes straight to openCaptureActivity.
        mBtnMore.setVisibility(View.GONE);
        mSaveView.setVisibility(View.VISIBLE);

        mSaveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCaptureActivity();

            };
        });

        // The control view receives the same id string that was used for the lookup, alongside the
        // listener that forwards its events.
        mControlView.setControlViewListener(new ControlListener());
        mControlView.setDeviceId(deviceId);

        mControlView.setTitleLayout(mTitileBarView);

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
        // Pairs with the registration in onResume so no device callback reaches this screen after
        // it leaves the foreground.
        device.unregisterStatusListener((DeviceStatusListener) this);
        device.unregisterConnectionListener((SceneCallback)this);
    }

    @Override
    protected void onResume() {
        // Registration here pairs with the unregistration in onPause, and updateFromDevice redraws
        // the control view from the device each time the screen comes back to the foreground.
        device.registerConnectionListener((SceneCallback)this);
        device.registerStatusListener((DeviceStatusListener) this);
        mControlView.updateFromDevice();
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Because the connection listener is detached while the screen is paused, a disconnect
        // during that time is not delivered. This check finishes the screen when it comes back to
        // a device that is no longer connected.
        if(!device.isConnected()) {
            finish();
        }
    }

    /**
     * Colour, colour temperature and flow events first bring the device into the matching mode.
     * Brightness, hue and animation are sent directly, and the remaining events open other screens
     * or restyle the title bar.
     */
    private class ControlListener extends DrasanexControlView.EmptyControlViewListener {

        @Override
        public void onColorChanged(int v) {
            // The device has to be in colour mode before a colour can be set
            if(device.getSettings().getMode() != DeviceSettings.DeviceMode.DEVICE_MODE_COLOR) {
                // Read before setDeviceMode so setLastMode records the mode the device was in when
                // the event came. When the mode differs this call only switches mode, and v is
                // forwarded only by a later event that finds the device already in colour mode.
                DeviceSettings.DeviceMode lastMode = device.getSettings().getMode();
                device.setDeviceMode(DeviceSettings.DeviceMode.DEVICE_MODE_COLOR);
                device.setLastMode(lastMode);
            } else {
                device.setColor(v);
            }
        }

        @Override
        public void onColorTempChanged(int v) {
            // Same two-step pattern with sunshine mode: the first event switches mode and stores
            // the previous one, and later events pass v to setColorTemperature.
            if(device.getSettings().getMode() != DeviceSettings.DeviceMode.DEVICE_MODE_SUNSHINE) {
                DeviceSettings.DeviceMode lastMode = device.getSettings().getMode();
                device.setDeviceMode(DeviceSettings.DeviceMode.DEVICE_MODE_SUNSHINE);
                device.setLastMode(lastMode);
            } else {
                device.setColorTemperature(v);
            }
        }

        @Override
        public void onBrightChanged(int v) {
            // Widened to long for setBright and passed on without a range check.
            device.setBright((long) v);
        }

        @Override
        public void onHueStart() {
            device.startHue();
        }

        @Override
        public void onFlowChanged(int colorCount, int[] colors, int flowSpeed) {
            // Outside flow mode the colours and speed of this event are not sent; only the mode
            // switch and the stored previous mode are.
            if(device.getSettings().getMode() != DeviceSettings.DeviceMode.DEVICE_MODE_FLOW) {
                DeviceSettings.DeviceMode lastMode = device.getSettings().getMode();
                device.setDeviceMode(DeviceSettings.DeviceMode.DEVICE_MODE_FLOW);
                device.setLastMode(lastMode);
            } else {
                device.startColorFlow(colorCount, colors, flowSpeed);
            }
        }

        @Override
        public void onFlowStart() {
            // Sends nothing to the device; it opens LightSaveActivity for the same device id.
            Intent intent = new Intent(UpnpDeviceControlActivity.this, LightSaveActivity.class);
            intent.putExtra("com.drasanex.cherry.device_id", device.getDeviceId());
            startActivity(intent);
        }

        @Override
        public void onFlowStop() {
            // Opens the capture screen only when the camera permission is already granted.
            // Otherwise it asks with request code 0, and onRequestPermissionsResult opens the
            // screen once the user grants it.
            if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(UpnpDeviceControlActivity.this, new String[] {android.Manifest.permission.CAMERA}, 0);
            } else {
                openCaptureActivity();
            }
        }

        @Override
        public void onAnimationStart() {
            device.startAnimation();
        }

        @Override
        public void onAnimationEnd() {
            // Request code 1 ties the picker's reply to the case 1 branch of onActivityResult,
            // which converts the returned colours before handing them to the control view.
            Intent intent = new Intent(UpnpDeviceControlActivity.this, ColorflowModeActivity.class);
            startActivityForResult(intent, 1);
        }

        @Override
        public void onModeSwitch(boolean on,int theme) {
            // on hides the save button and labels the switch open; off shows the button again and
            // labels the switch close.
            if (on) {
                mSaveView.setVisibility(View.GONE);
                mControlView.setSwitchText(getString(R.string.common_text_open));
            } else {
                mSaveView.setVisibility(View.VISIBLE);
                mControlView.setSwitchText(getString(R.string.common_text_close));
            }
            // theme 0 selects white assets and 1 black ones, and any other value leaves the title
            // bar as it is. Only the return icon and title colour change, since the more button is
            // hidden on this screen.
            if(theme == 0) {
                mBtnReturn.setImageResource(R.drawable.std_tittlebar_main_device_back_white);
                mDeviceNameView.setTextColor(ContextCompat.getColor(UpnpDeviceControlActivity.this, R.color.main_title_text_white));
            }
            if(theme == 1) {
                mBtnReturn.setImageResource(R.drawable.std_tittlebar_main_device_back);
                mDeviceNameView.setTextColor(ContextCompat.getColor(UpnpDeviceControlActivity.this, R.color.main_title_text_black));
            }
        }

        @Override
        public void onScrollStart() {
            // SYSTEM_UI_FLAG_FULLSCREEN hides the status bar while the control view scrolls.
            // onScrollEnd sets SYSTEM_UI_FLAG_VISIBLE, which clears every system UI flag on the
            // decor view, not only this one.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        }

        @Override
        public void onScrollEnd() {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    /**
     * Called from the save button, from onFlowStop and from the permission result. It passes the
     * device id under the same extra key this activity is started with.
     */
    private void openCaptureActivity( ) {
        Intent intent = new Intent(UpnpDeviceControlActivity.this, CaptureActivity.class);
        intent.putExtra("com.drasanex.cherry.device_id", device.getDeviceId());
        startActivity(intent);
    }

    /**
     * Applies a scene for this device's type through SceneManager; all three callbacks are empty,
     * so the outcome is not reported on this screen.
     */
    private void applyMode(SceneItem item){
        SceneManager.getInstance().applyScene(device.getDeviceType(), item, new SceneManager.SceneFavoriteAction() {
            @Override
            public void onSucceed(int deviceId, SceneItem item) {

            }

            @Override
            public void onFailed(int deviceId, int errorCode) {

            }

            @Override
            public void onComplete(List<SceneItem> sceneItems) {

            }
        });
    }

    @Override
    public void onStatusChange(int deviceId, DeviceSettings settings) {
        // The value in deviceId is compared with -1 and the single-bit values 1 to 64. For those
        // an empty Runnable is posted to the UI thread, and any other value falls through with
        // nothing done.
        switch (deviceId) {
            case -1:
            case 1:
            case 2:
            case 4:
            case 8:
            case 16:
            case 32:
            case 64:
            {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                break;
            }
        }
    }

    @Override
    public void onConnectionStateChanged(int previousState, int newState) {
        switch (newState) {
            // Only STATE_DISCONNECTED is acted on, and every other state is ignored.
            case Device2.STATE_DISCONNECTED: {
                Log.d(TAG, "Upnp control activity, onConnectionStateChanged: STATE_DISCONNECTED");
                // finish() takes the activity through onPause, which unregisters both listeners.
                finish();
                break;
            }
        }

    }

    /**
     * Only defers to the base class; the device listeners are already removed in onPause.
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1 :
            {
                // A cancelled picker, or one that returns no data, leaves the flow colours
                // unchanged.
                if(resultCode == RESULT_OK && data != null) {
                    if(data.hasExtra("colors")) {
                        int[] colors = data.getIntArrayExtra("colors");
                        // Each packed colour is split with Color.red, green and blue, and each 0
                        // to 255 channel is cast to char for the native call. The result replaces
                        // the element in place, so 0xFFFF8000 is passed as 255, 128, 0, and the
                        // alpha byte is not passed.
                        for (int i = 0 ; i < colors.length ; i ++) {
                            colors[i] = NativeLightMix.color_rgb_trans(
                                    (char) Color.red(colors[i]),
                                    (char) Color.green(colors[i]),
                                    (char) Color.blue(colors[i])
                            );
                        }
                        mControlView.setColorsFlow(colors);
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 0: {
                // grantResults can be empty when the request is interrupted, hence the length
                // check. A denial does nothing, so the capture screen opens only after a grant.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { // granted
                    openCaptureActivity();
                }
            }
        }
    }
}
