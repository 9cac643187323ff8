/*
 * Converts event JSON objects to Event instances and back. The list decoder applies the per-object
 * decoder to each array element. "arguments" holds integers that are decoded into a list, and
 * missing keys fall back to -1 for "iid", an empty string for the text fields and an empty list
 * for "arguments".
 */
package com.xiaomi.iot.spec.codec.generic.instance;

import com.xiaomi.iot.spec.definitions.urn.EventType;
import com.xiaomi.iot.spec.instance.Event;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventCodec {

    private EventCodec() {

    }


    public static Event decode(JSONObject json) throws JSONException {

        // Unlike ActionCodec, this per-object decoder is public, and json must not be null.
        int iid = json.optInt("iid", -1);
        EventType eid = EventType.valueOf(json.optString("type", ""));
        String description = json.optString("description", "");

        List<Integer> list = decodeArguments(json.optJSONArray("arguments"));

        return new Event(iid, eid, description, list);
    }


    public static List<Event> decode(JSONArray jsons) throws JSONException {
        List<Event> events = new ArrayList<>();
        if (jsons != null) {
            for (int i = 0; i < jsons.length(); ++i) {
                events.add(decode(jsons.getJSONObject(i)));
            }
        }
        return events;
    }


    /**
     * Builds the list element by element; a null array gives an empty list, and a non-numeric
     * element makes getInt throw JSONException.
     */
    private static List<Integer> decodeArguments(JSONArray jsons) throws JSONException {
        List<Integer> args = new ArrayList<>();
        if (jsons != null) {
            for (int i = 0; i < jsons.length(); ++i) {
                int j = jsons.getInt(i);
                args.add(j);
            }
        }
        return args;
    }


    public static JSONObject encode(Event event) throws JSONException {
        JSONObject json = new JSONObject()
                .put("iid", event.iid())
                .put("type", event.type())
                .put("description", event.description());

        // "arguments" is always written, so an empty list round-trips as an empty array.
        json.put("arguments", new JSONArray(event.arguments()));

        return json;
    }
}
