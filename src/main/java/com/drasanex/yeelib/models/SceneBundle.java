/*
 * Builds bundles by taking a snapshot of each given device. sceneOf reads the device's settings
 * into a Scene, and createFromId keeps those scenes in a LinkedHashMap keyed by device id, so
 * iteration follows the order the devices were given. create adds a fresh random id, the name and
 * the remote id on top of createFromId, which on its own leaves the name unset and the remote id
 * empty. Readers then ask for scenes by device id through containsDevice and getScene.
 */
package com.drasanex.yeelib.models;

import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.device.base.DeviceSettings;
import com.drasanex.yeelib.device.base.DeviceSettings.DeviceMode;
import com.drasanex.yeelib.device.flow.model.DeviceColor;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A named set of devices, each with its scene: the light state the device had when it joined the bundle.
 * A bundle from the cloud carries its remote id, one made here an empty one.
 */
public class SceneBundle {
    private String id;
    private String remoteId = "";
    private String name;
    /**
     * Insertion order is kept; a device id given twice keeps its first position but holds the
     * later scene.
     */
    private final Map<String, Scene> scenes = new LinkedHashMap<>();

    public static SceneBundle create(List<Device2> devices, String name, String remoteId) {
        // Ids are "bundle." followed by a random UUID, so two calls with the same devices still
        // give distinct bundles.
        SceneBundle bundle = createFromId(devices, "bundle." + UUID.randomUUID());
        bundle.name = name;
        bundle.remoteId = remoteId;
        return bundle;
    }

    /** The bundle under this id with these devices; its name is the stored one's. */
    public static SceneBundle createFromId(List<Device2> devices, String id) {
        SceneBundle bundle = new SceneBundle();
        bundle.id = id;
        for (Device2 device : devices) {
            // Null entries are skipped, so an all-null list yields an empty bundle.
            if (device != null) {
                bundle.scenes.put(device.getDeviceId(), sceneOf(device));
            }
        }
        return bundle;
    }

    private static Scene sceneOf(Device2 device) {
        DeviceSettings settings = device.getSettings();
        DeviceMode mode = settings.getMode();
        List<DeviceColor> steps = settings.getFlowColors();
        // One flow step per stored flow colour, each at the device's current brightness; an empty
        // flow list gives an empty array, not null.
        Scene.FlowExpression[] flows = new Scene.FlowExpression[steps.size()];
        for (int i = 0; i < flows.length; i++) {
            flows[i] = new Scene.FlowExpression(steps.get(i).getInterval(), 1, steps.get(i).getColor(), settings.getBrightness());
        }
        // Colour mode maps to "color" and flow mode to "cf"; every other mode falls back to "ct".
        String action = mode == DeviceMode.DEVICE_MODE_COLOR ? "color" : mode == DeviceMode.DEVICE_MODE_FLOW ? "cf" : "ct";
        return new Scene(device.getName(), action, settings.getBrightness(), settings.getColorTemperature(),
                settings.getColor(), flows);
    }

    public String getId() {
        return id;
    }

    public String getRemoteId() {
        return remoteId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean containsDevice(String deviceId) {
        return scenes.containsKey(deviceId);
    }

    /** The ids of the bundle's devices. */
    public Collection<String> getDevices() {
        // This is a live key view: it follows the map, and removing an id from it removes that
        // scene too.
        return scenes.keySet();
    }

    public Scene getScene(String deviceId) {
        return scenes.get(deviceId);
    }
}
