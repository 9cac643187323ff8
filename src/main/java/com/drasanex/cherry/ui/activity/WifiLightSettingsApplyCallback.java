/*
 * Logs under WifiLightActivity's tag whether applying the light settings succeeded; success names
 * the device model, and failure gives only the description, not the error code.
 */
package com.drasanex.cherry.ui.activity;

import com.drasanex.yeelib.utils.Logger;
import com.lanvirel.api.CompletionHandler;

/** Logs whether the light settings were kept. */
class WifiLightSettingsApplyCallback implements CompletionHandler {
    private final WifiLightActivity activity;

    WifiLightSettingsApplyCallback(WifiLightActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSucceed() {
        Logger.log(WifiLightActivity.logTag, "light settings kept for " + activity.device.getModel());
    }

    @Override
    public void onFailed(int errCode, String description) {
        Logger.error(WifiLightActivity.logTag, "light settings not kept: " + description);
    }
}
