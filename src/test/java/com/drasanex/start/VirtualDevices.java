/*
 * Sets the application context, then adds one virtual device for every entry of
 * DrasanexDevice.MODELS.
 */
package com.drasanex.start;

import com.drasanex.yeelib.device.impl.DrasanexDevice;
import com.drasanex.yeelib.managers.AppManager;

import org.robolectric.RuntimeEnvironment;

/** Start hook (START_BEFORE=com.drasanex.start.VirtualDevices): adds the six virtual devices, as their add buttons and rows do. */
public class VirtualDevices implements Runnable {
    @Override
    public void run() {
        AppManager.appContext = RuntimeEnvironment.getApplication();
        // Kinds are indices into MODELS, from 0 up to its length minus one; Groups later looks up
        // kinds 0, 2 and 4 by their model strings.
        for (int kind = 0; kind < DrasanexDevice.MODELS.length; kind++) {
            DrasanexDevice.add(kind);
        }
    }
}
