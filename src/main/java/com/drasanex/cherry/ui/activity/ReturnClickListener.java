/*
 * Click listener that finishes whichever Activity it was built with, so that screen closes and the
 * one beneath it shows again.
 */
package com.drasanex.cherry.ui.activity;

import android.app.Activity;
import android.view.View;

/** The title bar's return button: closes the screen. */
class ReturnClickListener implements View.OnClickListener {
    private final Activity activity;

    ReturnClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
