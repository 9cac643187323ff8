/*
 * Wraps one unsigned 32-bit integer in a long, so values up to 0xFFFFFFFF fit without sign
 * trouble. valueOf turns a Long, an Integer or a decimal String into an instance, and returns null
 * for input that is out of range or of any other type. The compare and validate methods accept
 * only other Vuint32 instances and answer false for any other DataValue class.
 */
package com.lanvirel.service.spec.definitions.data.value;

import com.lanvirel.service.spec.definitions.data.DataValue;

import java.util.Objects;

/*
 * The format of uint32 property is long.
 */
public class Vuint32 extends DataValue {
    /**
     * Boxed as a Long by getObjectValue, so callers of that method receive a Long and not an
     * Integer.
     */
    private long value;

    public Vuint32() {
        value = 0;
    }

    public Vuint32(long value) {
        this.value = value;
    }

    /**
     * Creates a value in the uint32 range, or returns null if the object can't be converted.
     * @param obj may be instance of Long String Integer
     */
    public static Vuint32 valueOf(Object obj){
        if(obj instanceof Long){
            Long value = (Long) obj;
            // Range check examples: 4294967295L is kept, while 4294967296L and -1L give null.
            if(value < 0 || value > 0xFFFFFFFFL) return null;
            return new Vuint32(value);
        }else if (obj instanceof Integer){
            Integer value = (Integer) obj;
            // An Integer can never exceed 0xFFFFFFFF, so only the sign is checked: -5 gives null
            // and 2147483647 is kept.
            if(((Integer) obj).intValue() < 0) return null;
            return new Vuint32(value);
        }else if (obj instanceof String){
            try{
                // Text such as "abc" throws NumberFormatException, which is swallowed so that
                // control falls through to the null return.
                Long value = Long.valueOf((String)obj);
                if(value < 0 || value > 0xFFFFFFFFL) return null;
                return new Vuint32(value);
            }catch (NumberFormatException e){

            }
        }

        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Vuint32 vuint32 = (Vuint32) o;
        return value == vuint32.value;
    }

    @Override
    public Object getObjectValue() {
        return value;
    }

    public long getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        // Hashes the boxed long, which matches equals comparing the raw value.
        return Objects.hash(value);
    }

    @Override
    public boolean lessEquals(DataValue value) {
        if (value.getClass() != getClass()) {
            return false;
        }
        return this.value <= ((Vuint32)value).value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    @Override
    public boolean validate(DataValue min, DataValue max) {
        // Both bounds must also be Vuint32. A bound of another DataValue class makes the check
        // fail instead of being converted.
        if (min.getClass() == getClass() && max.getClass() == getClass()) {
            Vuint32 aMin = (Vuint32)min;
            Vuint32 aMax = (Vuint32)max;

            return this.value >= aMin.value && this.value <= aMax.value;
        }

        return false;
    }

    @Override
    public boolean validate(DataValue min, DataValue max, DataValue step) {
        if (min.getClass() == getClass() && max.getClass() == getClass() && step.getClass() == getClass()) {
            long aMin = ((Vuint32)min).value;
            long aMax = ((Vuint32)max).value;
            long aStep = ((Vuint32)step).value;

            // The && order tests aStep > 0 before the modulo, so a zero step returns false instead
            // of dividing by zero. Example: with min 10, max 100 and step 5, the value 25 gives
            // (25-10)%5 = 0 and passes, while 27 fails.
            return this.value >= aMin
                    && this.value <= aMax
                    && aStep > 0
                    && (this.value - aMin) % aStep == 0;
        }

        return false;
    }
}
