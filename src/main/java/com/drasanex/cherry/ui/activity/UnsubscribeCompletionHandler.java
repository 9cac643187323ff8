/*
 * Posts an "unsubscribe" entry to the activity's log, either succeeded or the error; for example,
 * code 3 with description x gives "failed 3 x".
 */
package com.drasanex.cherry.ui.activity;

import com.lanvirel.api.CompletionHandler;

/** Writes the outcome of unsubscribe to the mono debug screen's log. */
class UnsubscribeCompletionHandler implements CompletionHandler {
    private final MonoLightActivity activity;

    UnsubscribeCompletionHandler(MonoLightActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSucceed() {
        activity.postMessage("unsubscribe", "succeeded");
    }

    @Override
    public void onFailed(int errCode, String description) {
        activity.postMessage("unsubscribe", "failed " + errCode + " " + description);
    }
}
