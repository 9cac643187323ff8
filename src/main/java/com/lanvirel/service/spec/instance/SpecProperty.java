/*
 * Holds one property instance: its iid, its definition and its current value. setValue converts
 * the input through the definition's format and checks it against the definition. It stores the
 * result only if both steps succeed, so a rejected input leaves the previous value in place.
 */
package com.lanvirel.service.spec.instance;

import com.lanvirel.service.spec.definitions.PropertyDefinition;
import com.lanvirel.service.spec.definitions.data.DataValue;

public class SpecProperty {
    private int iid;
    private PropertyDefinition propertyDefinition;
    /**
     * Null until the first successful setValue.
     */
    private DataValue value;

    public SpecProperty(int iid, PropertyDefinition propertyDefinition) {
        this.iid = iid;
        this.propertyDefinition = propertyDefinition;
    }


    public int getIid() {
        return iid;
    }

    public PropertyDefinition getPropertyDefinition() {
        return propertyDefinition;
    }

    /**
     * Returns null before any value has been accepted, and otherwise the boxed value, for example
     * a Long for uint32.
     */
    public Object getValue() {
        if (value == null)
            return null;
        return value.getObjectValue();
    }

    public void setIid(int iid) {
        this.iid = iid;
    }

    public void setPropertyDefinition(PropertyDefinition propertyDefinition) {
        this.propertyDefinition = propertyDefinition;
    }

    /**
     * The value can be a Integer according to the Property Definitions
     * @param obj Integer String Boolean...
     */
    public boolean setValue(Object obj) {
        // Requires a non-null definition. A null from createValue means the input could not be
        // converted to the definition's format.
        DataValue dataValue = propertyDefinition.getFormat().createValue(obj);
        if (dataValue == null)
            return false;

        if (!propertyDefinition.validate(dataValue))
            return false;

        value = dataValue;
        return true;
    }
}
