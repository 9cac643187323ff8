/*
 * Identifies an action by urn, service id and action id on top of XID3; aiid reads the inherited
 * third id, and valueOf fills a new instance through XID3.from.
 */
package com.xiaomi.iot.spec.xid;

public class ActionID extends XID3 {

    public ActionID() {
        super();
    }

    public ActionID(String urn, int siid, int aiid) {
        super(urn, siid, aiid);
    }

    public int aiid() {
        return super.iid();
    }

    public static ActionID valueOf(String xid) {
        ActionID id = new ActionID();
        id.from(xid);
        return id;
    }
}
