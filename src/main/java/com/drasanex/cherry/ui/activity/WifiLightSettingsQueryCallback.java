/*
 * Forwards the queried light settings to the activity's sendSettings. On failure, only an error
 * line with the code and message is logged; nothing is sent or shown to the user.
 */
package com.drasanex.cherry.ui.activity;

import com.drasanex.yeelib.settings.LightSettings;
import com.drasanex.yeelib.utils.Logger;
import com.lanvirel.common.device.Callback;

/** Hands the light settings the account keeps for the light to the screen, which applies them. */
class WifiLightSettingsQueryCallback implements Callback<LightSettings> {
    private final WifiLightActivity activity;

    WifiLightSettingsQueryCallback(WifiLightActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(LightSettings settings) {
        activity.sendSettings(settings);
    }

    @Override
    public void onFailure(int errorCode, String message) {
        Logger.error(WifiLightActivity.logTag, "no light settings: " + errorCode + " " + message);
    }
}
