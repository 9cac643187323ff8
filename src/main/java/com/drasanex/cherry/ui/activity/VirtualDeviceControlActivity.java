/*
 * Drives a device from DeviceManager through the control layout; ControlListener turns
 * control-view events into device calls or new screens. onCreate resolves the device, shows the
 * save button and wires the title bar. onResume refreshes the name, registers the status listener
 * and redraws the control view, and onPause removes that listener. onStart closes the screen once
 * the device reports it was removed, and the colour-flow picker's reply arrives through
 * onActivityResult with request code 1.
 */
package com.drasanex.cherry.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.drasanex.cherry.R;
import com.drasanex.yeelib.device.base.DeviceSettings;
import com.drasanex.yeelib.device.impl.DrasanexDevice;
import com.drasanex.yeelib.listeners.DeviceStatusListener;
import com.drasanex.yeelib.listeners.SceneCallback;
import com.drasanex.yeelib.managers.DeviceManager;
import com.drasanex.yeelib.models.SceneItem;
import com.drasanex.yeelib.models.SceneManager;
import com.drasanex.yeelib.pickcolor.CaptureActivity;
import com.drasanex.cherry.ui.ColorflowModeActivity;
import com.drasanex.yeelib.ui.activity.BaseActivity;
import com.drasanex.yeelib.ui.activity.VirtualDeviceSceneActivity;
import com.drasanex.yeelib.ui.activity.VirtualDeviceSettingActivity;
import com.drasanex.yeelib.ui.view.RedSpotTipImageView;
import com.drasanex.yeelib.ui.view.DrasanexControlView;
import com.drasanex.yeelib.utils.Logger;

import java.util.List;

/**
 * Control screen for a virtual device looked up by the same "com.drasanex.cherry.device_id" extra.
 * Commands go straight to the device without any mode switching.
 */
public class VirtualDeviceControlActivity extends BaseActivity implements SceneCallback, DeviceStatusListener {

