/*
 * Base for screens that, in onCreate, look up a WifiDevice from the intent extra and keep it,
 * along with its AbstractDevice from getMiotDevice, for subclasses.
 */
package com.drasanex.cherry.ui.activity;

import android.os.Bundle;

import com.drasanex.yeelib.device.base.WifiDevice;
import com.drasanex.yeelib.managers.DeviceManager;
import com.drasanex.yeelib.ui.activity.BaseActivity;
import com.lanvirel.common.abstractdevice.AbstractDevice;

/**
 * Base of the Wi-Fi lamps' debug screens: before a screen's own onCreate goes on, it finds the lamp of the
 * "com.drasanex.cherry.device_id" extra (mDevice) and its device-service side (mAbstractDevice).
 */
public abstract class WifiDeviceBaseActivity extends BaseActivity {
    AbstractDevice mAbstractDevice;
    WifiDevice mDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDevice = DeviceManager.getDevice(getIntent().getStringExtra("com.drasanex.cherry.device_id"));
        // With no device the screen finishes, but finish does not stop a subclass's onCreate from
        // running after super, so subclasses must check mDevice for null themselves.
        if (mDevice == null) {
            finish();
        } else {
            mAbstractDevice = mDevice.getMiotDevice();
        }
    }
}
