// Stand-in for CyberLink for Java's UPnP device (obfuscated name) as a control point sees it: a media server or
// renderer on the network, as the run describes it (see e_2). A server's ContentDirectory answers Browse from its
// content; a renderer's AVTransport keeps the media URI and the play state that the app sets.
package org.cybergarage.d;

import org.cybergarage.d.e.a.c.b.a_2;
import org.cybergarage.f.c;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class f_2 {
    private final String friendlyName;
    private final String deviceType;
    /** A server's objects, each with id, parentID and title, and res for an item; null for a renderer. */
    private final JSONArray objects;
    public String transportUri;
    public String transportState = "NO_MEDIA_PRESENT";

    f_2(JSONObject description) {
        friendlyName = description.optString("name");
        deviceType = description.optString("type");
        objects = description.optJSONArray("objects");
    }

    /** The friendly name. */
    public String r() {
        return friendlyName;
    }

    /** The device type URN. */
    public String q() {
        return deviceType;
    }

    /**
     * Posts ContentDirectory's Browse for the container: "BrowseDirectChildren" answers its children,
     * "BrowseMetadata" its own entry, as a DIDL-Lite tree; null when there is no content directory or no such
     * container.
     */
    public c a(String objectId, String browseFlag) {
        try {
            return browse(objectId, browseFlag);
        } catch (JSONException e) {
            throw new IllegalStateException("DLNA stand-in: " + e, e);
        }
    }

    private c browse(String objectId, String browseFlag) throws JSONException {
        JSONObject self = "0".equals(objectId) ? new JSONObject().put("id", "0").put("parentID", "-1").put("title", "Root") : null;
        c didl = new c("DIDL-Lite");
        for (int i = 0; objects != null && i < objects.length(); i++) {
            JSONObject object = objects.getJSONObject(i);
            if (object.getString("id").equals(objectId)) self = object;
            if (object.getString("parentID").equals(objectId) && browseFlag.equals("BrowseDirectChildren")) didl.a(node(object));
        }
        if (self == null || objects == null) return null;
        if (browseFlag.equals("BrowseMetadata")) didl.a(node(self));
        return didl;
    }

    private static c node(JSONObject object) throws JSONException {
        c node;
        if (object.has("res")) {
            a_2 item = new a_2();
            item.b(new org.cybergarage.d.e.a.c.b.c("dc:title", object.getString("title")));
            item.b(new org.cybergarage.d.e.a.c.b.c("res", object.getString("res")));
            node = item;
        } else {
            node = new c("container");
        }
        node.b("id", object.getString("id"));
        node.b("parentID", object.getString("parentID"));
        return node;
    }

    /**
     * Posts an AVTransport action: "SetAVTransportURI" (with uri), "Play" or "Stop". False when the device is
     * no renderer or the action does not fit its state.
     */
    public synchronized boolean b(String action, String uri) {
        if (!deviceType.contains(":MediaRenderer:")) return false;
        switch (action) {
            case "SetAVTransportURI":
                if (uri == null) return false;
                transportUri = uri;
                transportState = "STOPPED";
                return true;
            case "Play":
                if (transportUri == null) return false;
                transportState = "PLAYING";
                return true;
            case "Stop":
                if (transportUri == null) return false;
                transportState = "STOPPED";
                return true;
            default:
                return false;
        }
    }
}
