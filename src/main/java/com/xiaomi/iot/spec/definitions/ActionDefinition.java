/*
 * Holds an action's type, its description, and the property types it takes in and gives out.
 */
package com.xiaomi.iot.spec.definitions;

import com.xiaomi.iot.spec.definitions.urn.ActionType;
import com.xiaomi.iot.spec.definitions.urn.PropertyType;

import java.util.ArrayList;
import java.util.List;

public class ActionDefinition {
    private ActionType type;
    private String description;
    private List<PropertyType> in = new ArrayList<>();
    private List<PropertyType> out = new ArrayList<>();

    /**
     * Both argument lists are copied into the instance's own lists, so later changes to inArgs or
     * outArgs do not reach this object. A null list leaves the matching list empty.
     */
    public ActionDefinition(ActionType actionType, String description, List<PropertyType> inArgs, List<PropertyType> outArgs) {
        this.type = actionType;
        this.description = description;
        if (inArgs != null) {
            this.in.addAll(inArgs);
        }
        if (outArgs != null) {
            this.out.addAll(outArgs);
        }
    }

    public String description() {
        return description;
    }

    public void description(String description) {
        this.description = description;
    }

    /**
     * Returns the internal list itself, so adding to it changes this definition. The same holds
     * for out().
     */
    public List<PropertyType> in() {
        return this.in;
    }

    public List<PropertyType> out() {
        return this.out;
    }

    public ActionType type() {
        return type;
    }

    public void type(ActionType type) {
        this.type = type;
    }
}
