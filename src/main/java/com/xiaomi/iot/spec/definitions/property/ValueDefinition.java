/*
 * Pairs a data value with a text description. The value is either given directly or built from a
 * raw object through a DataFormat.
 */
package com.xiaomi.iot.spec.definitions.property;

import com.xiaomi.iot.spec.definitions.property.data.DataFormat;
import com.xiaomi.iot.spec.definitions.property.data.DataValue;

public class ValueDefinition {
    private String description;
    private DataValue value;

    /**
     * Leaves both the value and the description null.
     */
    public ValueDefinition() {

    }

    /**
     * createValue returns null when it cannot build a value from obj, and the constructor then
     * throws IllegalArgumentException naming the value, its class and the description.
     */
    public ValueDefinition(DataFormat format, Object obj, String description) {
        this.description = description;
        this.value = format.createValue(obj);
        if (this.value == null) {
            throw new IllegalArgumentException("invalid value: " + obj
                    + " type: " + obj.getClass().getSimpleName()
                    + " description: " + description);
        }
    }

    /**
     * Stores the value with no format conversion or check, and it may be null.
     */
    public ValueDefinition(DataValue value, String description) {
        this.value = value;
        this.description = description;
    }

    public String description() {
        return description;
    }

    public void description(String description) {
        this.description = description;
    }

    public void setValue(DataValue value) {
        this.value = value;
    }

    public DataValue value() {
        return value;
    }
}
