/*
 * Holds one property's definition with a mutable value and a validity flag; a new property starts
 * with a null value marked invalid.
 */
package miot.typedef.property;

/**
 * A property and the value last read into it; a value that could not be read is marked invalid.
 */
public class Property {
    private final PropertyDefinition definition;
    private Object value;
    private boolean valueValid;

    public Property(PropertyDefinition definition) {
        this.definition = definition;
    }

    public PropertyDefinition getDefinition() {
        return definition;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Storing any value, null included, marks it valid; call setValueValid(false) afterwards to
     * flag a failed read.
     */
    public void setValue(Object value) {
        this.value = value;
        this.valueValid = true;
    }

    public boolean isValueValid() {
        return valueValid;
    }

    public void setValueValid(boolean valueValid) {
        this.valueValid = valueValid;
    }
}
