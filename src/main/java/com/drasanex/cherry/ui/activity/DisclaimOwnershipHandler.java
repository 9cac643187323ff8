/*
 * Reports the result of a disclaimOwnership request as a titled line on MonoLightActivity through
 * its postMessage method, whether the request succeeds or fails.
 */
package com.drasanex.cherry.ui.activity;

import com.lanvirel.api.CompletionHandler;

/** Writes the outcome of disclaimOwnership to the mono debug screen's log. */
class DisclaimOwnershipHandler implements CompletionHandler {
    private final MonoLightActivity activity;

    DisclaimOwnershipHandler(MonoLightActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSucceed() {
        activity.postMessage("disclaimOwnership", "succeeded");
    }

    @Override
    public void onFailed(int errCode, String description) {
        // The code and text are joined with spaces, so code 5 with "busy" reads "failed 5 busy".
        activity.postMessage("disclaimOwnership", "failed " + errCode + " " + description);
    }
}
