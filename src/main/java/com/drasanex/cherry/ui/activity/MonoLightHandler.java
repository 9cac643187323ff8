package com.drasanex.cherry.ui.activity;

import android.os.Handler;
import android.os.Message;

/** The mono debug screen's handler: message 1 shows the lamp's power and brightness as a status report does, message 4 applies the light sensor's target brightness. */
class MonoLightHandler extends Handler {
    private final MonoLightActivity activity;

    MonoLightHandler(MonoLightActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            new StatusChangeRunnable(activity, msg.what, activity.mDevice.getSettings()).run();
        } else if (msg.what == 4) {
            activity.mDevice.setBrightness(activity.targetBrightness);
        }
    }
}
