/*
 * Adds the ceiling light's own commands to the shared Wi-Fi base: powerOn passes set_power and the
 * mode to send and reads no result, while addRemote uses call, whose reply alone decides whether
 * the handler hears success or failure.
 */
package com.drasanex.yeelib.device.impl;

import com.drasanex.yeelib.device.base.WifiDevice;
import com.drasanex.yeelib.device.types.NightLightDevice;
import com.drasanex.yeelib.device.types.RemoteControlModel;
import com.lanvirel.api.CompletionHandler;
import com.lanvirel.common.abstractdevice.AbstractDevice;

/** The ceiling light: a Wi-Fi lamp with a night light, that remote controls pair with. */
public class CeilingDevice extends WifiDevice implements NightLightDevice, RemoteControlModel {
    public static final int TYPE = 14;

    public CeilingDevice(AbstractDevice miotDevice) {
        super(miotDevice, TYPE);
    }

    /** Powers on in a mode: 0 as the lamp last was, 1 the main light, 2 the night light. */
    @Override
    public void powerOn(int mode) {
        send("set_power", "on", mode);
    }

    /** Asks the lamp to bind the remote in pairing mode near it; the handler hears how it went, on a worker. */
    @Override
    public void addRemote(final CompletionHandler handler) {
        // A new thread per request keeps the blocking call off the caller's thread, so the handler
        // runs on that thread, not the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Any non-null reply counts as success, whatever it holds; a null reply gives
                // failure code -1.
                if (call("bind_remote") != null) {
                    handler.onSucceed();
                } else {
                    handler.onFailed(-1, "no remote bound");
                }
            }
        }).start();
    }
}
