/*
 * Declares what every format's value offers: its plain Java object, ordering, and range checks
 * with or without a step.
 */
package com.xiaomi.iot.spec.definitions.property.data;

/**
 * A property value in one of the spec formats.
 */
public abstract class DataValue {
    public abstract Object getObjectValue();

    public abstract boolean lessEquals(DataValue value);

    public abstract boolean validate(DataValue min, DataValue max);

    public abstract boolean validate(DataValue min, DataValue max, DataValue step);
}
