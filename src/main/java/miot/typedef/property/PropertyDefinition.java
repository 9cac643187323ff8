/*
 * Immutable pair of the name a property goes by in requests and the DataType its values take; both
 * are stored as given.
 */
package miot.typedef.property;

/**
 * A device property as its requests name it ("power", "bright", ...) and its type.
 */
public class PropertyDefinition {
    private final String internalName;
    private final DataType dataType;

    public PropertyDefinition(String internalName, DataType dataType) {
        this.internalName = internalName;
        this.dataType = dataType;
    }

    public String getInternalName() {
        return internalName;
    }

    public DataType getDataType() {
        return dataType;
    }
}
