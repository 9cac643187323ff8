/*
 * Implementers take a brightness as a long; nothing else is asked of them.
 */
package com.drasanex.yeelib.device.models;

/** A light with brightness only (the mono bulb). */
public interface DimmableDevice {
    void setBrightness(long bright);
}
