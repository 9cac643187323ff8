/*
 * Carries one action call: the device id, the service and action iids, the input arguments, the
 * output values and a result code. It is usually built by DeviceController.newActionParam, and
 * ActionController.doAction reads did, siid, aiid and in from it.
 */
package com.lanvirel.service.spec.operation;

import java.util.ArrayList;
import java.util.List;

/**
 * used for {@link com.lanvirel.service.spec.operation.controller.DeviceController#doAction}
 */
public class ActionParam {
    private String did;
    private int siid;
    private int aiid;
    /**
     * Starts as an empty list. The four-argument constructor stores the caller's list as given,
     * which may be null.
     */
    private List<Object> in = new ArrayList<>();//params
    /**
     * Starts empty and is replaced only through setOut.
     */
    private List<Object> out = new ArrayList<>();
    /**
     * Stays -1 until setResultCode is called.
     */
    private int resultCode = -1;

    public ActionParam() {
    }

    public ActionParam(String did, int siid, int aiid, List<Object> in) {
        this.did = did;
        this.siid = siid;
        this.aiid = aiid;
        this.in = in;
    }

    public int getAiid() {
        return aiid;
    }

    public String getDid() {
        return did;
    }

    public List<Object> getIn() {
        return in;
    }

    /**
     * get the return value of the action
     */
    public List<Object> getOut() {
        return out;
    }

    public int getResultCode() {
        return resultCode;
    }

    public int getSiid() {
        return siid;
    }

    public void setAiid(int aiid) {
        this.aiid = aiid;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setIn(List<Object> in) {
        this.in = in;
    }

    public void setOut(List<Object> out) {
        this.out = out;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setSiid(int siid) {
        this.siid = siid;
    }
}
