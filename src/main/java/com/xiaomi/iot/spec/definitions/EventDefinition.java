/*
 * Holds an event's type, its description, and the property types it carries as arguments.
 */
package com.xiaomi.iot.spec.definitions;

import com.xiaomi.iot.spec.definitions.urn.EventType;
import com.xiaomi.iot.spec.definitions.urn.PropertyType;

import java.util.ArrayList;
import java.util.List;

public class EventDefinition {
    private EventType type;
    /**
     * Starts empty and is never reassigned, so arguments() never returns null.
     */
    private List<PropertyType> arguments = new ArrayList<>();
    private String description;

    /**
     * A null arguments list, as when "arguments" is absent, leaves the list empty.
     */
    public EventDefinition(EventType eventType, String description, List<PropertyType> arguments) {
        this.type = eventType;
        this.description = description;
        if (arguments != null) {
            this.arguments.addAll(arguments);
        }
    }

    /**
     * Returns the internal list, so changes through it alter this definition directly.
     */
    public List<PropertyType> arguments() {
        return arguments;
    }

    public String description() {
        return description;
    }

    public void description(String description) {
        this.description = description;
    }

    public EventType type() {
        return type;
    }

    public void type(EventType type) {
        this.type = type;
    }
}
