/*
 * Binds an instance id to a PropertyDefinition and keeps its value state in a PropertyValue built
 * from that definition's format. New input goes through the format's createValue, then
 * definition.validate, and only then into PropertyValue.update. Replacing the definition rebuilds
 * the value holder and discards earlier state.
 */
package com.xiaomi.iot.spec.instance;

import com.xiaomi.iot.spec.definitions.PropertyDefinition;
import com.xiaomi.iot.spec.definitions.property.data.DataValue;

public class Property {
    private int instanceID;
    private PropertyDefinition definition;

    /**
     * Null until a definition is set, so cleanState, currentValue, isChanged and oldValue need a
     * definition set first, either by the constructor or by definition(...).
     */
    private volatile PropertyValue value;

    public Property() {

    }

    public Property(int instanceID) {
        this.instanceID = instanceID;
    }

    public Property(int instanceID, PropertyDefinition definition) {
        this.instanceID = instanceID;
        this.definition = definition;
        // The holder starts with the format's default as its old value and no current value.
        this.value = PropertyValue.create(definition.format());
    }

    public void cleanState() {
        this.value.cleanState();
    }

    public DataValue currentValue() {
        return this.value.getValue();
    }

    public PropertyDefinition definition() {
        return this.definition;
    }

    public void definition(PropertyDefinition definition) {
        this.definition = definition;
        this.value = PropertyValue.create(definition.format());
    }

    public int iid() {
        return this.instanceID;
    }

    public void iid(int instanceID) {
        this.instanceID = instanceID;
    }

    public boolean isChanged() {
        return this.value.isChanged();
    }

    public DataValue oldValue() {
        return this.value.getOldValue();
    }

    /**
     * Returns false for null or for a value the definition rejects. When forceSet is false the
     * value is only checked and never stored, so true means "would be accepted".
     */
    public boolean setDataValue(DataValue d, boolean forceSet) {
        if (d == null) {
            return false;
        }

        if (!definition.validate(d)) {
            return false;
        }

        if (forceSet) {
            value.update(d);
        }

        return true;
    }

    public boolean setValue(Object value) {
        // A value createValue cannot convert reaches setDataValue as null and makes this return
        // false.
        return setDataValue(this.definition.format().createValue(value), true);
    }

    /**
     * Validates without storing.
     */
    public boolean trySetValue(Object value) {
        return setDataValue(this.definition.format().createValue(value), false);
    }


}
