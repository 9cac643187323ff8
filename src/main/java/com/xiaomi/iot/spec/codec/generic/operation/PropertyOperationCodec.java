/*
 * Converts property operations between their wire forms: comma-separated or array id lists for
 * queries, status and value arrays in results, and JSON objects for GET, SET and change messages.
 * Each operation carries a pid and an integer status in which 0 means success. decodeValue and
 * encodeResultGET both use that rule to choose between a value and a status. Encoders write the
 * pid through toString() and put values as they are.
 */
package com.xiaomi.iot.spec.codec.generic.operation;

import com.xiaomi.iot.spec.operation.PropertyOperation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PropertyOperationCodec {

    private PropertyOperationCodec() {

    }


    /**
     * String("xxx,xxx,xxx") -> List<PropertyOperation>, one per comma-separated pid
     */
    public static List<PropertyOperation> decodeIDs(String iids) {
        // String.split drops trailing empty pieces, so "a,b," gives two operations. Spaces around
        // commas are kept as part of the ids, and a null string throws NullPointerException.
        String[] ids = iids.split(",");
        List<PropertyOperation> list = new ArrayList<>();
        for (String id : ids) {
            list.add(new PropertyOperation(id));
        }
        return list;
    }


    public static List<PropertyOperation> decodeIDs(JSONArray iids) {
        List<PropertyOperation> list = new ArrayList<>();

        if (iids != null) {
            for (int i = 0; i < iids.length(); ++i) {
                // optString converts a non-string element to its string form; a number 5, for
                // example, becomes "5".
                list.add(new PropertyOperation(iids.optString(i)));
            }
        }

        return list;
    }


    private static PropertyOperation decodeStatus(JSONObject json) throws JSONException {
        // getString throws JSONException when "pid" is missing, which aborts the whole array. A
        // missing "status" reads as 0.
        PropertyOperation op = new PropertyOperation(json.getString("pid"));

        int status = json.optInt("status", 0);
        op.status(status);

        return op;
    }


    public static List<PropertyOperation> decodeStatus(JSONArray _properties) throws JSONException {
        List<PropertyOperation> list = new ArrayList<>();
        if (_properties != null) {
            for (int i = 0; i < _properties.length(); ++i) {
                list.add(decodeStatus(_properties.optJSONObject(i)));
            }
        }
        return list;
    }


    private static PropertyOperation decodeValue(JSONObject json) {

        // All three reads are lenient: a missing "status" counts as 0 (success) and a missing
        // "value" reads as null.
        String pid  = json.optString("pid");
        Object v    = json.opt("value");
        int status  = json.optInt("status", 0);

        // Example: "value": 5 with no status gives an operation holding 5, while "value": 5 with
        // "status": -1 gives status -1 and drops the value.
        if (status == 0) {
            // NOTE: status = 0, means the value is valid, status is not important
            return new PropertyOperation(pid).value(v);
        }

        // NOTE: status != 0, means the value is invalid, set status is important.
        PropertyOperation op = new PropertyOperation(pid);
        op.status(status);

        return op;
    }


    public static List<PropertyOperation> decodeValues(JSONArray _values) {
        List<PropertyOperation> list = new ArrayList<>();
        if (_values != null) {
            for (int i = 0; i < _values.length(); ++i) {
                list.add(decodeValue(_values.optJSONObject(i)));
            }
        }
        return list;
    }


    /**
     * Same pid/value shape as encodeQuerySET for a single property.
     */
    public static JSONObject encodeQueryChanged(PropertyOperation property) throws JSONException {
        // JSONObject.put removes the key when the value is null, so a null value() leaves only
        // "pid".
        return new JSONObject()
                .put("pid", property.pid().toString())
                .put("value", property.value());
    }


    /**
     * PropertyOperation -> String("pid") for GET method
     */
    public static String encodeQueryGET(PropertyOperation property) {
        // Only the pid text is returned, so GET queries carry no value or status.
        return property.pid().toString();
    }


    /**
     * JSONObject{"pid", "value"} <- PropertyOperation for SET method
     */
    public static JSONObject encodeQuerySET(PropertyOperation property) throws JSONException {
        // As with the other pid/value encoders, a null value() leaves the object with only "pid".
        return new JSONObject()
                .put("pid", property.pid().toString())
                .put("value", property.value());
    }


    /**
     * Wraps the entries in an array under "properties". An empty collection gives an object with
     * an empty "properties" array.
     */
    public static JSONObject encodeQuerySET(Collection<PropertyOperation> properties) throws JSONException {
        JSONArray parames = new JSONArray();
        for (PropertyOperation property : properties) {
            JSONObject parame = new JSONObject()
                    .put("pid", property.pid().toString())
                    .put("value", property.value());
            // Entries follow the collection's iteration order.
            parames.put(parame);
        }
        return new JSONObject()
                .put("properties", parames);
    }


    /**
     * Change results carry only the pid and status, whether or not the status is 0.
     */
    public static JSONObject encodeResultChanged(PropertyOperation property) throws JSONException {
        return new JSONObject()
                .put("pid", property.pid().toString())
                .put("status", property.status());
    }


    /**
     * PropertyOperation -> JSONObject{"pid", "value" or "status"} for GET method
     */
    public static JSONObject encodeResultGET(PropertyOperation property) throws JSONException {
        JSONObject json = new JSONObject()
                .put("pid", property.pid().toString());

        // Mirrors decodeValue: a status of 0 sends the value, and any other status sends the
        // status instead, so the two keys never appear together.
        if (property.status() == 0) {
            json.put("value", property.value());
        } else {
            json.put("status", property.status());
        }

        return json;
    }


    /**
     * Same output as encodeResultChanged: SET results report only the pid and status.
     */
    public static JSONObject encodeResultSET(PropertyOperation property) throws JSONException {
        return new JSONObject()
                .put("pid", property.pid().toString())
                .put("status", property.status());
    }

}
