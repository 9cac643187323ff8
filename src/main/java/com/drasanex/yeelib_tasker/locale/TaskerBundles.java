/*
 * Builds and checks the extras the host stores for one configured plug-in action. The edit screen
 * writes them with generateBundle, and isBundleValid decides whether a stored bundle can still be
 * run.
 */
package com.drasanex.yeelib_tasker.locale;

import android.content.Context;
import android.os.Bundle;

import com.drasanex.yeelib.action.DeviceAction;

/** The plug-in bundle the host keeps for one configured action: the device, the action and its parameter. */
public class TaskerBundles {
    public static final String EXTRA_DEVICE_ID = "com.drasanex.tasker.extra.DEVICE_ID";
    public static final String EXTRA_ACTION = "com.drasanex.tasker.extra.ACTION";
    public static final String EXTRA_PARAM = "com.drasanex.tasker.extra.PARAM";

    /**
     * Only deviceId, action and param go into the bundle, under the same three keys isBundleValid
     * reads back.
     */
    public static Bundle generateBundle(Context context, String message, String deviceId, String action, String param) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_DEVICE_ID, deviceId);
        bundle.putString(EXTRA_ACTION, action);
        bundle.putString(EXTRA_PARAM, param);
        return bundle;
    }

    /** A bundle names a device and one of the actions, and carries a parameter. */
    public static boolean isBundleValid(Bundle bundle) {
        // An empty device id fails like a missing one, but an empty param passes; only an absent
        // param fails.
        if (bundle == null || bundle.getString(EXTRA_DEVICE_ID, "").isEmpty() || bundle.getString(EXTRA_PARAM) == null) {
            return false;
        }
        // The action matches a DeviceAction name regardless of case, so an action stored in lower
        // case still finds its constant. A missing action matches nothing and fails.
        for (DeviceAction action : DeviceAction.values()) {
            if (action.name().equalsIgnoreCase(bundle.getString(EXTRA_ACTION))) {
                return true;
            }
        }
        return false;
    }
}
