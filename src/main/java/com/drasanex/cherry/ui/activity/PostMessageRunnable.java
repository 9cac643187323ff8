/*
 * Captures a title and a message when it is built and appends them to the log text when it is run.
 */
package com.drasanex.cherry.ui.activity;

/** Appends one titled line to the mono debug screen's log. */
class PostMessageRunnable implements Runnable {
    private final MonoLightActivity activity;
    private final String title;
    private final String message;

    PostMessageRunnable(MonoLightActivity activity, String title, String message) {
        this.activity = activity;
        this.title = title;
        this.message = message;
    }

    @Override
    public void run() {
        // The newline comes first, so each entry starts its own line: title "sensor" with message
        // "on" adds "\nsensor:on".
        activity.mtextViewLog.append("\n" + title + ":" + message);
    }
}
