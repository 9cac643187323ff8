/*
 * A Urn whose kind is always UrnType.PROPERTY; the constructors pass their parts through with that
 * kind, and valueOf parses a string against it.
 */
package com.xiaomi.iot.spec.definitions.urn;

public class PropertyType extends Urn {
    private PropertyType() {
    }

    public PropertyType(String domain, String name, int version) {
        super(domain, UrnType.PROPERTY, name, version);
    }

    public PropertyType(String domain, String name, String version) {
        super(domain, UrnType.PROPERTY, name, version);
    }

    /**
     * Returns null when the string does not parse as a property urn.
     */
    public static PropertyType valueOf(String urn) {
        PropertyType out = new PropertyType();
        if (!out.parse(UrnType.PROPERTY, urn)) {
            return null;
        }

        return out;
    }

}
