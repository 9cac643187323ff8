/*
 * Describes one spec action and also holds the out values of its last call, so its state changes
 * after each call.
 */
package com.lanvirel.service.spec.definitions;

import java.util.ArrayList;
import java.util.List;

/**
 * An action's type URN and description, and the out values of its last call.
 */
public class ActionDefinition {
    private final String type;
    private final String description;
    /**
     * Starts as an empty list, so before any call getOut gives an empty list rather than null.
     */
    private List<Object> out = new ArrayList<>();

    public ActionDefinition(String type, String description) {
        this.type = type;
        this.description = description;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns the list itself, so a caller's changes affect the stored one.
     */
    public List<Object> getOut() {
        return out;
    }

    public void setOut(List<Object> out) {
        this.out = out;
    }
}
