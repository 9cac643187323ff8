/*
 * Maps the spec's unit text to a constant, falling back to Undefined.
 */
package com.xiaomi.iot.spec.definitions.property;

/**
 * The "unit" of a property; Undefined when the spec names none or one not listed here.
 */
public enum Unit {
    Undefined, percentage, kelvin, seconds, minutes, celsius;

    public static Unit from(String text) {
        for (Unit u : values()) {
            // Names match case-sensitively, so "Celsius" or null gives Undefined.
            if (u.name().equals(text)) {
                return u;
            }
        }
        return Undefined;
    }
}
