/*
 * Lets the user turn a device's delay on or off and pick its length, from 1 to 30 minutes.
 * onCreate reads the current DelayState from the device settings and, if the delay is enabled,
 * slides the picker panel into view. Turning the switch saves at once. Moving the picker only
 * changes delayMinutes and its label until saveDelay runs. originalDelayMinutes records the last
 * saved length, and the back key compares the two to decide between closing and asking whether to
 * save. While resumed, the activity listens for connection changes and closes when the device
 * reports state 0.
 */
package com.drasanex.yeelib.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker.OnValueChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterfork.Bind;
import butterfork.ButterFork;

import com.drasanex.yeelib.R;
import com.drasanex.yeelib.data.DeviceDataProvider;
import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.device.property.DelayState;
import com.drasanex.yeelib.device.types.NoDelayIntroDevice;
import com.drasanex.yeelib.listeners.SceneCallback;
import com.drasanex.yeelib.managers.DeviceManager;
import com.drasanex.yeelib.utils.DisplayUtils;
import com.drasanex.yeelib.utils.Logger;
import com.drasanex.cherry.widget.ConfirmDialog;
import com.drasanex.yeelib.ui.view.CommonTitleBar;
import com.drasanex.cherry.widget.NumberPicker;

import java.lang.ref.WeakReference;

public class DelaySetActivity extends BaseActivity implements SceneCallback {

    private final static String TAG = DelaySetActivity.class.getSimpleName();

    @Bind("title_bar")
    CommonTitleBar titleBar;

    @Bind("delay_time_area")
    RelativeLayout delayTimeArea;

    @Bind("delay_switch_layout")
    LinearLayout delaySwitchLayout;

    @Bind("delay_switch_image")
    ImageView switchImage;

    @Bind("delay_introduce")
    TextView delayIntro;

    @Bind("minite")
    NumberPicker minutePicker;

    @Bind("delay_switch_text_info")
    TextView delayTimeInfo;

    @Bind("delay_detail")
    TextView delayDetailView;

    Device2 device;

    DelayState delayProperty;
    int delayMinutes;
    /**
     * Minutes last read from or saved to the device. saveDelay updates it, and onBackPressed
     * prompts only while delayMinutes differs from it.
     */
    int originalDelayMinutes;
    /**
     * Switch state; saveDelay picks the on or off command from it.
     */
    boolean delayEnabled = false;

    /**
     * Empty until onCreate loads the format string, and every label is written after that.
     */
    String delayInfoFormat = "";

    Handler handler = new DelaySetHandler(this);

    /**
     * Order matters. The length is stored on the device object and persisted, then marked as saved
     * so back no longer prompts, and only then are the commands sent. Example: enabled with 12
     * minutes sends COMMAND_DELAY_ON with DelayState(true, 12, 12), shows the toast, then sends
     * COMMAND_STATUS with no argument.
     */
    final void saveDelay(){
        device.setDelayMinutes(delayMinutes);
        DeviceDataProvider.updateDevice(device);
        originalDelayMinutes = delayMinutes;

        DelayState newSettings = new DelayState(delayEnabled, delayMinutes, delayMinutes);

        if(delayEnabled){
            device.sendCommand(Device2.COMMAND_DELAY_ON, newSettings);
        } else {
            device.sendCommand(Device2.COMMAND_DELAY_OFF, newSettings);
        }

        Toast.makeText(this, getResources().getString(R.string.common_text_set_complete), Toast.LENGTH_SHORT).show();

        device.sendCommand(Device2.COMMAND_STATUS, null);
    }

