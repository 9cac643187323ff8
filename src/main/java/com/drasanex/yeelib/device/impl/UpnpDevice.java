/*
 * Every setter goes through invoke, which passes the action and value to light.a and, only when
 * that returns true, applies the matching local change, raises STATUS_SETTINGS and stores the
 * device; a false result is logged with lastMode and leaves the settings untouched. The
 * constructor reads the starting values once through light.b and parses them with no fallback.
 * startColorFlow packs all colours into one string argument.
 */
package com.drasanex.yeelib.device.impl;

import com.drasanex.yeelib.data.DeviceDataProvider;
import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.device.base.DeviceSettings.DeviceMode;
import com.drasanex.yeelib.utils.Logger;

import org.fourthline.cling.model.meta.RemoteService;
import org.fourthline.cling.model.types.ServiceType;
import org.fourthline.cling.model.types.UDAServiceType;

/**
 * A light found on the network over UPnP, its state read from the light's state variables: each command is an action of its LightControl service; once the light
 * takes it, the state is applied here, stored and told to the status listeners.
 */
public class UpnpDevice extends Device2 {
    public static final ServiceType LIGHT_SERVICE = new UDAServiceType("LightControl", 1);

    /**
     * Every command goes through this one service.
     */
    private final RemoteService light;
    /** The mode the light was in before the last mode switch. */
    private DeviceMode lastMode;

    public UpnpDevice(String deviceId, String name, RemoteService light) {
        // Fixed model string and deviceType 0, whatever light was found.
        super(deviceId, name, "melvonix.light.color1", 0);
        this.light = light;
        // The mode text must equal a DeviceMode constant name exactly and the numbers must parse
        // as decimal ints; otherwise valueOf or parseInt throws and no device is built.
        getSettings().setMode(DeviceMode.valueOf(light.b("mode")));
        getSettings().setBrightness(Integer.parseInt(light.b("bright")));
        getSettings().setColorTemperature(Integer.parseInt(light.b("ct")));
        getSettings().setColor(Integer.parseInt(light.b("color")));
        // Power counts as on only for the exact text on; anything else is off.
        setOn("on".equals(light.b("power")));
        setConnectionState(STATE_CONNECTED);
    }

    public void setDeviceMode(DeviceMode mode) {
        // Sends the constant's name, e.g. DEVICE_MODE_FLOW.
        invoke("SetMode", mode.name(), () -> getSettings().setMode(mode));
    }

    public void setLastMode(DeviceMode mode) {
        // Only feeds the refusal log in invoke.
        lastMode = mode;
    }

    public void setColor(int color) {
        // Masked to 24 bits both in the argument and locally, so the two agree.
        invoke("SetColor", String.valueOf(color & 0xFFFFFF), () -> getSettings().setColor(color & 0xFFFFFF));
    }

    @Override
    public void setColor(long color) {
        setColor((int) color);
    }

    public void setColorTemperature(int ct) {
        invoke("SetCT", String.valueOf(ct), () -> getSettings().setColorTemperature(ct));
    }

    public void setBright(long bright) {
        // Sent as the full long but stored narrowed to int.
        invoke("SetBright", String.valueOf(bright), () -> getSettings().setBrightness((int) bright));
    }

    /** The control view's power switch: the hue starts as the light comes on. */
    public void startHue() {
        turnOn();
    }

    @Override
    public void turnOn() {
        invoke("SetPower", "on", () -> setOn(true));
    }

    @Override
    public void turnOff() {
        invoke("SetPower", "off", () -> setOn(false));
    }

    /** A flow through the colours, interval milliseconds each, at the given brightness. */
    public void startColorFlow(int interval, int[] colors, int bright) {
        StringBuilder expression = new StringBuilder();
        for (int color : colors) {
            // Each colour adds a group interval,1,colour,bright, comma-joined; e.g. interval 500,
            // colours {0xFF0000, 0x0000FF}, bright 80 give 500,1,16711680,80,500,1,255,80, and no
            // colours give an empty string.
            expression.append(expression.length() == 0 ? "" : ",").append(interval).append(",1,")
                    .append(color & 0xFFFFFF).append(',').append(bright);
        }
        invoke("StartCf", expression.toString(), () -> getSettings().setMode(DeviceMode.DEVICE_MODE_FLOW));
    }

    private void invoke(String action, String value, Runnable onDone) {
        // On a false result nothing local changes and no listener is told.
        if (!light.a(action, value)) {
            Logger.error("UPNP_DEVICE", action + " " + value + " refused, last mode " + lastMode);
            return;
        }
        // Local change, then notice, then store, so listeners already see the new settings.
        onDone.run();
        notifyStatusChange(STATUS_SETTINGS);
        DeviceDataProvider.updateDevice(this);
    }
}
