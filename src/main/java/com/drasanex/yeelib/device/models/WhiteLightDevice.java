/*
 * Only brightness is asked of implementers, passed as a long value.
 */
package com.drasanex.yeelib.device.models;

/** A white light with brightness and colour temperature (the desk lamp). */
public interface WhiteLightDevice {
    void setBrightness(long bright);
}
