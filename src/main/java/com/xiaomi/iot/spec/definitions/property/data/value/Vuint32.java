/*
 * Holds an unsigned 32-bit number in a long so the whole range 0 to 4294967295 fits, and supplies
 * the DataValue operations for it: conversion from loose input, ordering, and range or step
 * checks. valueOf is the checked entry point and returns null instead of throwing, while
 * lessEquals and both validate methods return false whenever another argument is not a Vuint32.
 */
package com.xiaomi.iot.spec.definitions.property.data.value;

import com.xiaomi.iot.spec.definitions.property.data.DataValue;

import java.util.Objects;

public class Vuint32 extends DataValue {

    private long value = 0L;

    public Vuint32() {

    }

    public Vuint32(long value) {
        this.value = value;
    }

    /**
     * Accepts a Long, an Integer or a decimal String; any other type gives null. An Integer needs
     * only the lower bound because an int can never exceed 4294967295. A String such as "-1"
     * parses but fails the range test, and "abc" fails in parsing; both give null.
     */
    public static Vuint32 valueOf(Object value) {
        if (value instanceof Long) {
            long v = (Long) value;
            if (v < 0 || v > 4294967295L) {
                return null;
            }

            return new Vuint32(v);
        } else if (value instanceof Integer) {
            long v = (Integer) value;
            if (v < 0) {
                return null;
            }

            return new Vuint32(v);
        } else if (value instanceof String) {
            try {
                long v = Long.valueOf((String) value);
                if (v < 0 || v > 4294967295L) {
                    return null;
                } else {
                    return new Vuint32(v);
                }
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    @Override
    public Object getObjectValue() {
        // Boxes to a Long, so callers comparing with Integer objects will not match.
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(value);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing classes rather than using instanceof means an instance of a subclass never
        // equals a plain Vuint32.
        if (o == null || getClass() != o.getClass()) return false;
        Vuint32 vuint = (Vuint32) o;
        return this.value == vuint.value;
    }

    @Override
    public boolean lessEquals(DataValue d) {
        if (d.getClass() != this.getClass()) {
            return false;
        }

        Vuint32 v = (Vuint32) d;
        return this.value <= v.value;
    }

    @Override
    public boolean validate(DataValue min, DataValue max) {
        if (min.getClass() != getClass() ||
                max.getClass() != getClass()) {
            return false;
        }

        Vuint32 mn = (Vuint32) min;
        Vuint32 mx = (Vuint32) max;

        return this.value >= mn.value && this.value <= mx.value;
    }

    @Override
    public boolean validate(DataValue min, DataValue max, DataValue step) {
        if (min.getClass() != getClass() ||
                max.getClass() != getClass() ||
                step.getClass() != getClass()) {
            return false;
        }

        long mn = ((Vuint32) min).value;
        long mx = ((Vuint32) max).value;
        long sp = ((Vuint32) step).value;

        // Steps count from min: with min 10, max 100 and step 5, a value of 25 passes because (25
        // - 10) % 5 is 0, while 27 fails; a step of 0 rejects every value.
        return this.value >= mn && this.value <= mx &&
                sp > 0 && (this.value - mn) % sp == 0;
    }

    public long getValue() {
        return this.value;
    }
}
