/*
 * Wraps a UPnP device's directory browsing and transport actions. It caches one browse answer per
 * device and container, so a caller can revisit a level without asking again.
 */
package com.drasanex.yeelib.dlna;

import org.cybergarage.d.f_2;
import org.cybergarage.f.c;

import java.util.HashMap;
import java.util.Map;

/** Browses a media server's content and plays media on a renderer through their UPnP services. */
public class DlnaController {
    /** The id of a content directory's root container. */
    private static final String ROOT_ID = "0";

    /** The last answer for each device and container, for going back to a level already seen. */
    private final Map<String, c> browsed = new HashMap<>();

    /** The children of the container with this id (the root for null), asked of the server. */
    public c browse(f_2 device, String id) {
        return browse(device, id, true);
    }

    /**
     * The children of the container with this id (the root for null); null when the device has no such
     * content. With refresh false, the answer of an earlier browse of the same container is used again.
     */
    public c browse(f_2 device, String id, boolean refresh) {
        // The key joins r() with the container id, with null counting as the root "0". For
        // example, browsing the root gives the key r() + "/0".
        String key = device.r() + "/" + (id == null ? ROOT_ID : id);
        // A refresh skips the cache but still stores the new answer, so a later cached browse sees
        // it.
        c children = refresh ? null : browsed.get(key);
        if (children == null) {
            children = device.a(id == null ? ROOT_ID : id, "BrowseDirectChildren");
            browsed.put(key, children);
        }
        return children;
    }

    /** Hands the media to the renderer and starts it playing; false when the renderer refuses. */
    public boolean play(f_2 device, String url) {
        // The && sends Play only if SetAVTransportURI succeeded, so a refused URI never starts
        // playback.
        return device.b("SetAVTransportURI", url) && device.b("Play", null);
    }

    public boolean stop(f_2 device) {
        return device.b("Stop", null);
    }
}
