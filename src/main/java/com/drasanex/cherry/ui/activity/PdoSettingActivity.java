/*
 * Finds the lamp named by the device_id extra, fills two fields with its work and rest minutes,
 * and writes both back to the lamp on save. The state label shows the pdo_state extra as it was
 * passed in, not a value read from the lamp.
 */
package com.drasanex.cherry.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drasanex.cherry.R;
import com.drasanex.yeelib.device.feature.PdoInfo;
import com.drasanex.yeelib.device.impl.MangoDevice;
import com.drasanex.yeelib.managers.DeviceManager;
import com.drasanex.yeelib.ui.activity.BaseActivity;

/**
 * Settings of a desk lamp's work/rest (PDO) timer: shows its state ("open", "close", or "default" before the
 * lamp has reported one) and sets its work and rest minutes on the lamp.
 */
public class PdoSettingActivity extends BaseActivity {
    public static final String PDO_STATE = "com.drasanex.cherry.pdo_state";
    public static final String DEVICE_ID = "com.drasanex.cherry.device_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_pdo_setting);
        final MangoDevice device = DeviceManager.getDevice(getIntent().getStringExtra(DEVICE_ID));
        // With no matching device the screen closes at once, and the return keeps the code below
        // from reading a null device.
        if (device == null) {
            finish();
            return;
        }
        PdoInfo info = (PdoInfo) device.getSettings().getProperty(MangoDevice.PROPERTY_PDO);
        final EditText work = (EditText) findViewById(R.id.pdo_setting_work);
        final EditText rest = (EditText) findViewById(R.id.pdo_setting_rest);
        ((TextView) findViewById(R.id.pdo_setting_state)).setText(getIntent().getStringExtra(PDO_STATE));
        // Until the lamp has reported PDO info, the fields show 60 work and 10 rest minutes.
        work.setText(String.valueOf(info == null ? 60 : info.getWorkTime()));
        rest.setText(String.valueOf(info == null ? 10 : info.getBreakTime()));
        findViewById(R.id.pdo_setting_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prefixing "0" lets an empty field parse as 0 and leaves a number unchanged, so
                // "25" becomes "025" and parses to 25.
                device.setPdoTime(Integer.parseInt("0" + work.getText()), Integer.parseInt("0" + rest.getText()));
                finish();
            }
        });
    }
}
