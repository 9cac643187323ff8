/*
 * Finishes the firmware upgrade screen when its title bar's back button is clicked; it does
 * nothing to an upgrade already in progress.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;

/** The firmware upgrade screen's back button. */
class WifiFirmwareTitleBarListener implements View.OnClickListener {
    private final WifiFirmwareUpgradeActivity activity;

    WifiFirmwareTitleBarListener(WifiFirmwareUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
