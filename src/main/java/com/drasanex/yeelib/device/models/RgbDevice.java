/*
 * Implementers take brightness and colour, each as a long value.
 */
package com.drasanex.yeelib.device.models;

/** An RGB light with no white (the light strip). */
public interface RgbDevice {
    void setBrightness(long bright);

    void setColor(long color);
}
