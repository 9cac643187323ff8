/*
 * Makes the same subscribe call, with the same handler and property listener, as
 * SubscribeClickListener, so its outcome is logged the same way.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;

/** Subscribes to the lamp's topic: its property reports. */
class SubscribeTopicClickListener implements View.OnClickListener {
    private final MonoLightActivity activity;

    SubscribeTopicClickListener(MonoLightActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mDevice.subscribe(activity.subscribeHandler, activity.propertyListener);
    }
}
