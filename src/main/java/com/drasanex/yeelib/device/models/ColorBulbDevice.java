/*
 * Implementers take both brightness and colour as long values.
 */
package com.drasanex.yeelib.device.models;

/** A colour bulb. */
public interface ColorBulbDevice {
    void setBrightness(long bright);

    void setColor(long color);
}
