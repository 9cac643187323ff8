/*
 * Holds one device's identity and connection data. All fields are fixed at construction except
 * name and ownership, which can change locally. DeviceManager sets ownership after the cloud
 * accepts a take or a disclaim. The value therefore reflects the last successful change, not a
 * fresh cloud read.
 */
package com.lanvirel.common.device;

/**
 * A device of the account as the cloud lists it. It is also the connection info of its own
 * invocations (host and BSSID of its Wi-Fi).
 */
public class Device {

    /**
     * takeOwnership sets MINE and disclaimOwnership sets NOONES; OTHERS can come only from the
     * constructor in this code.
     */
    public enum Ownership {
        MINE, OTHERS, NOONES
    }

    private final String deviceId;
    private final String token;
    private final String model;
    private final String host;
    private final String bssid;
    private final String parentId;
    private String name;
    private Ownership ownership;

    public Device(String deviceId, String token, String model, String name, String host, String bssid,
                  String parentId, Ownership ownership) {
        this.deviceId = deviceId;
        this.token = token;
        this.model = model;
        this.name = name;
        this.host = host;
        this.bssid = bssid;
        this.parentId = parentId;
        this.ownership = ownership;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceToken() {
        return token;
    }

    public String getDeviceModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    /**
     * Changes only this local copy; nothing here sends the new name to the cloud.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getHost() {
        return host;
    }

    public String getBssid() {
        return bssid;
    }

    public String getParentId() {
        return parentId;
    }

    public Ownership getOwnership() {
        return ownership;
    }

    public void setOwnership(Ownership ownership) {
        this.ownership = ownership;
    }
}
