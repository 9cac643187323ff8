package com.drasanex.yeelib.utils;

import android.os.Build;
import android.util.Log;

/**
 * The library's log calls. The boolean argument asks for the line to be kept even in release builds; here
 * every line goes to the Android log.
 */
public class Logger {
    public static void log(String tag, String message) {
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
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
