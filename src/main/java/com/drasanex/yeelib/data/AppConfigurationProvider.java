/*
 * Reads and writes one boolean in the app's private preferences file, through the application
 * context that AppManager holds.
 */
package com.drasanex.yeelib.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.drasanex.yeelib.managers.AppManager;

/** The app's settings kept between runs: the home-screen widget's skin. */
public class AppConfigurationProvider {
    private static final String PREFERENCES = "app_configuration";
    private static final String WIDGET_SKIN = "widget_skin_enabled";

    /**
     * Looked up on every call, so it follows whatever context AppManager holds at that moment.
     */
    private static SharedPreferences preferences() {
        return AppManager.appContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** On by default: the widget draws over a dark background. A process whose application sets no context (the
     * watch app's) keeps the default. */
    public static boolean isWidgetSkinEnabled() {
        return AppManager.appContext == null || preferences().getBoolean(WIDGET_SKIN, true);
    }

    /**
     * Needs AppManager.appContext to be set, unlike the reader; apply updates memory at once and
     * writes to disk in the background.
     */
    public static void setWidgetSkinEnabled(boolean enabled) {
        preferences().edit().putBoolean(WIDGET_SKIN, enabled).apply();
    }
}
