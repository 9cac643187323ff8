/*
 * Opens WifiFirmwareUpgradeActivity for the activity's device, passing its id in the extra key
 * that screens use to look a device up through DeviceManager.
 */
package com.drasanex.cherry.ui.activity;

import android.content.Intent;
import android.view.View;

/** Opens the firmware upgrade of the lamp. */
class UpgradeClickListener implements View.OnClickListener {
    private final MonoLightActivity activity;

    UpgradeClickListener(MonoLightActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, WifiFirmwareUpgradeActivity.class);
        intent.putExtra("com.drasanex.cherry.device_id", activity.mDevice.getDeviceId());
        activity.startActivity(intent);
    }
}
