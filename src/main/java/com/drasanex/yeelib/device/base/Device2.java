/*
 * Holds what every device shares: its id, name, model, type, one DeviceSettings, the power and
 * connection state, and two listener lists that hear of changes. The light operations here only
 * change the settings and notify; subclasses override them to reach real lamps. The convenience
 * calls such as startHueAdjust, startAnimation and applyScene go through the overridable methods,
 * so an override changes them too. Status listeners receive the kind of change together with the
 * shared settings object; connection listeners receive the previous and the new state.
 */
package com.drasanex.yeelib.device.base;

import com.drasanex.yeelib.data.DeviceDataProvider;
import com.drasanex.yeelib.device.property.DelayState;
import com.drasanex.yeelib.device.flow.model.DeviceColor;
import com.drasanex.yeelib.models.Scene;
import com.lanvirel.common.device.Device;
import com.drasanex.yeelib.device.models.DeviceFeatures;
import com.drasanex.yeelib.listeners.DeviceStatusListener;
import com.drasanex.yeelib.listeners.SceneCallback;
import com.drasanex.yeelib.managers.DeviceManager;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The root of every device kind and group: its identity, power, connection, light state and features, and
 * the listeners told when these change. A device read back from the store is a plain Device2 until its kind
 * registers a live one with DeviceManager.
 */
public class Device2 {
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTED = 11;

    public static final int STATUS_POWER = 1;
    public static final int STATUS_SETTINGS = 2;

    /** Settings property 2: the delay-off, a DelayState. */
    public static final int PROPERTY_DELAY = 2;
    /** Commands: read the state back, start the delay-off, cancel it. */
    public static final int COMMAND_STATUS = 2;
    public static final int COMMAND_DELAY_ON = 10;
    public static final int COMMAND_DELAY_OFF = 14;

    private final String deviceId;
    private final String name;
    private final String model;
    private final int deviceType;
    /**
     * One settings object per device, handed to every status listener, so listeners see the live
     * values rather than a snapshot.
     */
    private final DeviceSettings settings = new DeviceSettings();
    private final DeviceFeatures features;
    private boolean on;
    private int connectionState = STATE_DISCONNECTED;
    /** Reachable through the cloud; set by the kinds that have one. */
    protected boolean online;

    /**
     * Copy-on-write lists let a listener unregister itself while being notified without a
     * ConcurrentModificationException.
     */
    private final List<DeviceStatusListener> statusListeners = new CopyOnWriteArrayList<>();
    private final List<SceneCallback> connectionListeners = new CopyOnWriteArrayList<>();

    public Device2(String deviceId, String name, String model, int deviceType) {
        this(deviceId, name, model, deviceType, new DeviceFeatures(EnumSet.allOf(DeviceFeatures.FeatureButton.class)));
    }

