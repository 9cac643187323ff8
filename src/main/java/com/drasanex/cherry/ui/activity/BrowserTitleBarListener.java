/*
 * Works for any Activity passed in: a click just calls finish on it, with no prompt.
 */
package com.drasanex.cherry.ui.activity;

import android.app.Activity;
import android.view.View;

/** The title bar's back button: closes the screen. */
class BrowserTitleBarListener implements View.OnClickListener {
    private final Activity activity;

    BrowserTitleBarListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
