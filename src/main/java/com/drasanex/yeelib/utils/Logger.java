/*
 * Static logging calls plus small app-information helpers. The helpers read through
 * AppManager.appContext, so that context must be set before they are called.
 */
package com.drasanex.yeelib.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.drasanex.yeelib.managers.AppManager;

/**
 * The library's log calls. The boolean argument asks for the line to be kept even in release builds; here
 * every line goes to the Android log.
 */
public class Logger {
    /** A debug build shows the log and LAN switches in the settings. */
    public static final boolean DEBUG = false;
    /** The app's own server (software update, feedback). */
    public static final String SERVER_URL = "http://api.example/api/v1/";

    public static void log(String tag, String message) {
        // The debug level is used for log; error below uses the error level.
        Log.d(tag, message);
    }

    public static void log(String tag, String message, boolean always) {
        log(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, String message, boolean always) {
        error(tag, message);
    }

    /** Bluetooth LE scans need the location permission from Android 6.0 on. */
    public static boolean isLocationPermissionRequired() {
        // VERSION_CODES.M is API level 23.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static String getVersionName() {
        try {
            // Looks up the app's own package; if the package manager cannot find it, the method
            // returns the empty string instead of throwing.
            return AppManager.appContext.getPackageManager().getPackageInfo(AppManager.appContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The cloud region the user chose (an AppConfiguration.Locale name), or "" before any choice. */
    public static String getLocale() {
        // The preferences file and the key are both named "locale", and setLocale writes to the
        // same place.
        return AppManager.appContext.getSharedPreferences("locale", Context.MODE_PRIVATE).getString("locale", "");
    }

    public static void setLocale(String locale) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getLocale call right after already sees the new value.
        AppManager.appContext.getSharedPreferences("locale", Context.MODE_PRIVATE).edit().putString("locale", locale).apply();
    }
}
