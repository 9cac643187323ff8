/*
 * Builds the common read request, then adds the target device's id under "sid".
 */
package miot.service.manipulator.invoke.codec.get;

import miot.typedef.device.invocation.PropertyInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A sub-device's read: the common request with the sub-device's id as "sid" for its gateway.
 */
public class GatewayGetCodec extends CommonGetCodec {
    @Override
    public JSONObject buildGetRequest(PropertyInfo propertyInfo) {
        try {
            // put returns the same object, so the full request comes back; a null device id leaves
            // "sid" out.
            return super.buildGetRequest(propertyInfo).put("sid", propertyInfo.getInvokeInfo().getDeviceId());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
