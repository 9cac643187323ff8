package com.xiaomi.iot.spec.operation;

import com.xiaomi.iot.spec.status.OperationStatus;
import com.xiaomi.iot.spec.xid.ActionID;

import java.util.ArrayList;
import java.util.List;

/**
 * Action操作
 *  oid：记录ID
 *  aid：某个记录的aid
 *  in：行为调用需要的输入参数
 *  out：行为的执行结果
 */
public class ActionOperation extends AbstractOperation {

    private ActionID aid;
    /**
     * Starts empty. Callers add values in the order of the action's input piids, because
     * ActionOnControl.tryInvoke matches them by position.
     */
    private List<Object> in = new ArrayList<>();
    private String oid;
    private List<Object> out = new ArrayList<>();

    /**
     * 有参构造函数
     *
     * @param status 状态码
     * @param description 状态描述
     */
    public ActionOperation(int status, String description) {
        super(status, description);
    }

    /**
     * 有参构造函数 - aid
     *
     * @param aid 某个记录的aid
     */
    public ActionOperation(ActionID aid) {
        this.aid = aid;

        // An invalid aid is still stored, but the operation is marked AID_INVALID at once, so
        // hasResult() is true before any dispatch.
        if (this.aid.invalid()) {
            status(OperationStatus.AID_INVALID.toInteger());
        }
    }

    public ActionOperation(ActionID aid, List<Object> out) {
        this.aid = aid;
        // The given list replaces the default empty one, so results appended by tryInvoke go into
        // the caller's list.
        this.out = out;

        if (this.aid.invalid()) {
            status(OperationStatus.AID_INVALID.toInteger());
        }
    }

    /**
     * 有参构造函数
     *
     * @param aidString aid字符串
     */
    public ActionOperation(String aidString) {
        this(ActionID.valueOf(aidString));
    }

    /**
     * [get] aid 目标行为的aid
     */
    public ActionID aid() {
        return aid;
    }

    /**
     * Requires aid to be set; the status-only constructor leaves it null.
     */
    public String deviceId() {
        return aid.deviceId();
    }

    /**
     * [get] in 行为调用需要的输入参数
     */
    public List<Object> in() {
        return in;
    }

    /**
     * [set] oid 记录ID
     */
    public ActionOperation oid(String oid) {
        this.oid = oid;
        return this;
    }

    /**
     * [get] oid 记录ID
     */
    public String oid() {
        return oid;
    }

    /**
     * [get] out 行为调用需要执行后的响应结果
     */
    public List<Object> out() {
        return out;
    }
}
