/*
 * An immutable snapshot: the constructor stores the flag and both minute counts as given, with no
 * range checks. The getters read back the flag and the delay length.
 */
package com.drasanex.yeelib.device.property;

/** A device's delay-off: whether it is on and its minutes (the delay and the time left). */
public class DelayState {
    private final boolean enabled;
    private final int minutes;
    private final int remaining;

    public DelayState(boolean enabled, int minutes, int remaining) {
        this.enabled = enabled;
        this.minutes = minutes;
        this.remaining = remaining;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getMinutes() {
        return minutes;
    }
}
