/*
 * Carries one property read or write request: a property ID, an optional record ID and a value,
 * plus the status and result flag held by the base class. Building it from a string parses the ID
 * and, when that ID is invalid, records PID_INVALID at once. The PropertyID constructor and the
 * no-argument constructor do no such check. Setters return this so calls can be chained.
 */
package com.xiaomi.iot.spec.operation;

import com.xiaomi.iot.spec.status.OperationStatus;
import com.xiaomi.iot.spec.xid.PropertyID;

/**
 * 属性操作
 *  oid：记录ID
 *  pid：某个记录的pid
 *  value：属性值
 */
public class PropertyOperation extends AbstractOperation {
    private String oid;
    private PropertyID pid;
    private Object value;

    /**
     * 无参构造函数
     */
    public PropertyOperation(){
    }

    /**
     * 有参构造函数
     *
     * @param pid 属性的pid字符串
     */
    public PropertyOperation(String pid) {
        // Calling status() also marks the operation as already having a result, so later stages
        // can tell it has failed.
        this.pid = PropertyID.valueOf(pid);
        if (this.pid.invalid()) {
            status(OperationStatus.PID_INVALID.toInteger());
        }
    }

    /**
     * 有参构造函数
     *
     * @param pid 某个记录的pid
     */
    public PropertyOperation(PropertyID pid) {
        // Unlike the string constructor, this one does not check validity, so the status stays
        // unset.
        this.pid = pid;
    }

    public String deviceId() {
        return pid.deviceId();
    }

    /**
     * Equality compares only pid; oid, value and status are ignored. Two requests for the same
     * property therefore count as equal even when their values differ.
     */
    @Override
    public boolean equals(Object obj) {
        boolean equals = false;

        if (obj != null && obj instanceof PropertyOperation) {
            PropertyOperation operation;
            operation = (PropertyOperation) obj;
            equals = pid.equals(operation.pid);
        }

        return equals;
    }

    public PropertyOperation oid(String oid) {
        this.oid = oid;
        return this;
    }

    public String oid() {
        return oid;
    }

    public PropertyOperation pid(PropertyID pid) {
        this.pid = pid;
        return this;
    }

    public PropertyID pid() {
        return pid;
    }

    public PropertyOperation value(Object value) {
        this.value = value;
        return this;
    }

    /**
     * [get] value 属性值
     *
     * @return 属性值
     */
    public Object value() {
        return value;
    }
}
