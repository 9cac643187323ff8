/*
 * Holds an unsigned 8-bit number (0 to 255) in an int and supplies the DataValue operations for
 * it: conversion from loose input, ordering, and range or step checks. valueOf returns null rather
 * than throwing, and the comparisons return false when another argument is not a Vuint8.
 */
package com.xiaomi.iot.spec.definitions.property.data.value;

import com.xiaomi.iot.spec.definitions.property.data.DataValue;

import java.util.Objects;

public class Vuint8 extends DataValue {

    private int value = 0;

    public Vuint8() {

    }

    public Vuint8(int value) {
        this.value = value;
    }

    /**
     * Only Integer and String inputs are accepted, so a Long such as 5L gives null. A String is
     * parsed as an int: "300" parses but fails the range test, and "999999999999" overflows and is
     * caught as NumberFormatException; both give null.
     */
    public static Vuint8 valueOf(Object value) {
        if (value instanceof Integer) {
            int v = (Integer) value;

            if (v < 0 || v > 255) {
                return null;
            }

            return new Vuint8(v);
        } else if (value instanceof String) {
            try {
                int v = Integer.valueOf((String)value);
                if (v < 0 || v > 255) {
                    return null;
                } else {
                    return new Vuint8(v);
                }
            } catch (NumberFormatException e) {
                return null;
            }
        }

        return null;
    }

    @Override
    public Object getObjectValue() {
        // Boxes to an Integer.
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
        if (o == null || getClass() != o.getClass()) return false;
        Vuint8 vuint = (Vuint8) o;
        return this.value == vuint.value;
    }

    @Override
    public boolean lessEquals(DataValue d) {
        if (d.getClass() != this.getClass()) {
            return false;
        }

        Vuint8 v = (Vuint8) d;
        return this.value <= v.value;
    }

    @Override
    public boolean validate(DataValue min, DataValue max) {
        if (min.getClass() != getClass() ||
                max.getClass() != getClass()) {
            return false;
        }

        Vuint8 mn = (Vuint8) min;
        Vuint8 mx = (Vuint8) max;

        return this.value >= mn.value && this.value <= mx.value;
    }

    @Override
    public boolean validate(DataValue min, DataValue max, DataValue step) {
        if (min.getClass() != getClass() ||
                max.getClass() != getClass() ||
                step.getClass() != getClass()) {
            return false;
        }

        int mn = ((Vuint8) min).value;
        int mx = ((Vuint8) max).value;
        int sp = ((Vuint8) step).value;

        // With min 0, max 255 and step 10, the value 40 passes and 45 fails; a step of 0 rejects
        // every value.
        return this.value >= mn && this.value <= mx &&
                sp > 0 && (this.value - mn) % sp == 0;
    }

    public int getValue() {
        return this.value;
    }
}
