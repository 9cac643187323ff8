/*
 * Stores one boolean under the key "enabled" in the "notification" preferences; until it is set,
 * it reads as true, so notifications start enabled.
 */
package com.drasanex.yeelib.utils;

import android.content.Context;

import com.drasanex.yeelib.managers.AppManager;

/** The user's choice to be shown the app's notifications, kept in the preferences. */
public class NotificationUtils {
    private static final String PREFS = "notification";

    public static boolean isNotificationEnabled() {
        return AppManager.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("enabled", true);
    }

    public static void setNotificationEnabled(boolean enabled) {
        // apply updates memory at once and saves to disk in the background.
        AppManager.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("enabled", enabled).apply();
    }
}
