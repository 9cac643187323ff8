/*
 * Makes the same unsubscribe call, with the same handler, as UnsubscribeClickListener, so its
 * outcome is logged the same way.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;

/** Ends the subscription to the lamp's topic. */
class UnsubscribeTopicClickListener implements View.OnClickListener {
    private final MonoLightActivity activity;

    UnsubscribeTopicClickListener(MonoLightActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mDevice.unsubscribe(activity.unsubscribeHandler);
    }
}
