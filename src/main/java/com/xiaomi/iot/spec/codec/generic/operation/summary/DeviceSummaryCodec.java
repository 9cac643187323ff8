/*
 * Converts device summaries to and from org.json objects. The decode overloads all read each
 * object through the single-object decode, and the list and array forms call it once per element.
 * The encoders write the same keys that decode reads. The list encoder wraps its array under
 * "devices", and encodeChild writes only the identifier and type.
 */
package com.xiaomi.iot.spec.codec.generic.operation.summary;

import com.xiaomi.iot.spec.operation.summary.DeviceSummary;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceSummaryCodec {
    private DeviceSummaryCodec() {
    }

    /**
     * Uses opt* getters, so a missing key yields an empty string, false or 0 instead of throwing.
     * The JSON key "type" becomes the urn constructor argument, and "cloud_id" is stored as nid.
     */
    public static DeviceSummary decode(JSONObject data) {
        String did = data.optString("did");
        String urn = data.optString("type");
        String name = data.optString("name");
        String category = data.optString("category");
        String rid = data.optString("rid");
        boolean online = data.optBoolean("online");
        String cloudId = data.optString("cloud_id");
        long lastUpdated = data.optLong("last_update_timestamp");

        return new DeviceSummary(did, urn, online).name(name)
                .category(category)
                .rid(rid)
                .nid(cloudId)
                .lastUpdated(lastUpdated);
    }

    /**
     * A null list gives an empty result list, never null. Elements keep their input order.
     */
    public static List<DeviceSummary> decode(List<JSONObject> summaries) {
        List<DeviceSummary> result = new ArrayList<>();
        if (summaries != null) {
            for (JSONObject summary : summaries) {
                DeviceSummary deviceSummary = decode(summary);
                result.add(deviceSummary);
            }
        }
        return result;
    }

    /**
     * getJSONObject throws JSONException when an element is not a JSON object, and the whole call
     * then fails with no partial list returned.
     */
    public static List<DeviceSummary> decode(JSONArray summaries) throws JSONException {
        List<DeviceSummary> result = new ArrayList<>();
        if (summaries != null) {
            for (int i = 0; i < summaries.length(); i++) {
                DeviceSummary deviceSummary = decode(summaries.getJSONObject(i));
                result.add(deviceSummary);
            }
        }
        return result;
    }

    /**
     * summary.type() must be non-null because toString is called on it. Null name, category or rid
     * values are passed to put as they are.
     */
    public static JSONObject encode(DeviceSummary summary) throws JSONException {
        return  new JSONObject().put("did", summary.did())
                                .put("type", summary.type().toString())
                                .put("name", summary.name())
                                .put("category", summary.category())
                                .put("rid", summary.rid())
                                .put("online", summary.online())
                                .put("cloud_id", summary.nid())
                                .put("last_update_timestamp", summary.lastUpdated());
    }

    /**
     * Produces {"devices": [...]}, not a bare array, so the result cannot be passed straight to
     * decode(JSONArray). A caller must first pull out the "devices" array.
     */
    public static JSONObject encode(List<DeviceSummary> summaries) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (DeviceSummary summary : summaries) {
            jsonArray.put(encode(summary));
        }
        return (new JSONObject()).put("devices", jsonArray);
    }

    /**
     * Writes only "did" and "type". A missing name, online flag or timestamp will read back as the
     * opt* defaults.
     */
    public static JSONObject encodeChild(DeviceSummary summary) throws JSONException {
        return new JSONObject().put("did", summary.did())
                                .put("type", summary.type().toString());
    }
}
