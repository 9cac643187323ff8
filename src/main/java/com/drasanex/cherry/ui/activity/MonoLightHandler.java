/*
 * Runs UI and lamp updates for MonoLightActivity on this handler's thread, choosing the action by
 * message code.
 */
package com.drasanex.cherry.ui.activity;

import android.os.Handler;
import android.os.Message;
import com.drasanex.cherry.R;

/** The mono debug screen's handler: message 1 shows the lamp's power and brightness, message 4 applies the light sensor's target brightness. */
class MonoLightHandler extends Handler {
    private final MonoLightActivity activity;

    MonoLightHandler(MonoLightActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Message 1 is acted on only while the lamp reports on; with the lamp off it does nothing,
        // and any other code is ignored.
        if (msg.what == 1 && activity.mDevice.isOn()) {
            activity.mPowerImageView.setImageResource(R.drawable.device_power_on);
            activity.mProgressBar.setProgress(activity.mDevice.getSettings().getBrightness());
        } else if (msg.what == 4) {
            // Message 4 sends whatever targetBrightness the activity holds when the message is
            // handled, not the value it held when the message was posted.
            activity.mDevice.setBrightness(activity.targetBrightness);
        }
    }
}
