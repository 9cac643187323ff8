/*
 * Restricts a property to a range built from the spec's raw list, converted through the property's
 * format.
 */
package com.lanvirel.service.spec.definitions.data;

import java.util.List;

/**
 * [min, max, step] in the property's format; the step is optional.
 */
public class ValueRange extends ConstraintValue {
    private final DataValue min;
    private final DataValue max;
    private final DataValue step;

    public ValueRange(DataFormat format, List<Object> list) {
        // Missing list positions leave a bound null. For example, a BOOL range [0, 1] gets null
        // bounds because Vbool.valueOf refuses an Integer, so validate always returns false.
        min = list.size() > 0 ? format.createValue(list.get(0)) : null;
        max = list.size() > 1 ? format.createValue(list.get(1)) : null;
        step = list.size() > 2 ? format.createValue(list.get(2)) : null;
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
