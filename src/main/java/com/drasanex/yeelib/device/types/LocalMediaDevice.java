package com.drasanex.yeelib.device.types;

/** A lamp that plays the phone's local media, so its screen asks for storage access. */
public interface LocalMediaDevice {
}
