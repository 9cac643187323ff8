/*
 * Implementers switch the lamp on in the mode the int selects.
 */
package com.drasanex.yeelib.device.types;

/** A lamp with a night light: it can be powered straight into a mode (0 normal, 1 night light). */
public interface NightLightDevice {
    void powerOn(int mode);
}
