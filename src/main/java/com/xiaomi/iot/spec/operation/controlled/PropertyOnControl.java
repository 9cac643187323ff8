/*
 * Applies property operations to one property after checking the definition's readable, writable
 * and notifiable flags. Reads copy the current value into the operation. Writes go through
 * trySetValue or, when forced, through update. Update uses setValue and tells the single listener
 * the old and current values. Every failure path ends with an error status on the operation.
 */
package com.xiaomi.iot.spec.operation.controlled;

import com.xiaomi.iot.spec.definitions.PropertyDefinition;
import com.xiaomi.iot.spec.instance.Property;
import com.xiaomi.iot.spec.operation.PropertyOperation;
import com.xiaomi.iot.spec.status.OperationStatus;

/**
 * 定义了属性在前端控制场景下的功能：
 *      功能：
 *          实际进行读写该设备属性的方法
 */
public class PropertyOnControl extends Property {
    /**
     * Holds at most one listener, which addChangedListener replaces.
     */
    private PropertyChangedListener listener;

    public PropertyOnControl(int piid) {
        super(piid);
    }

    public PropertyOnControl(int piid, PropertyDefinition definition) {
        super(piid, definition);
    }

    /**
     *
     * 设置属性数值改变后的监听
     *
     * @param changedListener
     */
    public void addChangedListener(PropertyChangedListener changedListener) {
        listener = changedListener;
    }

    /**
     *
     * 属性改变的通知，可通知的属性直接更新属性数值
     *
     * @param operation
     */
    public void onPropertiesChanged(PropertyOperation operation) {
        if (super.definition().notifiable()) {
            update(operation);
        } else {
            operation.status(OperationStatus.PROPERTY_CANNOT_NOTIFY.toInteger());
        }
    }

    /**
     *
     * 读取当前属性数值
     *
     * @param operation
     */
    public void tryRead(PropertyOperation operation) {
        if (super.definition().readable()) {
            // A successful read sets only the value; the status is left as it was.
            operation.value(super.currentValue().getObjectValue());
        } else {
            operation.status(OperationStatus.PROPERTY_CANNOT_READ.toInteger());
        }
    }

    /**
     *
     * 将获得的属性数值写入本地属性
     *
     * @param operation
     * @param forceToChangeValue
     */
    public void tryWrite(PropertyOperation operation, boolean forceToChangeValue) {
        OperationStatus status = OperationStatus.OK;

        if (super.definition().writable()) {
            // A forced write returns early so that the status set by update is not overwritten by
            // the final assignment.
            if (forceToChangeValue) {
                update(operation);
                return;
            } else if (!super.trySetValue(operation.value())) {
                status = OperationStatus.PROPERTY_VALUE_INVALID;
            }
        } else {
            status = OperationStatus.PROPERTY_CANNOT_WRITE;
        }
        // For example, a writable property that rejects the value ends with
        // PROPERTY_VALUE_INVALID, while a non-writable one ends with PROPERTY_CANNOT_WRITE.
        operation.status(status.toInteger());
    }

    /**
     *
     * 更新属性数值并设置操作结果状态
     *
     * @param operation
     */
    public void update(PropertyOperation operation) {
        // This skips the writable check. The listener fires only when setValue accepts the value.
        if (super.setValue(operation.value())) {
            operation.status(OperationStatus.OK.toInteger());

            if (listener != null) {
                listener.onChanged(super.oldValue(), super.currentValue());
            }
        } else {
            operation.status(OperationStatus.PROPERTY_VALUE_INVALID.toInteger());
        }
    }
}
