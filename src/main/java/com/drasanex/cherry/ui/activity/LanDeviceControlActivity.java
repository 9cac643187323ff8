package com.drasanex.cherry.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.drasanex.cherry.R;
import com.drasanex.yeelib.device.LanDevice;
import com.drasanex.yeelib.managers.LanDeviceManager;
import com.drasanex.yeelib.ui.activity.BaseActivity;

/**
 * Button panel that sends power, brightness and color flow commands to one LAN device.
 */
public class LanDeviceControlActivity extends BaseActivity {

    // region Views

    /**
     * On button.
     */
    @Bind(R.id.btn_device_on)
    Button mBtnOn;

    /**
     * Off button.
     */
    @Bind(R.id.btn_device_off)
    Button mBtnOff;

    /**
     * Toggle button.
     */
    @Bind(R.id.btn_device_toggle)
    Button mBtnToggle;

    /**
     * Low bright button.
     */
    @Bind(R.id.btn_device_low_bright)
    Button mBtnLowBright;

    /**
     * Middle bright button.
     */
    @Bind(R.id.btn_device_middle_bright)
    Button mBtnMidBright;

    /**
     * High bright button.
     */
    @Bind(R.id.btn_device_high_bright)
    Button mBtnHighBright;

    /**
     * Start color flow button.
     */
    @Bind(R.id.btn_device_start_cf)
    Button mBtnStartCf;

    /**
     * Stop color flow button.
     */
    @Bind(R.id.btn_device_stop_cf)
    Button mBtnStopCf;

    // endregion

    // region Data

    /**
     * The device.
     */
    LanDevice mDevice;

    // endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lan_device_control);

        // bind views
        ButterKnife.bind(this);

        // get device
        Intent i = getIntent();
        // The same key LanDeviceActivity reads. A missing extra gives id 0.
        long deviceId = i.getLongExtra("com.drasanex.cherry.device_id", 0);
        mDevice = LanDeviceManager.getInstance().getDevice(deviceId);

        // Each click listener is constructed with this activity.
        mBtnOn.setOnClickListener(new PowerOnClickListener(this));
        mBtnOff.setOnClickListener(new PowerOffClickListener(this));

        mBtnToggle.setOnClickListener(new ToggleClickListener(this));

        mBtnLowBright.setOnClickListener(new LowBrightClickListener(this));
        mBtnMidBright.setOnClickListener(new MidBrightClickListener(this));
        mBtnHighBright.setOnClickListener(new HighBrightClickListener(this));

        mBtnStartCf.setOnClickListener(new StartFlowClickListener(this));
        mBtnStopCf.setOnClickListener(new StopFlowClickListener(this));
    }
}
