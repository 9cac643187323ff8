/*
 * Turns a stored cloud device entry into a Device, reading each field from its JSON by name.
 */
package miot.service.manager.discovery.impl;

import android.content.Context;

import com.lanvirel.common.device.Device;

import org.json.JSONObject;

public class DeviceFactory {
    /**
     * Null when the entry names no model; "ownership" is MINE, OTHERS or NOONES (the default).
     */
    public static Device createFrom(Context context, MiotWanDevice wanDevice) {
        JSONObject json = wanDevice.toJSONObject();
        if (json.optString("model").isEmpty()) {
            return null;
        }
        // Missing fields become empty strings; an ownership text that is not exactly a constant
        // name makes valueOf throw IllegalArgumentException.
        return new Device(json.optString("did"), json.optString("token"), json.optString("model"),
                json.optString("name"), json.optString("localip"), json.optString("bssid"),
                json.optString("parent_id"), Device.Ownership.valueOf(json.optString("ownership", "NOONES")));
    }
}
