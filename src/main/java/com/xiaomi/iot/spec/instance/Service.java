/*
 * Groups a service's properties, actions and events into HashMaps keyed by each member's iid(),
 * alongside the service's own instance id, ServiceType and description. The list constructor first
 * builds empty maps through the basic constructor and then fills them. The getters return the live
 * maps, so callers edit the contents in place.
 */
package com.xiaomi.iot.spec.instance;

import com.xiaomi.iot.spec.definitions.urn.ServiceType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Service {
    private int instanceID;
    private ServiceType type;
    private String description;
    private Map<Integer, Property> properties;
    private Map<Integer, Action> actions;
    private Map<Integer, Event> events;

    public Service(int instanceID, ServiceType type, String description) {
        this.properties = new HashMap<>();
        this.actions = new HashMap<>();
        this.events = new HashMap<>();
        this.instanceID = instanceID;
        this.type = type;
        this.description = description;
    }

    public Service(int instanceID,
                   ServiceType type,
                   String description,
                   List<Property> properties,
                   List<Action> actions,
                   List<Event> events) {
        // Must run first so the maps exist before the loops put into them.
        this(instanceID, type, description);
        for (Property p : properties) {
            // A later member with the same iid replaces an earlier one. Keys are read only here,
            // so changing a member's iid afterwards leaves it under its old key; the same holds
            // for actions and events.
            this.properties.put(p.iid(), p);
        }
        for (Action a : actions) {
            this.actions.put(a.iid(), a);
        }
        for (Event e : events) {
            this.events.put(e.iid(), e);
        }
    }

    public Map<Integer, Action> actions() {
        return actions;
    }

    public String description() {
        return description;
    }

    public void description(String description) {
        this.description = description;
    }

    public Map<Integer, Event> events() {
        return events;
    }

    public int iid() {
        return instanceID;
    }

    public void iid(int instanceID) {
        this.instanceID = instanceID;
    }

    /**
     * Returns the live map, not a copy, as do actions() and events().
     */
    public Map<Integer, Property> properties() {
        return properties;
    }

    public ServiceType type() {
        return type;
    }

    public void type(ServiceType type) {
        this.type = type;
    }

}
