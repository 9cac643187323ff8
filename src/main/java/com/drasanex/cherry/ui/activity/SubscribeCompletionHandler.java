/*
 * Posts a "subscribe" entry to the activity's log, either succeeded or the error; for example,
 * code 3 with description x gives "failed 3 x".
 */
package com.drasanex.cherry.ui.activity;

import com.lanvirel.api.CompletionHandler;

/** Writes the outcome of subscribe to the mono debug screen's log. */
class SubscribeCompletionHandler implements CompletionHandler {
    private final MonoLightActivity activity;

    SubscribeCompletionHandler(MonoLightActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSucceed() {
        activity.postMessage("subscribe", "succeeded");
    }

    @Override
    public void onFailed(int errCode, String description) {
        activity.postMessage("subscribe", "failed " + errCode + " " + description);
    }
}
