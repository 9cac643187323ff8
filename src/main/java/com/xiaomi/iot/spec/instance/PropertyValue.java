/*
 * Tracks a property's current and previous values for one DataFormat, plus a changed flag. create
 * seeds the previous value with the format's default, so getValue returns that default until the
 * first update. update rejects null or wrongly typed values by throwing, ignores a value equal to
 * the current one, and otherwise shifts current to old and sets the flag, which only cleanState
 * clears.
 */
package com.xiaomi.iot.spec.instance;

import com.xiaomi.iot.spec.definitions.property.data.DataFormat;
import com.xiaomi.iot.spec.definitions.property.data.DataValue;

public class PropertyValue {
    private DataFormat format;

    private volatile DataValue oldValue = null;
    private volatile DataValue currentValue = null;
    private boolean isChanged = false;
    private boolean isOldValueAvailable = false;

    /**
     * Build instances through this method; the private fields set here are what keep getValue from
     * returning null before the first update.
     */
    public static PropertyValue create(DataFormat format) {
        PropertyValue pv = new PropertyValue();
        pv.format = format;
        pv.oldValue = format.createDefaultValue();
        pv.isOldValueAvailable = true;

        return pv;
    }

    public void cleanState() {
        isChanged = false;
    }

    public DataValue getCurrentValue() {
        return currentValue;
    }

    public DataValue getOldValue() {
        return oldValue;
    }

    /**
     * Falls back to the old value, which is the format default until the first update has run.
     */
    public DataValue getValue() {
        if (currentValue != null) {
            return currentValue;
        } else {
            return oldValue;
        }
    }

    public boolean isChanged() {
        return isChanged;
    }

    public boolean isOldValueAvailable() {
        return isOldValueAvailable;
    }

    /**
     * Trace with default D: update(A) sets current to A, keeps old at D and marks it changed;
     * update(A) again returns without any change; update(B) moves A into old and sets current to
     * B.
     */
    public void update(DataValue d) {
        if (d == null) {
            throw new IllegalArgumentException("DataValue is null");
        }

        if (!this.format.check(d)) {
            throw new IllegalArgumentException(
                    String.format(
                            "DataFormat is: %s, Illegal Value: %s",
                            format.toString(),
                            d.getClass().getSimpleName()
                    )
            );
        }

        // On the very first update current is null, so the default in oldValue is kept rather than
        // overwritten.
        if (currentValue != null) {
            if (!currentValue.equals(d)) {
                oldValue = currentValue;
                isOldValueAvailable = true;
            } else {
                // An equal value returns early, so isChanged stays as it was and is not set again.
                return;
            }
        }
        currentValue = d;
        isChanged = true;
    }
}
