/*
 * Names the kinds of URN; toString gives the lower-case text that Urn.parse compares against.
 */
package com.xiaomi.iot.spec.definitions.urn;

import java.util.Locale;

/**
 * The third field of a URN, written in lower case.
 */
public enum UrnType {
    ACTION, DEVICE, EVENT, PROPERTY, SERVICE;

    @Override
    public String toString() {
        return name().toLowerCase(Locale.ROOT);
    }
}
