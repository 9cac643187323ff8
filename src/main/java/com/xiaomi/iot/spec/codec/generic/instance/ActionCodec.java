/*
 * Converts action descriptions in JSON to Action or ActionOnControl instances, and encodes an
 * Action back to JSON. The public list decoders walk a JSONArray, pass each element to a private
 * per-object decoder and collect the results; a null array yields an empty list. Both per-object
 * decoders read the same keys "iid", "type", "description", "in" and "out", and both send "in" and
 * "out" through decodeArguments, so the two result types differ only in the class that is built.
 */
package com.xiaomi.iot.spec.codec.generic.instance;

import com.xiaomi.iot.spec.definitions.urn.ActionType;
import com.xiaomi.iot.spec.instance.Action;
import com.xiaomi.iot.spec.operation.controlled.ActionOnControl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  JSONObject <-> Action
 */
public final class ActionCodec {

    /**
     * Private constructor, since the class is used only through its static methods.
     */
    private ActionCodec() {

    }

    private static Action decode(JSONObject json) throws JSONException {
        // A missing or non-numeric "iid" becomes -1 instead of failing.
        int iid                 = json.optInt("iid", -1);
        ActionType aid          = ActionType.valueOf(json.optString("type", ""));
        String description      = json.optString("description", "");

        // An absent "in" or "out" gives an empty list, because optJSONArray returns null and
        // decodeArguments treats null as empty.
        List<Integer> in = decodeArguments(json.optJSONArray("in"));
        List<Integer> out = decodeArguments(json.optJSONArray("out"));

        return new Action(iid, aid, description, in, out);
    }

    public static List<Action> decode(JSONArray jsons) throws JSONException {
        List<Action> actions = new ArrayList<>();
        if (jsons != null) {
            for (int idx = 0; idx < jsons.length(); ++idx) {
                // getJSONObject throws JSONException when an element is not an object, so one bad
                // entry aborts the whole list.
                actions.add(decode(jsons.getJSONObject(idx)));
            }
        }
        return actions;
    }


    private static List<Integer> decodeArguments(JSONArray jsons) throws JSONException {
        List<Integer> args = new ArrayList<>();
        if (jsons != null) {
            for (int i = 0; i < jsons.length(); ++i) {
                // getInt throws JSONException for an element that cannot be read as a number,
                // which aborts the enclosing decode.
                int j = jsons.getInt(i);
                args.add(j);
            }
        }
        return args;
    }


    private static ActionOnControl decodeOnControl(JSONObject json) throws JSONException {

        int iid                 = json.optInt("iid", -1);
        ActionType aid          = ActionType.valueOf(json.optString("type", ""));
        String description      = json.optString("description", "");

        List<Integer> in = decodeArguments(json.optJSONArray("in"));
        List<Integer> out = decodeArguments(json.optJSONArray("out"));

        return new ActionOnControl(iid, aid, description, in, out);
    }


    public static List<ActionOnControl> decodeOnControl(JSONArray jsons) throws JSONException {
        List<ActionOnControl> actionOnControlList = new ArrayList<>();
        if (jsons != null) {
            for (int idx = 0; idx < jsons.length(); ++idx) {
                actionOnControlList.add(decodeOnControl(jsons.getJSONObject(idx)));
            }
        }
        return actionOnControlList;
    }


    public static JSONObject encode(Action action) throws JSONException {
        JSONObject json = new JSONObject()
                .put("iid", action.iid())
                .put("type", action.type().toString())
                .put("description", action.description());

        // "in" and "out" are always written, even when empty, and decodeArguments reads an empty
        // array back as an empty list.
        json.put("in", new JSONArray(action.in()));

        json.put("out", new JSONArray(action.out()));

        return json;
    }
}
