/*
 * Pairs a call target with the list of properties to read from it. Both references are kept and
 * returned as given, so callers share the same list.
 */
package miot.typedef.device.invocation;

import java.util.List;

import miot.typedef.property.Property;

/**
 * Properties of one device to read.
 */
public class PropertyInfo {
    private final InvokeInfo invokeInfo;
    private final List<Property> properties;

    public PropertyInfo(InvokeInfo invokeInfo, List<Property> properties) {
        this.invokeInfo = invokeInfo;
        this.properties = properties;
    }

    public InvokeInfo getInvokeInfo() {
        return invokeInfo;
    }

    public List<Property> getProperties() {
        return properties;
    }
}
