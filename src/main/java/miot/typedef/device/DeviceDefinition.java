/*
 * Declares the device's "name" field as a string-typed FieldDefinition.
 */
package miot.typedef.device;

import com.lanvirel.common.field.FieldDefinition;

import miot.typedef.property.DataType;

/**
 * The fields of a device that can be modified.
 */
public class DeviceDefinition {
    public static FieldDefinition Name = new FieldDefinition("name", DataType.STRING);
}
