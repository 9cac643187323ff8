/*
 * Holds one reading of the timer as a plain value: the enabled flag and the two lengths are fixed
 * once built, while the two countdowns have setters so a holder can count them down without
 * building a new object.
 */
package com.drasanex.yeelib.device.feature;

/** A lamp's work/rest (PDO) timer: whether it runs, its work and break minutes, and the minutes left of each. */
public class PdoInfo {
    private final boolean enabled;
    private final int workTime;
    private final int breakTime;
    /**
     * No range check anywhere: whatever the caller passes is kept as is, zero or negative
     * included.
     */
    private int workCountdown;
    private int restCountdown;

    public PdoInfo(boolean enabled, int workTime, int breakTime, int workCountdown, int restCountdown) {
        this.enabled = enabled;
        this.workTime = workTime;
        this.breakTime = breakTime;
        this.workCountdown = workCountdown;
        this.restCountdown = restCountdown;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getWorkTime() {
        return workTime;
    }

    public int getBreakTime() {
        return breakTime;
    }

    public int getWorkCountdown() {
        return workCountdown;
    }

    public void setWorkCountdown(int workCountdown) {
        this.workCountdown = workCountdown;
    }

    public int getRestCountdown() {
        return restCountdown;
    }

    public void setRestCountdown(int restCountdown) {
        this.restCountdown = restCountdown;
    }
}
