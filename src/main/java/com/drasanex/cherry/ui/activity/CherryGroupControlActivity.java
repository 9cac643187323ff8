/*
 * Control screen for a group: it loads the group and its member list by the id extra and drives
 * all members together from the control view. Only brightness, power on (hue start) and power off
 * (animation start) are forwarded, each by looping over the member list. Colour,
 * colour-temperature and flow gestures are received and dropped.
 */
package com.drasanex.cherry.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.drasanex.cherry.R;
import com.drasanex.yeelib.device.DeviceGroup;
import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.listeners.SceneCallback;
import com.drasanex.yeelib.managers.DeviceManager;
import com.drasanex.yeelib.managers.GroupDeviceManager;
import com.drasanex.yeelib.ui.activity.BaseActivity;
import com.drasanex.yeelib.ui.view.RedSpotTipImageView;
import com.drasanex.yeelib.ui.view.DrasanexControlView;
import com.drasanex.yeelib.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class CherryGroupControlActivity extends BaseActivity implements SceneCallback {
    private final static String TAG = CherryGroupControlActivity.class.getSimpleName();

    @Bind(R.id.title_bar_return)
    ImageView mBtnReturn;
    @Bind(R.id.title_bar_more)
    RedSpotTipImageView mBtnMore;
    @Bind(R.id.control_view)
    DrasanexControlView mControlView;

    /**
     * Only while this is false is the group's red spot flag copied onto the more button.
     */
    boolean moreInitialized;

    String deviceId;
    private DeviceGroup group;

    /**
     * Replaced in onCreate by the manager's member list for the id. An empty list is only logged,
     * and the loops below then send nothing.
     */
    private List<Device2> devices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_mono_control);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if (!intent.hasExtra("com.drasanex.cherry.device_id")) {
            Logger.error(TAG, "Activity has not group id");
        }
        deviceId = intent.getStringExtra("com.drasanex.cherry.device_id");
        Log.d("Device_Group", "group id: " + deviceId);

        group = DeviceManager.getInstance().getGroup(deviceId);
        devices = GroupDeviceManager.getInstance().getGroupDevices(deviceId);
        if (devices.size() == 0) {
            Logger.error(TAG, "device list empty");
        }

        mBtnReturn.setOnClickListener(v -> finish());

        mBtnMore.setOnClickListener(new MoreClickListener(this));

        if (!moreInitialized) {
            mBtnMore.setRedSpotVisible(group.getRedSpotFlag());
        }

        mControlView.setControlViewListener(new GroupControlListener());
        mControlView.setDeviceId(deviceId);

        Log.d("Device_Group", "Device group size: " + devices.size());
    }

    @Override
    protected void onDestroy() {
        mControlView.release();
        super.onDestroy();
        removeActivity(this);
    }

    @Override
    protected void onResume() {
        // The control view is refreshed from device state each time the screen resumes; this
        // activity registers no status listener of its own.
        mControlView.updateFromDevice();
        super.onResume();
    }

    @Override
    public void onConnectionStateChanged(int previousState, int newState) {}

    /**
     * Commands go out one member at a time in list order, with one log line per member.
     */
    public void powerOnDevices() {
        for (Device2 d : devices) {
            Log.d("Device_Group", "invoke device open for device: " + d.getName());
            d.turnOn();
        }
    }

    public void powerOffDevices() {
        for (Device2 d : devices) {
            Log.d("Device_Group", "invoke device close for device: " + d.getName());
            d.turnOff();
        }
    }

    public void setBrightnessAll(int value) {
        for (Device2 d : devices) {
            Log.d("Device_Group", "invoke device setBright for device: " + d.getName());
            // The int from the control view is widened to long for each member.
            d.setBrightness((long) value);
        }
    }

    private class GroupControlListener extends DrasanexControlView.EmptyControlViewListener {

        @Override
        public void onBrightChanged(int bright) {
            setBrightnessAll(bright);
        }

        /**
         * These empty overrides swallow their gestures, so colour, colour-temperature and flow
         * changes never reach group members.
         */
        @Override
        public void onColorTempChanged(int colorTemp) {
        }

        @Override
        public void onHueStart() {
            powerOnDevices();
        }

        @Override
        public void onColorChanged(int rgb) {
        }

        @Override
        public void onFlowChanged(int count, int[] colorFlow, int duration) {
        }

        @Override
        public void onAnimationStart() {
            powerOffDevices();
        }
    }
}
