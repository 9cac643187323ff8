/*
 * Encodes the common action request, then adds the target device's id under "sid"; put returns the
 * same object, so the whole request is returned.
 */
package miot.service.manipulator.invoke.codec.invoke;

import miot.typedef.device.invocation.ActionInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A sub-device's action: the common request with the sub-device's id as "sid" for its gateway.
 */
public class GatewayInvokeCodec extends CommonInvokeCodec {
    @Override
    public JSONObject encode(ActionInfo para) {
        try {
            return super.encode(para).put("sid", para.getInvokeInfo().getDeviceId());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
