/*
 * Completion handler that logs a line under WifiControlViewActivity's tag on success, and an error
 * line with the code and description on failure; nothing reaches the screen.
 */
package com.drasanex.cherry.ui.activity;

import com.drasanex.yeelib.utils.Logger;
import com.lanvirel.api.CompletionHandler;

/** Logs how the report of the lamp to the statistics went. */
class StatisticsCallback implements CompletionHandler {
    private final WifiControlViewActivity activity;

    StatisticsCallback(WifiControlViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSucceed() {
        Logger.log(WifiControlViewActivity.TAG, "device reported");
    }

    @Override
    public void onFailed(int errCode, final String description) {
        Logger.error(WifiControlViewActivity.TAG, "device report failed: " + errCode + " " + description);
    }
}
