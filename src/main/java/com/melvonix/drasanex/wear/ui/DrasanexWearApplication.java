/*
 * Sets up crash reporting and the API manager's shared context when the app starts, then handles
 * any uncaught exception by passing the throwable to that manager, pausing one second and ending
 * the process.
 */
package com.melvonix.drasanex.wear.ui;

import android.app.Application;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.melvonix.drasanex.wear.managers.DrasanexGoogleApiManager;

import io.fabric.sdk.android.Fabric;

public class DrasanexWearApplication extends Application implements Thread.UncaughtExceptionHandler{

    @Override
    public void onCreate() {
        super.onCreate();
        DrasanexGoogleApiManager.mContext = this;
        Fabric.with(this, new Crashlytics());
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.d("WEAR_DEVICE","uncaughtException occurs!!!");
        DrasanexGoogleApiManager.getInstance().buildExceptionData(ex);
        try {
            // Waits one second before System.exit(0) ends the process, so the report call above is
            // not cut off at once.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        System.exit(0);
    }
}