    protected Device2(String deviceId, String name, String model, int deviceType, DeviceFeatures features) {
        this.deviceId = deviceId;
        this.name = name;
        this.model = model;
        this.deviceType = deviceType;
        this.features = features;
        // The delay property is present from construction onward, which setDelayMinutes and
        // WifiDevice rely on when they cast and read it; it starts disabled, with 15 in both
        // numeric fields.
        settings.setProperty(PROPERTY_DELAY, new DelayState(false, 15, 15));
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getName() {
        return name;
    }

    public String getModel() {
        return model;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public DeviceSettings getSettings() {
        return settings;
    }

    public DeviceFeatures getFeatures() {
        return features;
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
        // Listeners hear STATUS_POWER on every call, even when the value did not change.
        notifyStatusChange(STATUS_POWER);
    }

    /** Switches the light on; the kinds that reach a lamp send it the command. */
    public void turnOn() {
        setOn(true);
    }

    public void turnOff() {
        setOn(false);
    }

    /** Has the device kinds find their devices again; the kinds that hold a link connect it. */
    public void connect() {
        DeviceManager.getInstance().refreshDevices();
    }

    public boolean isConnected() {
        return connectionState == STATE_CONNECTED;
    }

    /** Between disconnected and connected. */
    public boolean isConnecting() {
        // Any state value other than the two constants counts as connecting.
        return connectionState != STATE_DISCONNECTED && connectionState != STATE_CONNECTED;
    }

    /** Takes the scene's light state, on. */
    public void applyScene(Scene scene) {
        // The scene writes into the settings first, so the power notification that follows already
        // carries the new state, and a settings notification comes after it.
        scene.applyTo(settings);
        setOn(true);
        notifyStatusChange(STATUS_SETTINGS);
    }

    /** Upgrading its firmware, or being bound to the account: no kind here does either. */
    public boolean isUpgrading() {
        return false;
    }

    public boolean isBinding() {
        return false;
    }

    // The light operations. Each kind sends them to its lamp and a group to each member; here only the state is kept.
    public void setBrightness(long bright) {
        settings.setBrightness((int) bright);
        notifyStatusChange(STATUS_SETTINGS);
    }

    /** The colour as 0xRRGGBB (an alpha byte above is dropped). */
    public void setColor(long color) {
        settings.setMode(DeviceSettings.DeviceMode.DEVICE_MODE_COLOR);
        // The cast to int comes before the mask: 0xFF00FF00 becomes 0x00FF00, green.
        settings.setColor((int) color & 0xFFFFFF);
        notifyStatusChange(STATUS_SETTINGS);
    }

    public void setColorTemperature(int ct) {
        settings.setMode(DeviceSettings.DeviceMode.DEVICE_MODE_SUNSHINE);
        settings.setColorTemperature(ct);
        notifyStatusChange(STATUS_SETTINGS);
    }

    /** Flows through the colours, each shown for interval ms, at this brightness. */
    public void startColorFlow(int interval, int[] colors, int bright) {
        List<DeviceColor> steps = new ArrayList<>();
        for (int color : colors) {
            // Every step gets the same interval, and the flow list is replaced rather than
            // appended to.
            steps.add(new DeviceColor(color & 0xFFFFFF, interval));
        }
        settings.setFlowColors(steps);
        settings.setBrightness(bright);
        settings.setMode(DeviceSettings.DeviceMode.DEVICE_MODE_FLOW);
        notifyStatusChange(STATUS_SETTINGS);
    }

    /** The control view's power switch: the hue starts as the light comes on. */
    public void startHueAdjust() {
        // Goes through turnOn, so a subclass's turnOn, the one that sends a real command, is what
        // runs.
        turnOn();
    }

    /** The control view's power switch: the animation starts as the light goes off. */
    public void startAnimation() {
        turnOff();
    }

    public boolean isOnline() {
        return online;
    }

    public int getConnectionState() {
        return connectionState;
    }

    /** Whose the device is: one this phone found is its own; the cloud's kinds say. */
    public Device.Ownership getOwnership() {
        return Device.Ownership.MINE;
    }

    /** Whether the more button marks news in the device's settings; none of the kinds has any yet. */
    public boolean getRedSpotFlag() {
        return false;
    }

    public void setConnectionState(int newState) {
        int previous = connectionState;
        connectionState = newState;
        for (SceneCallback listener : connectionListeners) {
            // Every listener is called, even when the new state equals the old one.
            listener.onConnectionStateChanged(previous, newState);
        }
    }

    /** Tells the status listeners that the state changed; the kinds call it after applying a report. */
    public void notifyStatusChange(int type) {
        for (DeviceStatusListener listener : statusListeners) {
            // Runs on whatever thread changed the state; for the LAN and Wi-Fi kinds that is their
            // worker thread.
            listener.onStatusChange(type, settings);
        }
    }

    public void registerStatusListener(DeviceStatusListener listener) {
        statusListeners.add(listener);
    }

    public void unregisterStatusListener(DeviceStatusListener listener) {
        statusListeners.remove(listener);
    }

    public void registerConnectionListener(SceneCallback listener) {
        connectionListeners.add(listener);
    }

    public void unregisterConnectionListener(SceneCallback listener) {
        connectionListeners.remove(listener);
    }

    /** Keeps the delay-off minutes, whether or not the delay is on. */
    public void setDelayMinutes(int minutes) {
        // The cast relies on the DelayState set in the constructor; the enabled flag is carried
        // over and both numeric fields take the new minutes.
        DelayState delay = (DelayState) settings.getProperty(PROPERTY_DELAY);
        settings.setProperty(PROPERTY_DELAY, new DelayState(delay.isEnabled(), minutes, minutes));
    }

    /**
     * Sends a command to the device (COMMAND_*; the delay ones carry a DelayState). A device with no host keeps
     * the delay itself; the kinds with one send it on.
     */
    public void sendCommand(int command, Object value) {
        if (command == COMMAND_DELAY_ON || command == COMMAND_DELAY_OFF) {
            // The value is stored as given, and setDelayMinutes later casts it to DelayState, so
            // delay commands must carry one. Other commands change nothing here but still notify.
            settings.setProperty(PROPERTY_DELAY, value);
        }
        notifyStatusChange(STATUS_SETTINGS);
    }

    /** The current state becomes the one the device starts with: the store keeps it. */
    public void saveAsDefault() {
        // Only the app's store is written; WifiDevice overrides this to tell the lamp instead.
        DeviceDataProvider.updateDevice(this);
    }
}
