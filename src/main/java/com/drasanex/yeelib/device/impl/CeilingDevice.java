package com.drasanex.yeelib.device.impl;

import com.drasanex.yeelib.device.base.WifiDevice;
import com.drasanex.yeelib.device.types.NightLightDevice;
import com.lanvirel.common.abstractdevice.AbstractDevice;

/** The ceiling light: a Wi-Fi lamp with a night light. */
public class CeilingDevice extends WifiDevice implements NightLightDevice {
    public static final int TYPE = 14;

    public CeilingDevice(AbstractDevice miotDevice) {
        super(miotDevice, TYPE);
    }

    /** Powers on in a mode: 0 as the lamp last was, 1 the main light, 2 the night light. */
    @Override
    public void powerOn(int mode) {
        send("set_power", "on", mode);
    }
}