    final void showDelayPanel(){
        // Range 1 to 30 with wrapping turned off, so scrolling past 30 does not roll back to 1.
        minutePicker.setMinValue(1);
        minutePicker.setMaxValue(30);
        minutePicker.setWrapSelectorWheel(false);
        minutePicker.setValue(delayMinutes);

        delayTimeArea.setVisibility(View.VISIBLE);
        delayDetailView.setVisibility(View.VISIBLE);

        // The area slides up from one of its own heights below its place. Before the first layout
        // getHeight() returns 0, so a call from onCreate just shows the views without movement.
        ObjectAnimator
        .ofFloat(delayTimeArea, "translationY", delayTimeArea.getHeight(), 0)
        .start();

        // The detail view starts lower by the area's height plus its own, so the two move as a
        // stacked block. With an area of 300 px and a detail view of 100 px, it starts 400 px
        // down.
        ObjectAnimator
        .ofFloat(delayDetailView, "translationY", delayTimeArea.getHeight() + delayDetailView.getHeight(), 0)
        .start();

        switchImage.setImageResource(R.drawable.setting_switch_on);
    }

    final void hideDelayPanel(){
        // The views are made VISIBLE before sliding out and stay VISIBLE afterwards, only moved
        // below their places.
        delayTimeArea.setVisibility(View.VISIBLE);
        delayDetailView.setVisibility(View.VISIBLE);

        ObjectAnimator
        .ofFloat(delayTimeArea, "translationY", 0, delayTimeArea.getHeight())
        .start();

        ObjectAnimator
        .ofFloat(delayDetailView, "translationY", 0, delayTimeArea.getHeight() + delayDetailView.getHeight())
        .start();

        switchImage.setImageResource(R.drawable.setting_switch_off);
    }

    /**
     * The posted runnable runs on a later turn of the main loop, which gives the views a chance to
     * be measured before the slides read their heights.
     */
    final void scheduleLayoutUpdate(){
        titleBar.post(new ScheduleLayoutRunnable(this));
    }

    @Override
    public void onBackPressed() {
        // Only the minutes are compared. The switch state is saved as soon as it changes, so a
        // toggle never leaves the two values different.
        if(delayMinutes == originalDelayMinutes) {
            finish();
        }
        else{
            // The left button closes without saving. The listener given to show saves the new
            // length with the current switch state and then closes.
            ConfirmDialog.show(
                this,
                getString(R.string.common_text_discard),
                null,
                getString(R.string.common_text_save),
                getString(R.string.common_text_cancel),
                new DiscardConfirmListener(this)
            ).setLeftButtonListener(new CancelListener(this));
        }
    }

