/*
 * Describes a device type by its description and by the service types it must have and may have.
 */
package com.xiaomi.iot.spec.definitions;

import com.xiaomi.iot.spec.definitions.urn.DeviceType;
import com.xiaomi.iot.spec.definitions.urn.ServiceType;

import java.util.ArrayList;
import java.util.List;

public class DeviceDefinition {
    private DeviceType type;
    private String description;
    private List<ServiceType> requiredServices = new ArrayList<>();
    private List<ServiceType> optionalServices = new ArrayList<>();

    /**
     * Leaves the description null and both service lists empty.
     */
    public DeviceDefinition(DeviceType type) {
        this.type = type;
    }

    /**
     * Copies each list into the object's own list, so the caller's list stays independent. A null
     * list leaves the matching list empty.
     */
    public DeviceDefinition(DeviceType type, String description,
                            List<ServiceType> requiredServiceList,
                            List<ServiceType> optionalServiceList) {
        this.type = type;
        this.description = description;
        if (requiredServiceList != null) {
            this.requiredServices.addAll(requiredServiceList);
        }
        if (optionalServiceList != null) {
            this.optionalServices.addAll(optionalServiceList);
        }
    }

    public String description() {
        return description;
    }

    public void description(String description) {
        this.description = description;
    }

    /**
     * Returns the live internal list, so edits through it change this definition. The same holds
     * for requiredServices.
     */
    public List<ServiceType> optionalServices() {
        return this.optionalServices;
    }

    public List<ServiceType> requiredServices() {
        return this.requiredServices;
    }

    /**
     * There is no setter for the type, so it is fixed once the object is built.
     */
    public DeviceType type() {
        return type;
    }
}
