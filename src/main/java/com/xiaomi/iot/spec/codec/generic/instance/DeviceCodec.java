/*
 * Decodes a device JSON object into a Device or DeviceOnControl, and encodes a Device back to
 * JSON. Both directions hand the "services" array to ServiceCodec. A null input object is replaced
 * by a shared empty object, so every field falls back to its default and the services become an
 * empty list.
 */
package com.xiaomi.iot.spec.codec.generic.instance;

import com.xiaomi.iot.spec.definitions.urn.DeviceType;
import com.xiaomi.iot.spec.instance.Device;
import com.xiaomi.iot.spec.instance.Service;
import com.xiaomi.iot.spec.operation.controlled.DeviceOnControl;
import com.xiaomi.iot.spec.operation.controlled.ServiceOnControl;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceCodec {

    /**
     * Used in place of a null input. The decoders only read it through opt calls, so it stays
     * empty.
     */
    private static final JSONObject Empty = new JSONObject();

    private DeviceCodec() {

    }

    public static Device decode(JSONObject object) throws JSONException {
        if (object == null) { object = Empty; }

        DeviceType dtype        = DeviceType.valueOf(object.optString("type", ""));
        String description      = object.optString("description", "");
        List<Service> services  = ServiceCodec.decode(object.optJSONArray("services"));
        return new Device(dtype, description, services);
    }


    public static DeviceOnControl decodeOnControl(JSONObject object) throws JSONException {
        if (object == null) { object = Empty; }

        DeviceType dtype        = DeviceType.valueOf(object.optString("type", ""));
        String description      = object.optString("description", "");

        // Uses the control-side service decoder, so nested properties and actions become their
        // OnControl types.
        List<ServiceOnControl> services = ServiceCodec.decodeOnControl(object.optJSONArray("services"));

        return new DeviceOnControl(dtype, description, services);
    }


    public static JSONObject toJSONObject(Device device) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", device.type().toString());
        json.put("description", device.description());

        JSONArray services = new JSONArray();
        // Services are written in the iteration order of the map returned by services(), each
        // through ServiceCodec.encode. No device-level "iid" is written.
        for (Service service : device.services().values()) {
            services.put(ServiceCodec.encode(service));
        }

        json.put("services", services);

        return json;

    }


}