    private final static String TAG = VirtualDeviceControlActivity.class.getSimpleName();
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
     * Set in onCreate and used without null checks afterwards. When the lookup fails, onCreate
     * finishes and returns, and Android then goes to onDestroy without starting or resuming the
     * activity.
     */
    DrasanexDevice device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_cherry_control);
        // Must precede the device lookup, because onDestroy calls mControlView.release() even when
        // onCreate finishes early.
        ButterKnife.bind(this);

        Intent i = getIntent();
        if (!i.hasExtra("com.drasanex.cherry.device_id")) {
            Logger.log(TAG, "Activity has not device id");
        }
        String deviceId = i.getStringExtra("com.drasanex.cherry.device_id");
        // A missing extra is only logged above, so a null id reaches getDevice here; a null device
        // closes the screen before any listener is wired.
        device = DeviceManager.getDevice(deviceId);
        if(device == null) {
            Log.d(TAG, "device is null!");
            finish();
            return;
        } else {
            mSaveView.setVisibility(View.VISIBLE);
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
                // Opens the settings screen for the same device; onResume reads the name again, so
                // the title is current when the user comes back.
                startActivity(new Intent(VirtualDeviceControlActivity.this, VirtualDeviceSettingActivity.class).putExtra("com.drasanex.cherry.device_id", device.getDeviceId()));

            }
        });

        mSaveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the current control parameters for this device id and stores them as a
                // new scene for the device type. No callback is passed, and the toast is shown
                // right after addScene returns.
                SceneManager.getInstance().addScene(device.getDeviceType(), mControlView.buildControlParams(device.getDeviceId()), null);
                showToast(getString(R.string.virtual_device_scene_saved));


            }
        });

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
        // Only the status listener is registered in this class, so only it is removed.
        device.unregisterStatusListener((DeviceStatusListener) this);
    }

    @Override
    protected void onResume() {
        // Read on every resume instead of once in onCreate, so the title follows changes made on
        // other screens.
        mDeviceNameView.setText(device.getName());
        device.registerStatusListener((DeviceStatusListener) this);
        mControlView.updateFromDevice();
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checked each time the screen becomes visible, closing it when the device was removed
        // while it was stopped.
        if(device.isRemoved()) {
            finish();
        }
    }

    /**
     * Each device-changing event is forwarded with its value as is. For example, a colour change
     * goes to setRgb on every call, whatever mode the device is in.
     */
    private class ControlListener extends DrasanexControlView.EmptyControlViewListener {

        @Override
        public void onColorChanged(int v) {
            device.setRgb(v);
        }

        @Override
        public void onColorTempChanged(int v) {
            device.setCt(v);
        }

        @Override
        public void onBrightChanged(int v) {
            // Widened to long for setBrightness and passed on without a range check.
            device.setBrightness((long) v);
        }

        @Override
        public void onHueStart() {
            device.hueStart();
        }

        @Override
        public void onFlowChanged(int colorCount, int[] colors, int flowSpeed) {
            device.startFlow(colorCount, colors, flowSpeed);
        }


        @Override
        public void onFlowStart() {
            // Sends nothing to the device; it opens VirtualDeviceSceneActivity for the same device
            // id.
            Intent intent = new Intent(VirtualDeviceControlActivity.this, VirtualDeviceSceneActivity.class);
            intent.putExtra("com.drasanex.cherry.device_id", device.getDeviceId());
            startActivity(intent);
        }

        @Override
        public void onFlowStop() {
            // Opens the capture screen directly; this screen makes no camera permission request
            // first.
            Intent intent = new Intent(VirtualDeviceControlActivity.this, CaptureActivity.class);
            intent.putExtra("com.drasanex.cherry.device_id", device.getDeviceId());
            startActivity(intent);
        }

        @Override
        public void onAnimationStart() {
            device.animationStart();
        }

        @Override
        public void onAnimationEnd() {
            // Request code 1 routes the picker's reply to the case 1 branch of onActivityResult.
            Intent intent = new Intent(VirtualDeviceControlActivity.this, ColorflowModeActivity.class);
            startActivityForResult(intent, 1);
        }

        @Override
        public void onModeSwitch(boolean on,int theme) {
            if (on) {
                mSaveView.setVisibility(View.GONE);
                mControlView.setSwitchText(getString(R.string.common_text_open));
            } else {
                mSaveView.setVisibility(View.VISIBLE);
                mControlView.setSwitchText(getString(R.string.common_text_close));
            }
            // theme 0 switches the return, more and save icons and the title colour to white
            // variants, and 1 to black ones; other values leave them unchanged. The more button
            // stays visible here, so its icon follows the theme as well.
            if(theme == 0) {
                mBtnReturn.setImageResource(R.drawable.std_tittlebar_main_device_back_white);
                mBtnMore.setImageResource(R.drawable.std_tittlebar_main_device_more_white);
                mSaveView.setImageResource(R.drawable.title_save_white);
                mDeviceNameView.setTextColor(ContextCompat.getColor(VirtualDeviceControlActivity.this, R.color.main_title_text_white));
            }
            if(theme == 1) {
                mBtnReturn.setImageResource(R.drawable.std_tittlebar_main_device_back);
                mBtnMore.setImageResource(R.drawable.std_tittlebar_main_device_more);
                mSaveView.setImageResource(R.drawable.title_save_black);
                mDeviceNameView.setTextColor(ContextCompat.getColor(VirtualDeviceControlActivity.this, R.color.main_title_text_black));
            }
        }

        @Override
        public void onScrollStart() {
            // Hides the status bar while the control view scrolls. onScrollEnd sets
            // SYSTEM_UI_FLAG_VISIBLE, which clears every system UI flag on the decor view.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        }

        @Override
        public void onScrollEnd() {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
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
    public void onStatusChange(int type, DeviceSettings settings) {
        // For -1 and the single-bit values 1 to 64 an empty Runnable is posted to the UI thread;
        // any other type falls through with nothing done.
        switch (type) {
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

    /**
     * Does nothing; this class registers no connection listener, and a removed device is handled
     * by the isRemoved check in onStart.
     */
    @Override
    public void onConnectionStateChanged(int previousState, int newState) {
    }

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
                        // The colours go to the control view exactly as the picker returned them,
                        // without the NativeLightMix conversion that UpnpDeviceControlActivity
                        // applies.
                        mControlView.setColorsFlow(colors);
                    }
                }
            }
        }
    }
}
