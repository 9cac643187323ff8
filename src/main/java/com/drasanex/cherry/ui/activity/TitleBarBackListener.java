/*
 * Finishes whichever Activity it was built with on click, so any screen can use it for its title
 * bar's back button.
 */
package com.drasanex.cherry.ui.activity;

import android.app.Activity;
import android.view.View;

/** A title bar's back: closes its screen. */
class TitleBarBackListener implements View.OnClickListener {
    private final Activity activity;

    TitleBarBackListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
