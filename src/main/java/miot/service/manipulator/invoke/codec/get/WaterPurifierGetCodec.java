/*
 * Builds a read request with an empty name list, ignoring which properties were asked for; it
 * still takes the next sequence id.
 */
package miot.service.manipulator.invoke.codec.get;

import miot.typedef.device.invocation.PropertyInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Water purifiers answer "get_prop" with no names with all their values in their fixed order.
 */
public class WaterPurifierGetCodec extends CommonGetCodec {
    @Override
    public JSONObject buildGetRequest(PropertyInfo propertyInfo) {
        return request("get_prop", new JSONArray());
    }
}
