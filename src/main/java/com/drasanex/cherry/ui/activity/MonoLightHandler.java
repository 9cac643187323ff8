package com.drasanex.cherry.ui.activity;

import android.os.Handler;
import android.os.Message;
import com.drasanex.cherry.R;

/** The mono debug screen's handler: message 1 shows the lamp's power and brightness (0 when off), message 4 applies the light sensor's target brightness. */
class MonoLightHandler extends Handler {
    private final MonoLightActivity activity;

    MonoLightHandler(MonoLightActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            boolean off = !activity.mDevice.isOn();
            activity.mPowerImageView.setImageResource(off ? R.drawable.device_power_off : R.drawable.device_power_on);
            activity.mProgressBar.setProgress(off ? 0 : activity.mDevice.getSettings().getBrightness());
        } else if (msg.what == 4) {
            activity.mDevice.setBrightness(activity.targetBrightness);
        }
    }
}
