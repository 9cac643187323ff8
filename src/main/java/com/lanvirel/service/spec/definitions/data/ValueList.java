/*
 * Restricts a property to a fixed set of values, each stored as a converted ValueDefinition.
 */
package com.lanvirel.service.spec.definitions.data;

import java.util.List;

/**
 * The values a property may take.
 */
public class ValueList extends ConstraintValue {
    private final List<ValueDefinition> values;

    public ValueList(List<ValueDefinition> values) {
        this.values = values;
    }

    @Override
    public boolean validate(DataValue value) {
        // The first equal entry wins, and entries with a null value never match; the value checked
        // must not be null.
        for (ValueDefinition v : values) {
            if (value.equals(v.getValue())) {
                return true;
            }
        }
        return false;
    }
}
