/*
 * Holds the static context and a shared LogCollector, plus a singleton that offers a network
 * check.
 */
package com.drasanex.yeelib.managers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drasanex.yeelib.utils.LogCollector;

/**
 * The application context for the library's code that runs outside a screen. It is set when the app's
 * process starts (DeviceDataProvider.onCreate runs before any component), and by the first screen.
 */
public class AppManager {
    public static Context appContext;
    public static final LogCollector logCollector = new LogCollector();

    private static final AppManager instance = new AppManager();

    public static AppManager getInstance() {
        return instance;
    }

    public boolean isNetworkAvailable() {
        // Returns false when there is no connectivity service, no active network, or the active
        // network is not connected. appContext must already be set.
        ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
