/*
 * Describes one field by its name and DataType; only the name can be read back.
 */
package com.lanvirel.common.field;

import miot.typedef.property.DataType;

/**
 * The name and type of one field of a record such as People's tokens.
 */
public class FieldDefinition {
    private final String name;
    private final DataType dataType;

    public FieldDefinition(String name, DataType dataType) {
        this.name = name;
        this.dataType = dataType;
    }

    public String getName() {
        return name;
    }
}
