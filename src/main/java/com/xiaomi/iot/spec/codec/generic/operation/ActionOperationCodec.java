package com.xiaomi.iot.spec.codec.generic.operation;

import com.xiaomi.iot.spec.operation.ActionOperation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ActionOperationCodec {

    private ActionOperationCodec() {

    }


    /**
     * data must not be null, and "aid" defaults to an empty string. Elements of "in" are appended
     * as the raw JSON values, so nested objects arrive as JSONObject and JSONArray.
     */
    public static ActionOperation decodeQuery(JSONObject data) {
        ActionOperation action = new ActionOperation(data.optString("aid", ""));

        JSONArray jArray = data.optJSONArray("in");
        if (jArray != null) {
            for (int i = 0; i < jArray.length(); i++) {
                action.in().add(jArray.opt(i));
            }
        }

        return action;
    }


    /**
     * Status 0 carries "out" and any other status carries "description", never both.
     */
    public static JSONObject encodeResult(ActionOperation action) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("oid", action.oid())
            .put("aid", action.aid().toString())
            .put("status", action.status());

        if (action.status() == 0) {
            json.put("out", new JSONArray(action.out()));
        } else {
            json.put("description", action.description());
        }

        return json;
    }



}
