/*
 * Logs the result of a pomodoro request on MangoLightActivity through postLogMessage under the
 * title "pomodoro". A failure carries the error code and description, as in "failed 2 offline".
 */
package com.drasanex.cherry.ui.activity;

import com.lanvirel.api.CompletionHandler;

/** Writes the outcome of a pomodoro call to the desk lamp debug screen's log. */
class PomodoroHandler implements CompletionHandler {
    private final MangoLightActivity activity;

    PomodoroHandler(MangoLightActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSucceed() {
        activity.postLogMessage("pomodoro", "succeeded");
    }

    @Override
    public void onFailed(int errCode, String description) {
        activity.postLogMessage("pomodoro", "failed " + errCode + " " + description);
    }
}
