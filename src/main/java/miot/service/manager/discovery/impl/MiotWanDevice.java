/*
 * Wraps one cloud device entry's JSON and is created only when the entry has a did; the stored
 * object is not copied, so changes made through toJSONObject change the entry.
 */
package miot.service.manager.discovery.impl;

import org.json.JSONObject;

/**
 * One entry of the cloud's device list, kept as the cloud wrote it.
 */
public class MiotWanDevice {
    private final JSONObject json;

    private MiotWanDevice(JSONObject json) {
        this.json = json;
    }

    /**
     * Null when the entry has no did.
     */
    public static MiotWanDevice create(JSONObject json) {
        return json.optString("did").isEmpty() ? null : new MiotWanDevice(json);
    }

    public JSONObject toJSONObject() {
        return json;
    }
}
