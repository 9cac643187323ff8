/*
 * Receives the upgrade query result, stores it as the device's firmware info, and then either
 * reports that it is already latest or starts the upgrade. Every outcome reaches UpgradeHandler as
 * a message, so the screen updates run on the handler's thread.
 */
package com.drasanex.cherry.ui.activity;

import com.drasanex.yeelib.device.models.MiotFirmwareInfo;
import com.lanvirel.common.device.Callback;
import com.lanvirel.common.device.firmware.MiotFirmware;

/** The upgrade info: a lamp already on its latest firmware is told so; else the upgrade starts and its progress goes to the screen's handler. */
class UpgradeInfoCallback implements Callback<MiotFirmware> {
    private final WifiFirmwareUpgradeActivity activity;

    UpgradeInfoCallback(WifiFirmwareUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(MiotFirmware firmware) {
        activity.device.setFirmwareInfo(new MiotFirmwareInfo(firmware));
        if (firmware.isLatestVersion()) {
            activity.handler.sendEmptyMessage(UpgradeHandler.MSG_LATEST);
            return;
        }
        // A 0% progress message goes first, so the bar resets before any real progress report
        // arrives.
        activity.handler.obtainMessage(UpgradeHandler.MSG_PROGRESS, 0, 0).sendToTarget();
        activity.device.upgradeFirmware(new Callback<Integer>() {
            @Override
            public void onSuccess(Integer percent) {
                activity.handler.obtainMessage(UpgradeHandler.MSG_PROGRESS, percent, 0).sendToTarget();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // Upgrade errors and query errors both become MSG_FAILED, with the error code in
                // arg1 and the text in obj.
                activity.handler.obtainMessage(UpgradeHandler.MSG_FAILED, errorCode, 0, message).sendToTarget();
            }
        });
    }

    @Override
    public void onFailure(int errorCode, String message) {
        activity.handler.obtainMessage(UpgradeHandler.MSG_FAILED, errorCode, 0, message).sendToTarget();
    }
}
