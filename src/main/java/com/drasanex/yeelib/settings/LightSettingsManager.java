/*
 * Stores each model's settings as a JSON string in a private preferences file keyed by model, and
 * reports the outcome to the callback.
 */
package com.drasanex.yeelib.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvirel.api.CompletionHandler;

/** Keeps on the phone the light settings of each model, so its screens start from them. */
public class LightSettingsManager {
    private static LightSettingsManager instance;
    private final SharedPreferences preferences;

    private LightSettingsManager(Context context) {
        preferences = context.getSharedPreferences("light_settings", Context.MODE_PRIVATE);
    }

    public static synchronized LightSettingsManager getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton holds on to no screen.
            instance = new LightSettingsManager(context.getApplicationContext());
        }
        return instance;
    }

    public void applySettings(String model, LightSettings settings, CompletionHandler callback) {
        // commit writes synchronously and returns whether it succeeded; a later call for the same
        // model replaces the stored string.
        if (preferences.edit().putString(model, settings.values.toString()).commit()) {
            callback.onSucceed();
        } else {
            callback.onFailed(-1, "settings not stored");
        }
    }
}
