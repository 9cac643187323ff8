/*
 * Subclasses decide what a value must satisfy; ValueList accepts only values equal to one of its
 * entries.
 */
package com.xiaomi.iot.spec.definitions.property;

import com.xiaomi.iot.spec.definitions.property.data.DataValue;

/**
 * A rule a property's value must keep: a range or a list of values.
 */
public abstract class ConstraintValue {
    public abstract boolean validate(DataValue value);
}
