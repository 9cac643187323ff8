/*
 * Restricts a property to listed values and keeps each value's description for display.
 */
package com.xiaomi.iot.spec.definitions.property;

import com.xiaomi.iot.spec.definitions.property.data.DataValue;

import java.util.List;

/**
 * The values a property may take, each with its description.
 */
public class ValueList extends ConstraintValue {
    private final List<ValueDefinition> values;

    public ValueList(List<ValueDefinition> values) {
        this.values = values;
    }

    /**
     * Returns the list itself, not a copy.
     */
    public List<ValueDefinition> values() {
        return values;
    }

    @Override
    public boolean validate(DataValue value) {
        for (ValueDefinition v : values) {
            // Values are compared with equals, so the value checked must not be null, and an entry
            // whose value is null never matches.
            if (value.equals(v.value())) {
                return true;
            }
        }
        return false;
    }
}
