/*
 * Works with any activity started with the device_id extra; it reads the extra at click time and
 * forwards it to DeviceSettingsActivity under the same key.
 */
package com.drasanex.cherry.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/** The title bar's more button: opens the settings page of the screen's device (its device_id extra). */
class MoreClickListener implements View.OnClickListener {
    private final Activity activity;

    MoreClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The extra is read as an Object and turned into text, so a numeric id such as 42 arrives
        // as "42".
        Object deviceId = activity.getIntent().getExtras().get("com.drasanex.cherry.device_id");
        activity.startActivity(new Intent(activity, DeviceSettingsActivity.class)
                .putExtra("com.drasanex.cherry.device_id", String.valueOf(deviceId)));
    }
}
