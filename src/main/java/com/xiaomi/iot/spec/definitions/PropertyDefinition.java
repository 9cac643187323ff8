/*
 * Describes one property: its type, description, access flags, data format, unit and optional
 * constraint. The readable, writable and notifiable accessors read and write the held Access
 * object. validate checks a value first against the format's Java class and then against the
 * constraint. Equality and hashing look only at the type.
 */
package com.xiaomi.iot.spec.definitions;

import com.xiaomi.iot.spec.definitions.property.Access;
import com.xiaomi.iot.spec.definitions.property.ConstraintValue;
import com.xiaomi.iot.spec.definitions.property.Unit;
import com.xiaomi.iot.spec.definitions.property.data.DataFormat;
import com.xiaomi.iot.spec.definitions.property.data.DataValue;
import com.xiaomi.iot.spec.definitions.urn.PropertyType;

public class PropertyDefinition {
    private PropertyType type;
    private String description;
    /**
     * These defaults apply only to the no-argument constructor. The full constructor overwrites
     * all of them with whatever it is given.
     */
    private Access access = new Access();
    private DataFormat format = DataFormat.UNKNOWN;
    private Unit unit = Unit.Undefined;
    private ConstraintValue constraintValue;

    public PropertyDefinition() {
    }

    /**
     * Stores every argument as given. A null access makes the readable, writable and notifiable
     * methods throw NullPointerException, and a null format does the same in validate.
     */
    public PropertyDefinition(PropertyType propertyType,
                              String description,
                              Access access,
                              DataFormat dataType,
                              ConstraintValue constraintValue,
                              Unit unit) {
        this.type = propertyType;
        this.description = description;
        this.access = access;
        this.format = dataType;
        this.unit = unit;
        this.constraintValue = constraintValue;
    }

    public Access access() {
        return this.access;
    }

    public ConstraintValue constraintValue() {
        return constraintValue;
    }

    public void constraintValue(ConstraintValue cValue) {
        this.constraintValue = cValue;
    }

    public String description() {
        return description;
    }

    public void description(String description) {
        this.description = description;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        PropertyDefinition installationDefinition = (PropertyDefinition) obj;
        if (type == null) {
            if (installationDefinition.type != null) {
                return false;
            }
        } else if (!type.equals(installationDefinition.type)) {
            return false;
        }
        return true;
    }

    public DataFormat format() {
        return format;
    }

    public void format(DataFormat dataType) {
        this.format = dataType;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        return result;
    }

    public void notifiable(boolean notifiable) {
        // Writes into the held Access object. When it came from the constructor, anyone else
        // holding that same Access sees the change too.
        access.setNotifiable(notifiable);
    }

    public boolean notifiable() {
        return access.isNotifiable();
    }

    public void readable(boolean readable) {
        access.setReadable(readable);
    }

    public boolean readable() {
        return access.isReadable();
    }

    public PropertyType type() {
        return type;
    }

    public void type(PropertyType type) {
        this.type = type;
    }

    public Unit unit() {
        return unit;
    }

    public void unit(Unit unit) {
        this.unit = unit;
    }

    /**
     * Checks in a fixed order: a null value fails, then a value that is not an instance of the
     * format's Java class fails, and only then is the constraint consulted.
     */
    public boolean validate(DataValue value) {
        if (value == null) {
            return false;
        }
        if (!format.getJavaClass().isInstance(value)) {
            return false;
        }
        // With no constraint set, any non-null value of the right class passes.
        if (constraintValue != null) {
            return constraintValue.validate(value);
        } else {
            return true;
        }
    }

    public void writable(boolean writable) {
        access.setWritable(writable);
    }

    public boolean writable() {
        return access.isWritable();
    }
}
