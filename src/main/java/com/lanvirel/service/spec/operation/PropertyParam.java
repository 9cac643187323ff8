package com.lanvirel.service.spec.operation;

/**
 * used for {@link com.lanvirel.service.spec.operation.controller.DeviceController#getSpecProperties},
 * {@link com.lanvirel.service.spec.operation.controller.DeviceController#setSpecProperty}
 * for set operation
 * after set the did, siid piid and value, you can trigger the set operation
 * for get operation
 * the returned params carry the value got from device
 */
public class PropertyParam {
    private String did;
    private int siid;
    private int piid;
    /**
     * Null for a plain get request. In results it holds the raw JSON value read from the device.
     */
    private Object value;
    /**
     * Stays -1 until a result is known. getSpecProperties also stores -1 when a result item has no
     * "code".
     */
    private int resultCode = -1;

    public PropertyParam(){

    }

    public PropertyParam(String did, int siid, int piid) {
        // Value is left null, as a get request needs no value.
        this(did, siid, piid, null);
    }

    public PropertyParam(String did, int siid, int piid, Object value) {
        this.did = did;
        this.siid = siid;
        this.piid = piid;
        this.value = value;
    }

    public String getDid() {
        return did;
    }

    public int getPiid() {
        return piid;
    }

    public int getResultCode() {
        return resultCode;
    }

    public int getSiid() {
        return siid;
    }

    public Object getValue() {
        return value;
    }


    public void setDid(String did) {
        this.did = did;
    }

    public void setPiid(int piid) {
        this.piid = piid;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setSiid(int siid) {
        this.siid = siid;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
