/*
 * Looks up the device named by the extra and, if it is found, fills a read-only page with its
 * badge, model, id, and a line joining its connection and power state. Nothing is refreshed after
 * onCreate, so the page shows the state at opening.
 */
package com.drasanex.cherry.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drasanex.cherry.R;
import com.drasanex.cherry.ui.view.DeviceBadgeView;
import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.managers.DeviceManager;
import com.drasanex.yeelib.ui.activity.BaseActivity;
import com.drasanex.yeelib.ui.view.CommonTitleBar;

/** One device's settings page: what it is and its state. Extra com.drasanex.cherry.device_id names the device. */
public class DeviceSettingsActivity extends BaseActivity {
    private Device2 device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = DeviceManager.getDevice(getIntent().getStringExtra("com.drasanex.cherry.device_id"));
        // An unknown or missing id closes the screen before any layout is set. The return keeps
        // the code below from using a null device.
        if (device == null) {
            finish();
            return;
        }
        initWindow();
        setContentView(R.layout.activity_device_settings);
        findViewById(R.id.device_settings_layout).setBackground(getBackgroundDrawable());
        ((CommonTitleBar) findViewById(R.id.title_bar)).init(device.getName(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, null);
        ((DeviceBadgeView) findViewById(R.id.device_badge)).setDevive(device);
        ((TextView) findViewById(R.id.device_settings_model)).setText(device.getModel());
        ((TextView) findViewById(R.id.device_settings_id)).setText(device.getDeviceId());
        ((TextView) findViewById(R.id.device_settings_state)).setText(getString(
                device.isConnected() ? R.string.device_settings_connected : R.string.device_settings_not_connected)
                + ", " + getString(device.isOn() ? R.string.device_settings_on : R.string.device_settings_off));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onDestroy also follows the early finish in onCreate, so this call runs even when no
        // device was found.
        removeActivity(this);
    }
}
