/*
 * Describes one spec property and decides whether a DataValue is acceptable for it, combining the
 * format's class check with the optional range or list.
 */
package com.lanvirel.service.spec.definitions;

import com.lanvirel.service.spec.definitions.data.ConstraintValue;
import com.lanvirel.service.spec.definitions.data.DataFormat;
import com.lanvirel.service.spec.definitions.data.DataValue;

/**
 * A property's type URN, description, format and, if any, its range or list of values.
 */
public class PropertyDefinition {
    private final String type;
    private final String description;
    private final DataFormat format;
    private final ConstraintValue constraintValue;

    public PropertyDefinition(String type, String description, DataFormat format, ConstraintValue constraintValue) {
        this.type = type;
        this.description = description;
        this.format = format;
        this.constraintValue = constraintValue;
    }

    public String getType() {
        return type;
    }

    public DataFormat getFormat() {
        return format;
    }

    /**
     * A value of the format passes when there is no constraint or the constraint holds it.
     */
    public boolean validate(DataValue value) {
        // The format check runs first, so a value of another class fails even with no constraint.
        // For example, a BOOL property without a constraint accepts Vbool(false) but refuses any
        // non-Vbool value.
        return format.check(value) && (constraintValue == null || constraintValue.validate(value));
    }
}
