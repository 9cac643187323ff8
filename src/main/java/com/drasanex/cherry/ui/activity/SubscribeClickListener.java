/*
 * Subscribes the activity's device, passing the handler that reports the outcome and the listener
 * that receives property changes.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;

/** Subscribes to the lamp's property reports. */
class SubscribeClickListener implements View.OnClickListener {
    private final MonoLightActivity activity;

    SubscribeClickListener(MonoLightActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mDevice.subscribe(activity.subscribeHandler, activity.propertyListener);
    }
}