    @Override
    public void onConnectionStateChanged(int oldState, int newState) {
        // Only state 0 closes the screen; any other new state is ignored.
        switch (newState){
            case 0:{
                finish();
            }break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();

        DisplayUtils.setStatusBarStyle(true, this);

        setContentView(R.layout.activity_delayset);
        ButterFork.bind(this);

        Intent intent = getIntent();

        if (!intent.hasExtra("com.drasanex.cherry.device_id")) {
            Logger.log(TAG, "Activity has not device id", false);
        }

        String deviceId = intent.getStringExtra("com.drasanex.cherry.device_id");

        device = DeviceManager.getDevice(deviceId);

        if (device == null) {
            Log.d(TAG, "device is null");
            // Calling finish() inside onCreate leads straight to onDestroy, without onResume or
            // onPause. Both of those use device, so a missing device never reaches them.
            finish();
        } else {
            titleBar.init(getString(R.string.feature_delay), new DelaySetTitleBarListener(this), null);
            titleBar.setTitleTextSize(16);

            if(device instanceof NoDelayIntroDevice){
                // These devices show no delay introduction text.
                delayIntro.setVisibility(View.GONE);
            }

            delayInfoFormat = getResources().getString(R.string.feature_delay_info);

            // The value under PROPERTY_DELAY is cast to DelayState. A null value closes the
            // screen.
            delayProperty = (DelayState) device.getSettings().getProperty(Device2.PROPERTY_DELAY);

            if(delayProperty == null){
                finish();
            }
            else{
                delayMinutes = delayProperty.getMinutes();
                originalDelayMinutes = delayMinutes;

                // INVISIBLE keeps the panel in the layout so it is measured, yet hidden until
                // showDelayPanel makes it visible.
                delayTimeArea.setVisibility(View.INVISIBLE);
                delayDetailView.setVisibility(View.INVISIBLE);

                delayEnabled = delayProperty.isEnabled();
                // The label is the loaded format with the minutes filled in, and it is set whether
                // or not the delay is enabled.
                delayTimeInfo.setText(String.format(delayInfoFormat, delayMinutes));

                if(delayEnabled){
                    showDelayPanel();
                }

                // Listeners are attached only after a DelayState was read, so none runs against
                // unset fields.
                minutePicker.setOnValueChangedListener(new MinuteChangedListener(this));

                delaySwitchLayout.setOnClickListener(new SwitchClickListener(this));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Registered in onResume and unregistered here, so a disconnect closes only a screen in
        // the foreground.
        device.unregisterConnectionListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        device.registerConnectionListener(this);
    }

    static class DelaySetHandler extends Handler {
        /**
         * Held weakly so a queued message does not keep the activity alive; the only message
         * handled is 0.
         */
        WeakReference<DelaySetActivity> activityRef;

        DelaySetHandler(DelaySetActivity despatchActivity){
            activityRef = new WeakReference<>(despatchActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 0:{
                    // Message 0 slides the panel away and shows the not-available toast;
                    // delayEnabled and the saved settings are left unchanged.
                    activityRef.get().hideDelayPanel();
                    activityRef.get().showToast(activityRef.get().getString(R.string.feature_delay_not_available));
                }break;
            }
        }
    }

    /** The title bar's back button: as the back key. */
    static class DelaySetTitleBarListener implements View.OnClickListener {
        final DelaySetActivity activity;

        DelaySetTitleBarListener(DelaySetActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.onBackPressed();
        }
    }

    /** Lays the panel out as the switch stands, once the views have their heights. */
    static class ScheduleLayoutRunnable implements Runnable {
        final DelaySetActivity activity;

        ScheduleLayoutRunnable(DelaySetActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            if (activity.delayEnabled) {
                activity.showDelayPanel();
            } else {
                activity.hideDelayPanel();
            }
        }
    }

    /** The discard prompt's save button: saves the minutes, then closes. */
    static class DiscardConfirmListener implements View.OnClickListener {
        final DelaySetActivity activity;

        DiscardConfirmListener(DelaySetActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.saveDelay();
            activity.finish();
        }
    }

    /** The discard prompt's cancel button: closes without saving. */
    static class CancelListener implements View.OnClickListener {
        final DelaySetActivity activity;

        CancelListener(DelaySetActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /** The picker's minutes become the delay shown. */
    static class MinuteChangedListener implements OnValueChangeListener {
        final DelaySetActivity activity;

        MinuteChangedListener(DelaySetActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onValueChange(android.widget.NumberPicker picker, int oldValue, int newValue) {
            // Only the local value and the label change. Nothing reaches the device until
            // saveDelay runs, from the switch or from the save prompt.
            activity.delayMinutes = newValue;
            activity.delayTimeInfo.setText(String.format(activity.delayInfoFormat, newValue));
        }
    }

    /**
     * The switch turns the delay on or off and saves it at once; a device that is not connected has no delay
     * (message 0).
     */
    static class SwitchClickListener implements View.OnClickListener {
        final DelaySetActivity activity;

        SwitchClickListener(DelaySetActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // An offline device gets message 0, and nothing is toggled or saved.
            if (!activity.device.isConnected()) {
                activity.handler.sendEmptyMessage(0);
                return;
            }
            // Example: with the delay on at 10 minutes, a tap turns delayEnabled off, slides the
            // panel away and saves, sending COMMAND_DELAY_OFF with DelayState(false, 10, 10).
            activity.delayEnabled = !activity.delayEnabled;
            if (activity.delayEnabled) {
                activity.showDelayPanel();
            } else {
                activity.hideDelayPanel();
            }
            // saveDelay also sets originalDelayMinutes, so back then closes without a prompt
            // unless the picker moves afterwards.
            activity.saveDelay();
        }
    }
}
