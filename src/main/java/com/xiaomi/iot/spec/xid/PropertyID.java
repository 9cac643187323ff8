/*
 * Identifies a property by urn, service id and property id on top of XID3; piid reads the
 * inherited third id, and valueOf fills a new instance through XID3.from.
 */
package com.xiaomi.iot.spec.xid;

public class PropertyID extends XID3 {

    public PropertyID() {
        super();
    }

    public PropertyID(String urn, int siid, int piid) {
        super(urn, siid, piid);
    }

    public int piid() {
        return super.iid();
    }

    public static PropertyID valueOf(String xid) {
        PropertyID id = new PropertyID();
        id.from(xid);
        return id;
    }
}
