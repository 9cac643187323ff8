/*
 * Builds a property read request that names each wanted property by its internal name, in the
 * order the PropertyInfo lists them.
 */
package miot.service.manipulator.invoke.codec.get;

import miot.typedef.device.invocation.PropertyInfo;
import miot.typedef.property.Property;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {"id": n, "method": "get_prop", "params": [names]}; the device answers the values in order.
 */
public class CommonGetCodec extends GetCodec {
    @Override
    public JSONObject buildGetRequest(PropertyInfo propertyInfo) {
        // Two properties named power and mode give params ["power","mode"].
        JSONArray names = new JSONArray();
        for (Property p : propertyInfo.getProperties()) {
            names.put(p.getDefinition().getInternalName());
        }
        return request("get_prop", names);
    }

    /**
     * Shared with the subclasses; sequence gives each request the next id, and a JSONException is
     * rethrown unchecked.
     */
    JSONObject request(String method, Object params) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", sequence.getAndIncrement()).put("method", method).put("params", params);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }
}
