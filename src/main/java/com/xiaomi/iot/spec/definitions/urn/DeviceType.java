/*
 * A Urn whose kind is always UrnType.DEVICE; the constructors pass their parts through with that
 * kind, and valueOf parses a string against it.
 */
package com.xiaomi.iot.spec.definitions.urn;

public class DeviceType extends Urn {
    private DeviceType() {
    }

    public DeviceType(String domain, String name, int version) {
        super(domain, UrnType.DEVICE, name, version);
    }

    public DeviceType(String domain, String name, String version) {
        super(domain, UrnType.DEVICE, name, version);
    }

    /**
     * Returns null when parse rejects the string.
     */
    public static DeviceType valueOf(String urn) {
        DeviceType out = new DeviceType();
        if (!out.parse(UrnType.DEVICE, urn)) {
            return null;
        }

        return out;
    }

}
