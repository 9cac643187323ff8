/*
 * Parses an answer's JSON text once into code, message and result, and hands the result back as an
 * object or an array depending on its type.
 */
package miot.service.common.miotcloud.common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A cloud or device answer: {"code": 0, "message": "ok", "result": ...}. A missing code counts
 * as 0, as in a device's own reply; text that is not JSON gives code 1009.
 */
public class MiotJsonResponse {
    private int code;
    private String message;
    private Object result;

    public MiotJsonResponse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            code = object.optInt("code", 0);
            // optString gives an empty string when no message is present.
            message = object.optString("message");
            result = object.opt("result");
        } catch (JSONException e) {
            // result stays null, so both getters return null.
            code = 1009;
            message = "invalid JSON response";
        }
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Null when the result is absent or of another type, e.g. an array.
     */
    public JSONObject getResultObject() {
        return result instanceof JSONObject ? (JSONObject) result : null;
    }

    public JSONArray getResultArray() {
        return result instanceof JSONArray ? (JSONArray) result : null;
    }
}
