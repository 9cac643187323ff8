package com.drasanex.yeelib.device.types;

/** A lamp the app talks to directly, whose status is asked for when its screen opens. */
public interface DirectConnectDevice {
}
