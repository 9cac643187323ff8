/*
 * Pairs an instance id and an ActionType with a description and two lists of integers, in and out.
 */
package com.xiaomi.iot.spec.instance;

import com.xiaomi.iot.spec.definitions.urn.ActionType;

import java.util.ArrayList;
import java.util.List;

public class Action {
    private int instanceID;
    private ActionType type;
    private String description;
    private List<Integer> in = new ArrayList<>();
    private List<Integer> out = new ArrayList<>();

    public Action(int instanceID, ActionType type, String description) {
        this.instanceID = instanceID;
        this.type = type;
        this.description = description;
    }

    public Action(int instanceID, ActionType type, String description, List<Integer> in, List<Integer> out) {
        this.instanceID = instanceID;
        this.type = type;
        this.description = description;
        // addAll copies the caller's elements into this object's own lists, so later changes to
        // the caller's lists do not show here; a null list throws NullPointerException.
        this.in.addAll(in);
        this.out.addAll(out);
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

    /**
     * Returns the live list, not a copy, so callers can add or remove entries in place; out()
     * works the same way.
     */
    public List<Integer> in() {
        return in;
    }

    public List<Integer> out() {
        return out;
    }

    public ActionType type() {
        return type;
    }

    public void type(ActionType type) {
        this.type = type;
    }

}
