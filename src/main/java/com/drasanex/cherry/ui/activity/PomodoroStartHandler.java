/*
 * Logs the result of a startPomodoro request through MangoLightActivity's postLogMessage. It
 * differs from PomodoroHandler only in its title, so the two calls can be told apart in the log.
 */
package com.drasanex.cherry.ui.activity;

import com.lanvirel.api.CompletionHandler;

/** Writes the outcome of a startPomodoro call to the desk lamp debug screen's log. */
class PomodoroStartHandler implements CompletionHandler {
    private final MangoLightActivity activity;

    PomodoroStartHandler(MangoLightActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSucceed() {
        activity.postLogMessage("startPomodoro", "succeeded");
    }

    @Override
    public void onFailed(int errCode, String description) {
        activity.postLogMessage("startPomodoro", "failed " + errCode + " " + description);
    }
}
