/*
 * Wraps a boolean so BOOL properties can be built from spec or user values and compared in value
 * lists.
 */
package com.lanvirel.service.spec.definitions.data.value;

import com.lanvirel.service.spec.definitions.data.DataValue;

/**
 * A boolean value; it has no order, so a range never holds it.
 */
public class Vbool extends DataValue {
    private final boolean value;

    public Vbool(boolean value) {
        this.value = value;
    }

    /**
     * Accepts a Boolean or the text "true"/"false"; anything else gives null.
     */
    public static Vbool valueOf(Object obj) {
        if (obj instanceof Boolean) {
            return new Vbool((Boolean) obj);
        }
        // The texts match exactly, so "TRUE" or "1" give null, and the caller treats that value as
        // invalid.
        if ("true".equals(obj) || "false".equals(obj)) {
            return new Vbool(Boolean.parseBoolean((String) obj));
        }
        return null;
    }

    @Override
    public Object getObjectValue() {
        return value;
    }

    @Override
    public boolean lessEquals(DataValue d) {
        return false;
    }

    @Override
    public boolean validate(DataValue min, DataValue max) {
        return false;
    }

    @Override
    public boolean validate(DataValue min, DataValue max, DataValue step) {
        return false;
    }

    @Override
    public boolean equals(Object o) {
        // Equality by the flag alone lets ValueList match Vbool(true) against a list entry built
        // from "true".
        return o instanceof Vbool && ((Vbool) o).value == value;
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals, so equal values always give the same hash.
        return value ? 1 : 0;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
