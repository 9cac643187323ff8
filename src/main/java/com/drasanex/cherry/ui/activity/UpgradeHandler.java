/*
 * Main-thread handler that turns upgrade messages into firmware screen updates: progress in arg1,
 * failure text in obj, or already latest. It shares upgradeStep, the progress bar, confirm and the
 * status text with the activity.
 */
package com.drasanex.cherry.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import com.drasanex.cherry.R;
import com.drasanex.yeelib.device.models.FirmwareInfo;

/** Shows the upgrade on the firmware screen: each progress step, the end (the lamp runs the latest version), a failure, or that the firmware is already the latest. */
class UpgradeHandler extends Handler {
    static final int MSG_PROGRESS = 1;
    static final int MSG_FAILED = 2;
    static final int MSG_LATEST = 3;

    private final WifiFirmwareUpgradeActivity activity;

    UpgradeHandler(WifiFirmwareUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        FirmwareInfo info = activity.device.getFirmwareInfo();
        if (msg.what == MSG_PROGRESS) {
            activity.upgradeStep = msg.arg1;
            activity.mProgressBar.setProgress(msg.arg1);
            // Below 100 only the bar moves. At 100 the firmware info is rebuilt with the latest
            // version as both current and latest, so the lamp counts as up to date.
            if (msg.arg1 < 100) {
                return;
            }
            activity.device.setFirmwareInfo(new FirmwareInfo(info.getLatestVersion(), info.getLatestVersion(), info.getReleaseNote()));
            activity.mCurrentVersion.setText(info.getLatestVersion());
            activity.mAlreadyLatestVersion.setText(R.string.fw_upgrade_done);
        } else if (msg.what == MSG_FAILED) {
            activity.mAlreadyLatestVersion.setText(activity.getString(R.string.fw_upgrade_failed) + ": " + msg.obj);
            activity.mBtnConfirm.setEnabled(true);
            activity.mAlreadyLatestVersion.setVisibility(View.VISIBLE);
            // Failure re-enables confirm and leaves it visible for a retry, so it returns before
            // the code below hides it.
            return;
        } else {
            activity.mAlreadyLatestVersion.setText(R.string.fw_upgrade_already_latest);
        }
        // The done and already-latest cases both end here: confirm hides and the status text
        // shows.
        activity.mBtnConfirm.setVisibility(View.GONE);
        activity.mAlreadyLatestVersion.setVisibility(View.VISIBLE);
    }
}
