/*
 * Callback that receives a property's value before and after a change.
 */
package com.xiaomi.iot.spec.operation.controlled;

import com.xiaomi.iot.spec.definitions.property.data.DataValue;

public interface PropertyChangedListener {
    void onChanged(DataValue oldValue, DataValue newValue);
}
