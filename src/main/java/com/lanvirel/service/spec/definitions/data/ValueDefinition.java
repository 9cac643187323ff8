/*
 * Builds one allowed entry of a ValueList by converting the raw spec value through the property's
 * format.
 */
package com.lanvirel.service.spec.definitions.data;

/**
 * One allowed value and its description; null value when obj is not in the format.
 */
public class ValueDefinition {
    private final DataValue value;
    private final String description;

    public ValueDefinition(DataFormat format, Object obj, String description) {
        // The value is null when conversion fails, and ValueList then never matches this entry.
        this.value = format.createValue(obj);
        this.description = description;
    }

    public DataValue getValue() {
        return value;
    }
}
