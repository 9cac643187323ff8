/*
 * Looks up a WifiDevice from the intent's device id. On save, it stores a SceneItem of the typed
 * name with the device's brightness and colour temperature under "ct", then answers RESULT_OK and
 * closes.
 */
package com.drasanex.cherry.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.drasanex.cherry.R;
import com.drasanex.yeelib.device.base.WifiDevice;
import com.drasanex.yeelib.managers.DeviceManager;
import com.drasanex.yeelib.models.SceneItem;
import com.drasanex.yeelib.models.SceneManager;
import com.drasanex.yeelib.ui.activity.BaseActivity;

/** Saves a lamp's current white light under a name as one of the user's scenes; answers RESULT_OK. */
public class SaveModeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_save_mode);
        final WifiDevice device = DeviceManager.getDevice(getIntent().getStringExtra("com.drasanex.cherry.device_id"));
        // An unknown or missing id ends the screen before any view is wired, so the save listener
        // never sees a null device.
        if (device == null) {
            finish();
            return;
        }
        final EditText name = (EditText) findViewById(R.id.save_mode_name);
        findViewById(R.id.save_mode_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Brightness and colour temperature are read when save is pressed, not at
                // creation, so the scene holds the lamp's state at that moment.
                SceneItem item = new SceneItem(name.getText().toString(), device.getDeviceId(), "ct",
                        device.getSettings().getBrightness(), device.getSettings().getColorTemperature(), -1, null);
                SceneManager.getInstance().addScene(device.getDeviceType(), item, null);
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
