/*
 * Holds a property's numeric constraint both as the raw list and as values built in the property's
 * format. The constructor converts up to three leading entries, and validate checks a candidate
 * against min and max, adding the step only when one was given.
 */
package com.xiaomi.iot.spec.definitions.property;

import com.xiaomi.iot.spec.definitions.property.data.DataFormat;
import com.xiaomi.iot.spec.definitions.property.data.DataValue;

import java.util.List;

/**
 * [min, max, step] in the property's format; the step is optional.
 */
public class ValueRange extends ConstraintValue {
    private final List<Object> list;
    private final DataValue min;
    private final DataValue max;
    private final DataValue step;

    /**
     * Entries past the third stay in list but are ignored; each bound is null when absent or when
     * createValue rejects it, e.g. UINT8 with [0, 100] gives min 0, max 100 and step null.
     */
    public ValueRange(DataFormat format, List<Object> list) {
        this.list = list;
        this.min = list.size() > 0 ? format.createValue(list.get(0)) : null;
        this.max = list.size() > 1 ? format.createValue(list.get(1)) : null;
        this.step = list.size() > 2 ? format.createValue(list.get(2)) : null;
    }

    public List<Object> toList() {
        return list;
    }

    public DataValue minValue() {
        return min;
    }

    public DataValue maxValue() {
        return max;
    }

    public DataValue stepValue() {
        return step;
    }

    /**
     * A bound that is missing or not in the format holds no value.
     */
    @Override
    public boolean validate(DataValue value) {
        if (min == null || max == null) {
            return false;
        }
        return step == null ? value.validate(min, max) : value.validate(min, max, step);
    }
}
