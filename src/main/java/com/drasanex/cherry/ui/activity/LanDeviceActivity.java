/*
 * Full-screen control page for one LAN device, picked by the id in the launching intent and looked
 * up in LanDeviceManager. The inner ControlListener forwards colour, temperature, brightness,
 * animation and hue events from the control view to that device, and hides the status bar while
 * the user scrolls. onCreate finishes at once when no device is found; otherwise it wires the
 * buttons and the listener and passes the device id to the control view. onResume asks the view to
 * refresh from the device each time the page returns.
 */
package com.drasanex.cherry.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.drasanex.cherry.R;
import com.drasanex.yeelib.device.LanDevice;
import com.drasanex.yeelib.managers.LanDeviceManager;
import com.drasanex.yeelib.utils.Logger;
import com.drasanex.yeelib.ui.activity.BaseActivity;
import com.drasanex.yeelib.ui.view.RedSpotTipImageView;
import com.drasanex.yeelib.ui.view.DrasanexControlView;

public class LanDeviceActivity extends BaseActivity {

    private static final String logTag = LanDeviceActivity.class.getSimpleName();

    // region Views

    /**
     * 返回按钮
     */
    @Bind(R.id.title_bar_return)
    ImageView mBtnReturn;

    /**
     * 更多按钮
     */
    @Bind(R.id.title_bar_more)
    RedSpotTipImageView mBtnMore;

    /**
     * 控制视图
     */
    @Bind(R.id.control_view)
    DrasanexControlView mControlView;

    // endregion

    // region Data

    LanDevice mDevice;

    // endregion

    // region Control view listener

    /**
     * Listener for the control view.
     */
    private class ControlListener extends DrasanexControlView.EmptyControlViewListener {

        @Override
        public void onColorTempChanged(int value) {
            mDevice.setColorTemperature(value);
        }

        @Override
        public void onAnimationStart() {
            mDevice.startAnimation();
        }

        @Override
        public void onHueStart() {
            mDevice.startHueChange();
        }

        @Override
        public void onScrollEnd() {
            // Brings the status bar back once scrolling ends, undoing what onScrollStart set.
            LanDeviceActivity.this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }

        @Override
        public void onScrollStart() {
            // Hides the status bar for as long as the control view is being scrolled.
            LanDeviceActivity.this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        @Override
        public void onColorChanged(int color) {
            mDevice.setColor(color);
        }

        @Override
        public void onBrightChanged(int bright) {
            // The control view reports brightness as an int, but the device setter takes a long,
            // so the value is widened.
            mDevice.setBrightness((long)bright);
        }

    }


    // endregion

    // region Override

    boolean mSpotTipShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or the platform throws. That is
        // why these two calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_mono_control);

        ButterKnife.bind(this);

        // get device
        Intent intent = getIntent();
        // A missing id is only logged. The default of -1 is still passed to getDevice, and a null
        // result ends the activity below.
        if (!intent.hasExtra("com.drasanex.cherry.device_id")) {
            Logger.log(logTag, "Activity has not device id", false);
        }

        long deviceId = intent.getLongExtra("com.drasanex.cherry.device_id", -1);
        mDevice = LanDeviceManager.getInstance().getDevice(deviceId);

        if (mDevice == null) {
            Log.d(logTag, "device is null");
            // Finishing here skips all the wiring, so on this path the buttons and the control
            // view get no listeners.
            this.finish();
        } else {
            mBtnReturn.setOnClickListener(new ReturnClickListener(this));

            mBtnMore.setOnClickListener(new MoreClickListener(this));
            // The red spot follows mDevice.hasRedSpotTip() only while mSpotTipShown is false.
            if (!mSpotTipShown) {
                mBtnMore.setRedSpotVisible(mDevice.hasRedSpotTip());
            }

            mControlView.setControlViewListener(new ControlListener());
            Log.d("WIFI_CONNECT", "model name: " + mDevice.getModel());
            mControlView.setDeviceId(mDevice.getDeviceId());
        }
    }

    @Override
    protected void onDestroy() {
        // The control view is released before the base class tears down the activity.
        mControlView.release();

        super.onDestroy();

        removeActivity(this);
    }

    @Override
    protected void onResume() {
        // Pulls the current device state into the control view every time the page comes to the
        // front.
        mControlView.updateFromDevice();
        super.onResume();
    }

    // endregion
}
