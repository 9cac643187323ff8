package io.fabric.sdk.android;

import android.content.Context;

/** Stand-in for Fabric, the crash-reporting host: with() starts the kits, which here report to nobody. */
public class Fabric {

    public static Fabric with(Context context, Kit... kits) {
        // Ignores the context and kits and returns a new object on every call, whereas Fabric.with
        // starts the kits and returns one shared instance.
        return new Fabric();
    }
}
