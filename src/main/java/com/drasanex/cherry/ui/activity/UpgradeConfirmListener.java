/*
 * Disables confirm before the query, so repeated taps cannot start a second query; UpgradeHandler
 * enables it again only after a failure.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;

/** Confirms the upgrade: the upgrade info is asked for first, and the upgrade follows. */
class UpgradeConfirmListener implements View.OnClickListener {
    private final WifiFirmwareUpgradeActivity activity;

    UpgradeConfirmListener(WifiFirmwareUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mBtnConfirm.setEnabled(false);
        activity.queryUpgradeInfo();
    }
}
