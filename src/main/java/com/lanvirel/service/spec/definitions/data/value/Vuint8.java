/*
 * Wraps one unsigned 8-bit integer, 0 to 255, in an int. valueOf accepts only an Integer or a
 * decimal String, so a Long gives null. Comparisons and validation answer false unless every other
 * operand is also a Vuint8.
 */
package com.lanvirel.service.spec.definitions.data.value;

import com.lanvirel.service.spec.definitions.data.DataValue;

import java.util.Objects;

public class Vuint8 extends DataValue {
    private int value;

    public Vuint8() {
        value = 0;
    }

    public Vuint8(int value) {
        this.value = value;
    }

    /**
     * Creates a value in the uint8 range, or returns null if the object can't be converted.
     * @param obj may be instance of Integer or String
     */
    public static Vuint8 valueOf(Object obj){
        if(obj instanceof Integer){
            Integer value = (Integer) obj;
            // 255 is kept, while 256 and -1 give null.
            if(value < 0 || value > 0xFF) return null;
            return new Vuint8(value);
        }else if (obj instanceof String){
            try{
                // Text that is not numeric or lies outside the int range throws
                // NumberFormatException, which is swallowed so that null is returned.
                Integer value = Integer.valueOf((String)obj);
                if(value < 0 || value > 0xFF) return null;
                return new Vuint8(value);
            }catch (NumberFormatException e){

            }
        }

        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Vuint8 vuint8 = (Vuint8) o;
        return value == vuint8.value;
    }

    @Override
    public Object getObjectValue() {
        // Boxed as an Integer, the type that valueOf accepts back.
        return value;
    }

    public int getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        return Objects.hash(value);
    }

    @Override
    public boolean lessEquals(DataValue value) {
        // Different classes never compare, so a Vuint8 checked against a Vuint32 holding the same
        // number gives false.
        if (value.getClass() != getClass()) {
            return false;
        }
        return this.value <= ((Vuint8)value).value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    @Override
    public boolean validate(DataValue min, DataValue max) {
        // Both bounds must also be Vuint8, or the value counts as invalid.
        if (min.getClass() == getClass() && max.getClass() == getClass()) {
            Vuint8 aMin = (Vuint8)min;
            Vuint8 aMax = (Vuint8)max;

            return this.value >= aMin.value && this.value <= aMax.value;
        }

        return false;
    }

    @Override
    public boolean validate(DataValue min, DataValue max, DataValue step) {
        if (min.getClass() == getClass() && max.getClass() == getClass() && step.getClass() == getClass()) {
            int aMin = ((Vuint8)min).value;
            int aMax = ((Vuint8)max).value;
            int aStep = ((Vuint8)step).value;

            // The value must lie in [min, max] and sit a whole number of steps above min. With min
            // 0 and step 10, the value 30 passes and 35 fails. aStep > 0 is tested first, so a
            // zero step returns false without a division by zero.
            return this.value >= aMin
                    && this.value <= aMax
                    && aStep > 0
                    && (this.value - aMin) % aStep == 0;
        }

        return false;
    }
}
