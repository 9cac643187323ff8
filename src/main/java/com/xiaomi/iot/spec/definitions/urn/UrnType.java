package com.xiaomi.iot.spec.definitions.urn;

/**
 * The third field of a URN, written in lower case.
 */
public enum UrnType {
    ACTION, DEVICE, EVENT, PROPERTY, SERVICE;

    @Override
    public String toString() {
        return name().toLowerCase();
    }
}
