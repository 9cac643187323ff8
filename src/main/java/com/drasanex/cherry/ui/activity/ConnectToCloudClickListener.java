/*
 * On click, subscribes MonoLightActivity's device using that screen's own subscribeHandler and
 * propertyListener, so results go where the activity directs them.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;

/** Connects the lamp to the cloud: the same subscription as the subscribe button. */
class ConnectToCloudClickListener implements View.OnClickListener {
    private final MonoLightActivity activity;

    ConnectToCloudClickListener(MonoLightActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mDevice.subscribe(activity.subscribeHandler, activity.propertyListener);
    }
}
