/*
 * Callbacks for a child device being added to or removed from control.
 */
package com.xiaomi.iot.spec.operation.controlled;

public interface ChildListener {
    void onAdded(DeviceOnControl child);

    void onRemoved(DeviceOnControl child);
}
