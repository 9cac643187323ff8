package com.xiaomi.iot.spec.definitions;

import com.xiaomi.iot.spec.definitions.urn.EventType;
import com.xiaomi.iot.spec.definitions.urn.PropertyType;

import java.util.ArrayList;
import java.util.List;

public class EventDefinition {
    private EventType type;
    private List<PropertyType> arguments = new ArrayList<>();
    private String description;

    /**
     * Unlike the other definitions, arguments must not be null, because addAll on null throws
     * NullPointerException.
     */
    public EventDefinition(EventType eventType, String description, List<PropertyType> arguments) {
        this.type = eventType;
        this.description = description;
        this.arguments.addAll(arguments);
    }

    /**
     * Returns the live list, so changes alter this definition.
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
