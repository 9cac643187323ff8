/*
 * Watches for content changes and on each one restarts loader 0 with the activity as its
 * callbacks, so the list is queried afresh; selfChange is ignored.
 */
package com.drasanex.cherry.ui.activity;

import android.database.ContentObserver;
import android.os.Handler;

/** Loads the rule list again when the rules change. */
class InteractRuleObserver extends ContentObserver {
    private final InteractManagerActivity activity;

    InteractRuleObserver(InteractManagerActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        activity.getLoaderManager().restartLoader(0, null, activity);
    }
}
