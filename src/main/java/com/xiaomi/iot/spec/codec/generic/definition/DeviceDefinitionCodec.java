/*
 * Converts a device definition to and from JSON with "type", "description" and the
 * "required-services" and "optional-services" arrays of service type strings. Decoding these lists
 * and writing only the non-empty ones is left to DefinitionCodec.
 */
package com.xiaomi.iot.spec.codec.generic.definition;

import com.xiaomi.iot.spec.definitions.DeviceDefinition;
import com.xiaomi.iot.spec.definitions.urn.DeviceType;
import com.xiaomi.iot.spec.definitions.urn.ServiceType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceDefinitionCodec {
    
        private DeviceDefinitionCodec(){}

    public static DeviceDefinition decode(JSONObject json) {
        // An absent "type" is passed to DeviceType.valueOf as "".
        DeviceType type = DeviceType.valueOf(json.optString("type", ""));
        String description = json.optString("description", "");
        // A missing services array gives a null list, not an empty one.
        List<ServiceType> required = DefinitionCodec.decodeServices(json.optJSONArray("required-services"));
        List<ServiceType> optional = DefinitionCodec.decodeServices(json.optJSONArray("optional-services"));

        return new DeviceDefinition(type, description, required, optional);
    }

    public static JSONObject encode(DeviceDefinition device) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", device.type().toString());
        json.put("description", device.description());

        List<String> required = new ArrayList<>();
        for (ServiceType service : device.requiredServices()) {
            required.add(service.toString());
        }

        List<String> optional = new ArrayList<>();
        for (ServiceType service : device.optionalServices()) {
            optional.add(service.toString());
        }

        // Empty service lists are left out of the JSON, so a later decode sees them as missing and
        // returns null for them.
        DefinitionCodec.add(json, "required-services", required);
        DefinitionCodec.add(json, "optional-services", optional);

        return json;
    }

}
