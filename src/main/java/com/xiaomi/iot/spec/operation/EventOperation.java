package com.xiaomi.iot.spec.operation;

import com.xiaomi.iot.spec.status.OperationStatus;
import com.xiaomi.iot.spec.xid.EventID;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件上抛
 *  eid：某个记录的eid
 *  oid：记录ID
 */
public class EventOperation extends AbstractOperation {

    /**
     * Defaults to an empty list. The two-argument constructor and arguments(List) replace it
     * rather than add to it.
     */
    private List<Object> arguments = new ArrayList<>();
    private EventID eid;
    private String oid;

    /**
     * 有参构造函数
     *
     * @param eid 某个记录的eid
     */
    public EventOperation(EventID eid) {
        this.eid = eid;

        // The eid is kept even when invalid; EID_INVALID marks the operation as already having a
        // result.
        if (this.eid.invalid()) {
            status(OperationStatus.EID_INVALID.toInteger());
        }
    }

    /**
     * 有参构造函数
     *
     * @param eid 某个记录的eid
     * @param arguments 参数列表
     */
    public EventOperation(EventID eid, List<Object> arguments) {
        this.eid = eid;
        this.arguments = arguments;

        if (this.eid.invalid()) {
            status(OperationStatus.EID_INVALID.toInteger());
        }
    }

    /**
     * 有参构造函数
     * @param eidString eid字符串
     */
    public EventOperation(String eidString) {
        // The string goes through EventID.valueOf, then the same validity check as above.
        this(EventID.valueOf(eidString));
    }

    /**
     * [set] arguments 事件上抛的参数列表
     */
    public EventOperation arguments(List<Object> arguments) {
        this.arguments = arguments;
        return this;
    }

    /**
     * [get] arguments 事件上抛的参数列表
     */
    public List<Object> arguments() {
        return arguments;
    }

    /**
     * [get] eid 目标事件的eid
     */
    public EventID eid() {
        return eid;
    }

    /**
     * [set] oid 记录ID
     */
    public EventOperation oid(String oid) {
        this.oid = oid;
        return this;
    }

    /**
     * [get] oid 记录ID
     */
    public String oid() {
        return oid;
    }
}
