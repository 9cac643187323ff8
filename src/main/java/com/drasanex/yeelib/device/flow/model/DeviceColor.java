/*
 * An immutable colour and duration pair; DrasanexDevice builds a flow as a list of these, one per
 * colour, all with the same interval.
 */
package com.drasanex.yeelib.device.flow.model;

/** One step of a colour flow: its colour and how long it lasts, in milliseconds. */
public class DeviceColor {
    private final int color;
    private final int interval;

    public DeviceColor(int color, int interval) {
        this.color = color;
        this.interval = interval;
    }

    public int getColor() {
        return color;
    }

    public int getInterval() {
        return interval;
    }
}
