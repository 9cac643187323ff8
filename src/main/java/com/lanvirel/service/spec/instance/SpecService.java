/*
 * Holds one service's identity and its properties and actions, each map keyed by iid within the
 * service.
 */
package com.lanvirel.service.spec.instance;

import java.util.HashMap;
import java.util.Map;

/**
 * A service of a device: its properties and actions by iid.
 */
public class SpecService {
    private final int iid;
    private final String type;
    private final String description;
    private final Map<Integer, SpecProperty> properties = new HashMap<>();
    private final Map<Integer, SpecAction> actions = new HashMap<>();

    public SpecService(int iid, String type, String description) {
        this.iid = iid;
        this.type = type;
        this.description = description;
    }

    public int getIid() {
        return iid;
    }

    /**
     * Returns the live map; a property added under an existing iid replaces the earlier one.
     */
    public Map<Integer, SpecProperty> getProperties() {
        return properties;
    }

    /**
     * Returns the live map; a later action with the same iid replaces the earlier one.
     */
    public Map<Integer, SpecAction> getActions() {
        return actions;
    }
}
