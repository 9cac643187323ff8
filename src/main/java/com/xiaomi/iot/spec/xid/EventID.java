/*
 * Identifies an event by urn, service id and event id on top of XID3; eiid reads the inherited
 * third id, and valueOf fills a new instance through XID3.from.
 */
package com.xiaomi.iot.spec.xid;

public class EventID extends XID3 {

    public EventID() {
        super();
    }

    public EventID(String urn, int siid, int eiid) {
        super(urn, siid, eiid);
    }

    public int eiid() {
        return super.iid();
    }

    public static EventID valueOf(String xid) {
        EventID id = new EventID();
        id.from(xid);
        return id;
    }
}
