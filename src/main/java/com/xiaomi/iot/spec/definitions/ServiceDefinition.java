/*
 * Describes a service type by the property, action and event types it contains, each split into a
 * required list and an optional list.
 */
package com.xiaomi.iot.spec.definitions;

import com.xiaomi.iot.spec.definitions.urn.ActionType;
import com.xiaomi.iot.spec.definitions.urn.EventType;
import com.xiaomi.iot.spec.definitions.urn.PropertyType;
import com.xiaomi.iot.spec.definitions.urn.ServiceType;

import java.util.ArrayList;
import java.util.List;

public class ServiceDefinition {
    private ServiceType type;
    private String description;
    /**
     * All six lists start empty and are never reassigned, so no getter returns null.
     */
    private List<PropertyType> requiredProperties = new ArrayList<>();
    private List<PropertyType> optionalProperties = new ArrayList<>();
    private List<ActionType> requiredActions = new ArrayList<>();
    private List<ActionType> optionalActions = new ArrayList<>();
    private List<EventType> requiredEvents = new ArrayList<>();
    private List<EventType> optionalEvents = new ArrayList<>();

    /**
     * Each list argument is copied into the matching internal list, and a null argument leaves
     * that list empty. Later changes to the caller's lists do not reach this object.
     */
    public ServiceDefinition(ServiceType type,
                             String description,
                             List<PropertyType> requiredProto,
                             List<PropertyType> optionalProto,
                             List<ActionType> requiredActions,
                             List<ActionType> optionalActions,
                             List<EventType> requiredEvents,
                             List<EventType> optionalEvents) {
        this.type = type;
        this.description = description;
        if (requiredProto != null) {
            this.requiredProperties.addAll(requiredProto);
        }
        if (optionalProto != null) {
            this.optionalProperties.addAll(optionalProto);
        }
        // The parameters share the field names, so the this. prefix is what picks the field.
        // Without it, the parameter list would be added to itself.
        if (requiredActions != null) {
            this.requiredActions.addAll(requiredActions);
        }
        if (optionalActions != null) {
            this.optionalActions.addAll(optionalActions);
        }
        if (requiredEvents != null) {
            this.requiredEvents.addAll(requiredEvents);
        }
        if (optionalEvents != null) {
            this.optionalEvents.addAll(optionalEvents);
        }
    }

    public String description() {
        return description;
    }

    public void description(String description) {
        this.description = description;
    }

    /**
     * Each list getter returns the live internal list, so additions through it change the
     * definition.
     */
    public List<ActionType> optionalActions() {
        return this.optionalActions;
    }

    public List<EventType> optionalEvents() {
        return this.optionalEvents;
    }

    public List<PropertyType> optionalProperties() {
        return this.optionalProperties;
    }

    public List<ActionType> requiredActions() {
        return this.requiredActions;
    }

    public List<EventType> requiredEvents() {
        return this.requiredEvents;
    }

    public List<PropertyType> requiredProperties() {
        return this.requiredProperties;
    }

    public ServiceType type() {
        return type;
    }

    public void type(ServiceType type) {
        this.type = type;
    }
}
