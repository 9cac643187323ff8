/*
 * Pairs an instance id and an EventType with a description and a list of integer arguments.
 */
package com.xiaomi.iot.spec.instance;

import com.xiaomi.iot.spec.definitions.urn.EventType;

import java.util.ArrayList;
import java.util.List;

public class Event {
    private int instanceID;
    private EventType type;
    private String description;
    private List<Integer> arguments = new ArrayList<>();

    /**
     * Leaves the type and description null and the id 0 until the setters are called.
     */
    public Event() {

    }

    public Event(int instanceID, EventType type, String description, List<Integer> arguments) {
        this.instanceID = instanceID;
        this.type = type;
        this.description = description;
        // Copies the elements into this object's own list; a null argument list throws
        // NullPointerException.
        this.arguments.addAll(arguments);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Integer> arguments() {
        return arguments;
    }

    public String description() {
        return description;
    }

    public void description(String description) {
        this.description = description;
    }

    public int iid() {
        return instanceID;
    }

    public void iid(int instanceID) {
        this.instanceID = instanceID;
    }

    public EventType type() {
        return type;
    }

    public void type(EventType type) {
        this.type = type;
    }

}
