/*
 * A Urn whose kind is always UrnType.SERVICE; the constructors pass their parts through with that
 * kind, and valueOf parses a string against it.
 */
package com.xiaomi.iot.spec.definitions.urn;

public class ServiceType extends Urn {
    private ServiceType() {
    }

    public ServiceType(String domain, String name, int version) {
        super(domain, UrnType.SERVICE, name, version);
    }

    public ServiceType(String domain, String name, String version) {
        super(domain, UrnType.SERVICE, name, version);
    }

    /**
     * Returns null when the string does not parse as a service urn.
     */
    public static ServiceType valueOf(String urn) {
        ServiceType out = new ServiceType();
        if (!out.parse(UrnType.SERVICE, urn)) {
            return null;
        }

        return out;
    }
}
