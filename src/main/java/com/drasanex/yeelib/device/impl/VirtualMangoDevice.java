/*
 * Adds alternate method names that forward to the matching DrasanexDevice setters, so those
 * changes are stored and announced, plus setMode, which writes the preset values itself.
 */
package com.drasanex.yeelib.device.impl;

import com.drasanex.yeelib.device.base.DeviceSettings.DeviceMode;
import com.drasanex.yeelib.device.models.WhiteLightDevice;

/** A virtual mango desk lamp: a virtual light with the lamp's preset modes (read, computer). */
public class VirtualMangoDevice extends DrasanexDevice implements WhiteLightDevice {
    public VirtualMangoDevice(String deviceId, String name, String model, int deviceType) {
        super(deviceId, name, model, deviceType);
    }

    /** Read is 100% at 4000 K, computer 30% at 2700 K; off is the power's state and leaves the mode. */
    public void setMode(DeviceMode mode) {
        if (mode == DeviceMode.DEVICE_MODE_OFF) {
            return;
        }
        if (mode == DeviceMode.DEVICE_MODE_READ) {
            getSettings().setBrightness(100);
            getSettings().setColorTemperature(4000);
        } else if (mode == DeviceMode.DEVICE_MODE_COMPUTER) {
            getSettings().setBrightness(30);
            getSettings().setColorTemperature(2700);
        }
        // Unlike the other setters, setMode saves but sends no status notice; for a mode other
        // than read or computer only the mode changes.
        getSettings().setMode(mode);
        saveState(getSettings());
    }

    public void setBrightness(int bright) {
        // The long cast picks the inherited setBrightness(long), not this method, so there is no
        // recursion.
        setBrightness((long) bright);
    }

    public void setColor(int color) {
        setRgb(color);
    }

    public void setColorTemperature(long ct) {
        // Narrowed to int for setCt, which also switches the mode to sunshine.
        setCt((int) ct);
    }

    public void setFlow(int interval, int[] colors, int bright) {
        startFlow(interval, colors, bright);
    }

    public void startHue() {
        hueStart();
    }

    public void startAnimation() {
        animationStart();
    }

    public boolean needShowRedSpot() {
        return false;
    }
}
