/*
 * Lists the outcomes of spec operations, each paired with a fixed integer code; the failures take
 * consecutive codes from -4001 to -4013.
 */
package com.xiaomi.iot.spec.status;

/**
 * Result of a spec operation; OK is 0, every failure a negative code.
 */
public enum OperationStatus {
    OK(0),
    DEVICE_ID_NOT_EXIST(-4001),
    SERVICE_NOT_FOUND(-4002),
    PROPERTY_NOT_FOUND(-4003),
    PROPERTY_CANNOT_READ(-4004),
    PROPERTY_CANNOT_WRITE(-4005),
    PROPERTY_CANNOT_NOTIFY(-4006),
    PROPERTY_VALUE_INVALID(-4007),
    ACTION_NOT_FOUND(-4008),
    ACTION_IN_ERROR(-4009),
    ACTION_IN_VALUE_INVALID(-4010),
    PID_INVALID(-4011),
    AID_INVALID(-4012),
    EID_INVALID(-4013);

    private final int code;

    OperationStatus(int code) {
        this.code = code;
    }

    /**
     * Gives the code the constant was declared with, e.g. PROPERTY_NOT_FOUND gives -4003.
     */
    public int toInteger() {
        return code;
    }
}
