/*
 * A Urn whose kind is always UrnType.EVENT; the constructors pass their parts through with that
 * kind, and valueOf parses a string against it.
 */
package com.xiaomi.iot.spec.definitions.urn;

public class EventType extends Urn {
    private EventType() {
    }

    public EventType(String domain, String name, int version) {
        super(domain, UrnType.EVENT, name, version);
    }

    public EventType(String domain, String name, String version) {
        super(domain, UrnType.EVENT, name, version);
    }

    /**
     * Returns null when parse rejects the string.
     */
    public static EventType valueOf(String urn) {
        EventType out = new EventType();
        if (!out.parse(UrnType.EVENT, urn)) {
            return null;
        }

        return out;
    }

}
