/*
 * Encodes an action with params as an object keyed by internal argument names, reusing the common
 * request builder.
 */
package miot.service.manipulator.invoke.codec.invoke;

import miot.typedef.device.invocation.ActionInfo;
import miot.typedef.property.Property;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The radio takes its arguments as one object keyed by argument name.
 */
public class RadioInvokeCodec extends CommonInvokeCodec {
    @Override
    public JSONObject encode(ActionInfo para) {
        JSONObject params = new JSONObject();
        try {
            for (Property p : para.getArguments()) {
                // Two arguments with the same internal name keep only the later value.
                params.put(p.getDefinition().getInternalName(), p.getValue());
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return request(para, params);
    }
}
