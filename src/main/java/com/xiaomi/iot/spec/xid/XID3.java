/*
 * Holds a device id plus two integer ids and converts them to and from dotted text. from fills the
 * fields from text, invalid reports any part that is unset or negative, and equals and hashCode
 * compare the dotted text.
 */
package com.xiaomi.iot.spec.xid;

/**
 * An id of three parts, "deviceId.siid.iid", for example "12345.2.1".
 */
public class XID3 {
    private String deviceId;
    private int siid = -1;
    private int iid = -1;

    public XID3() {
    }

    public XID3(String deviceId, int siid, int iid) {
        this.deviceId = deviceId;
        this.siid = siid;
        this.iid = iid;
    }

    /**
     * Text that is not three dot-separated parts with numeric ids leaves the id invalid.
     */
    public void from(String xid) {
        // The dot is escaped because split takes a regex; any part count other than three returns
        // with the fields unchanged.
        String[] parts = xid == null ? new String[0] : xid.split("\\.");
        if (parts.length != 3) {
            return;
        }
        try {
            siid = Integer.parseInt(parts[1]);
            iid = Integer.parseInt(parts[2]);
            deviceId = parts[0];
        } catch (NumberFormatException e) {
            // Both ids become -1, so invalid() is true; deviceId is assigned only after both ids
            // parse, so for "dev.2.x" it keeps its earlier value.
            siid = iid = -1;
        }
    }

    public boolean invalid() {
        return deviceId == null || deviceId.isEmpty() || siid < 0 || iid < 0;
    }

    public String deviceId() {
        return deviceId;
    }

    public int siid() {
        return siid;
    }

    public int iid() {
        return iid;
    }

    @Override
    public String toString() {
        return deviceId + "." + siid + "." + iid;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof XID3 && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }
}
