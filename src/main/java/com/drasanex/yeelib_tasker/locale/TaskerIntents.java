/*
 * Guards against extras the host filled with classes this app cannot load, which throw when they
 * are first read.
 */
package com.drasanex.yeelib_tasker.locale;

import android.content.Intent;
import android.os.Bundle;

/** The host's intents may carry classes the app does not have; extras that can't be read are dropped. */
public class TaskerIntents {
    public static void scrubIntent(Intent intent) {
        if (intent != null) {
            // Any lookup makes the extras unparcel, so an unknown class throws here rather than
            // later in the screen.
            try {
                intent.hasExtra("");
            } catch (RuntimeException e) {
                // Dropping all extras leaves a readable but empty intent.
                intent.replaceExtras((Bundle) null);
            }
        }
    }

    public static void scrubBundle(Bundle bundle) {
        if (bundle != null) {
            try {
                bundle.containsKey("");
            } catch (RuntimeException e) {
                // An emptied bundle is then refused by isBundleValid.
                bundle.clear();
            }
        }
    }
}
