/*
 * Maps the spec's format names to value classes and builds values of those classes. from turns
 * text into a constant, createValue and createDefaultValue make DataValue objects for each
 * constant, and check tests a value's class; UNKNOWN builds nothing.
 */
package com.xiaomi.iot.spec.definitions.property.data;

import com.xiaomi.iot.spec.definitions.property.data.value.Vbool;
import com.xiaomi.iot.spec.definitions.property.data.value.Vuint32;
import com.xiaomi.iot.spec.definitions.property.data.value.Vuint8;

import java.util.Locale;

/**
 * The "format" of a property, written as in the spec ("bool", "uint8", "uint32").
 */
public enum DataFormat {
    UNKNOWN(Void.class), BOOL(Vbool.class), UINT8(Vuint8.class), UINT32(Vuint32.class);

    private final Class<?> javaClass;

    DataFormat(Class<?> javaClass) {
        this.javaClass = javaClass;
    }

    /**
     * Matches the lower-case names that toString gives, so "uint8" finds UINT8 but "UINT8" or null
     * give UNKNOWN.
     */
    public static DataFormat from(String text) {
        for (DataFormat f : values()) {
            if (f.toString().equals(text)) {
                return f;
            }
        }
        return UNKNOWN;
    }

    /**
     * Null when obj cannot be represented in this format.
     */
    public DataValue createValue(Object obj) {
        switch (this) {
            case BOOL: return Vbool.valueOf(obj);
            case UINT8: return Vuint8.valueOf(obj);
            case UINT32: return Vuint32.valueOf(obj);
            default: return null;
        }
    }

    /**
     * UNKNOWN yields null here too; BOOL defaults to false.
     */
    public DataValue createDefaultValue() {
        switch (this) {
            case BOOL: return new Vbool(false);
            case UINT8: return new Vuint8();
            case UINT32: return new Vuint32();
            default: return null;
        }
    }

    /**
     * UNKNOWN's class is Void, which no DataValue can be, so UNKNOWN accepts nothing.
     */
    public boolean check(DataValue value) {
        return javaClass.isInstance(value);
    }

    public Class<?> getJavaClass() {
        return javaClass;
    }

    @Override
    public String toString() {
        return name().toLowerCase(Locale.ROOT);
    }
}
