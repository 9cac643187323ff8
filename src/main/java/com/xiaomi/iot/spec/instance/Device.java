/*
 * Pairs a DeviceType and a description with the device's services, stored in a HashMap keyed by
 * each service's iid().
 */
package com.xiaomi.iot.spec.instance;

import com.xiaomi.iot.spec.definitions.urn.DeviceType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Device {
    private DeviceType type;
    private String description;
    private Map<Integer, Service> services;

    public Device(DeviceType type, String description) {
        this.services = new HashMap<>();
        this.type = type;
        this.description = description;
    }

    public Device(DeviceType type, String description, List<Service> services) {
        this.services = new HashMap<>();
        this.type = type;
        this.description = description;
        for (Service service : services) {
            // A later service with the same iid replaces an earlier one. Keys are read once here,
            // so changing a service's iid afterwards does not re-key the map.
            this.services.put(service.iid(), service);
        }
    }

    public String description() {
        return this.description;
    }

    public void description(String description) {
        this.description = description;
    }

    /**
     * Returns the live map, so callers add or remove services directly.
     */
    public Map<Integer, Service> services() {
        return this.services;
    }

    public DeviceType type() {
        return type;
    }

    public void type(DeviceType type) {
        this.type = type;
    }
}
