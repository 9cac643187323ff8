/*
 * Encodes an action call as a JSON request whose method is the action's name; encode fills params,
 * and request adds the id, method and params.
 */
package miot.service.manipulator.invoke.codec.invoke;

import miot.typedef.device.invocation.ActionInfo;
import miot.typedef.property.Property;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {"id": n, "method": action name, "params": [argument values]}.
 */
public class CommonInvokeCodec extends InvokeCodec {
    @Override
    public JSONObject encode(ActionInfo para) {
        JSONArray params = new JSONArray();
        // Values are placed by position in argument order, so that order must match what the
        // device expects.
        for (Property p : para.getArguments()) {
            params.put(p.getValue());
        }
        return request(para, params);
    }

    JSONObject request(ActionInfo para, Object params) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", sequence.getAndIncrement()).put("method", para.getName()).put("params", params);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }
}
