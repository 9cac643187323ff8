/*
 * Holds a device's spec type, its description and its services, keyed by service iid.
 */
package com.lanvirel.service.spec.instance;

import java.util.HashMap;
import java.util.Map;

/**
 * A device's spec instance: its services by iid.
 */
public class SpecDevice {
    private final String type;
    private final String description;
    private final Map<Integer, SpecService> services = new HashMap<>();

    public SpecDevice(String type, String description) {
        this.type = type;
        this.description = description;
    }

    /**
     * Returns the live map: callers add services to it, and a second service with the same iid
     * replaces the first.
     */
    public Map<Integer, SpecService> getServices() {
        return services;
    }
}
