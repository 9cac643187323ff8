/*
 * A tap only turns on the cursor of MonoLightActivity's name field; focus and text are left alone.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;

/** Shows the cursor to edit the lamp's name. */
class DeviceNameClickListener implements View.OnClickListener {
    private final MonoLightActivity activity;

    DeviceNameClickListener(MonoLightActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mDeviceNameEditText.setCursorVisible(true);
    }
}
