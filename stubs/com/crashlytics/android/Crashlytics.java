package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/** Stand-in for Crashlytics, Fabric's crash-reporting kit: it reports to nobody. */
public class Crashlytics extends Kit {
    /**
     * The real Crashlytics records the exception as a non-fatal, but this drops it.
     */
    public static void logException(Throwable throwable) {
    }
}
