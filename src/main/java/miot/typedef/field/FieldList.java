/*
 * Stores values in a hash map keyed by each field's name, so two definitions with the same name
 * share one slot and a later set replaces the earlier value.
 */
package miot.typedef.field;

import com.lanvirel.common.field.FieldDefinition;

import java.util.HashMap;
import java.util.Map;

/**
 * Values keyed by field, for example a device's new Name.
 */
public class FieldList {
    private final Map<String, Object> values = new HashMap<>();

    public Object getValue(FieldDefinition field) {
        return values.get(field.getName());
    }

    public void setValue(FieldDefinition field, Object value) {
        values.put(field.getName(), value);
    }
}
