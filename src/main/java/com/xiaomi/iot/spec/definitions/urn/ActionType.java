/*
 * A Urn whose kind is always UrnType.ACTION; the constructors pass their parts through with that
 * kind, and valueOf parses a string against it.
 */
package com.xiaomi.iot.spec.definitions.urn;

public class ActionType extends Urn {
    private ActionType() {
    }

    public ActionType(String domain, String name, int version) {
        super(domain, UrnType.ACTION, name, version);
    }

    public ActionType(String domain, String name, String version) {
        super(domain, UrnType.ACTION, name, version);
    }

    /**
     * Returns null when parse rejects the string.
     */
    public static ActionType valueOf(String urn) {
        ActionType out = new ActionType();
        if (!out.parse(UrnType.ACTION, urn)) {
            return null;
        }

        return out;
    }
}
