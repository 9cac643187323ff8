package com.xiaomi.iot.spec.operation;

import com.xiaomi.iot.spec.instance.Device;

/**
 * 抽象类
 *  status：每个具体操作的响应以此字段回传
 *  hasResult：字段用于说明当前Operation是否已经有执行结果（包含正确和错误结果）
 */
public abstract class AbstractOperation {
    private String cookie;
    private String description;
    /**
     * Becomes true only through status(int). The constructor that takes a status stores it without
     * marking a result, so hasResult() stays false there.
     */
    private boolean hasResult = false;
    private Device instance;
    private String nid;
    /**
     * Stays 0 until a status is set.
     */
    private int status;
    private String type;

    /**
     * 无参构造函数
     */
    public AbstractOperation() {}

    /**
     * 有参构造函数
     *
     * @param status 状态码
     * @param description 状态描述
     */
    public AbstractOperation(int status, String description) {
        this.status = status;
        this.description = description;
    }

    /**
     * [get] cookie 请求标示
     */
    public String cookie() {
        return cookie;
    }

    /**
     * [set] cookie 请求标示
     */
    public void cookie(String cookie) {
        this.cookie = cookie;
    }

    /**
     * [get] description 当前Operation状态码对应的描述
     */
    public String description() {
        return description;
    }

    /**
     * [set] description 当前Operation状态码对应的描述
     */
    public void description(String description) {
        this.description = description;
    }

    public boolean hasResult() {
        return hasResult;
    }

    /**
     * [get] 当前Operation对应的设备実例
     */
    public Device instance() {
        return instance;
    }

    /**
     * [set] 当前Operation对应的设备実例
     */
    public void instance(Device instance) {
        this.instance = instance;
    }

    /**
     * [get] nid Operation 序号
     */
    public String nid() {
        return nid;
    }

    /**
     * [set] nid Operation 序号
     */
    public void nid(String nid) {
        this.nid = nid;
    }

    /**
     * [get] status 当前Operation的操作结果状态码
     */
    public int status() {
        return status;
    }

    /**
     * [set] status 当前Operation的操作结果状态码，同时标记已有执行结果
     */
    public AbstractOperation status(int status) {
        // Any status, OK or an error code, counts as a result, and nothing clears the flag again.
        hasResult = true;
        this.status = status;
        return this;
    }

    /**
     * [get] type 当前Operation的类型，例如是属性操作还是行为调用
     */
    public String type() {
        return type;
    }

    /**
     * [set] type 当前Operation的类型，例如是属性操作还是行为调用
     */
    public void type(String type) {
        this.type = type;
    }
}
