/*
 * Opens DeviceSettingsActivity for the light, passing its id in the same extra key that other
 * screens use to look a device up through DeviceManager.
 */
package com.drasanex.cherry.ui.activity;

import android.content.Intent;
import android.view.View;

/** Opens the settings of the light. */
class WifiLightMoreClickListener implements View.OnClickListener {
    private final WifiLightActivity activity;

    WifiLightMoreClickListener(WifiLightActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, DeviceSettingsActivity.class);
        intent.putExtra("com.drasanex.cherry.device_id", activity.device.getDeviceId());
        activity.startActivity(intent);
    }
}
