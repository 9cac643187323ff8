/*
 * Converts an action definition to and from JSON with the keys "type", "description", "in" and
 * "out", the last two being arrays of property type strings handled through DefinitionCodec.
 */
package com.xiaomi.iot.spec.codec.generic.definition;

import com.xiaomi.iot.spec.definitions.ActionDefinition;
import com.xiaomi.iot.spec.definitions.urn.ActionType;
import com.xiaomi.iot.spec.definitions.urn.PropertyType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActionDefinitionCodec {
    
        private ActionDefinitionCodec(){}

    public static ActionDefinition decode(JSONObject json) {
        ActionType type = ActionType.valueOf(json.optString("type", ""));
        String description = json.optString("description", "");
        // A missing "in" or "out" array yields a null list rather than an empty one.
        List<PropertyType> in = DefinitionCodec.decodeProperties(json.optJSONArray("in"));
        List<PropertyType> out = DefinitionCodec.decodeProperties(json.optJSONArray("out"));

        return new ActionDefinition(type, description, in, out);
    }

    public static JSONObject encode(ActionDefinition action) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", action.type().toString());
        json.put("description", action.description());

        List<String> in = new ArrayList<>();
        for (PropertyType prop : action.in()) {
            in.add(prop.toString());
        }

        List<String> out = new ArrayList<>();
        for (PropertyType prop : action.out()) {
            out.add(prop.toString());
        }

        // Empty lists leave their key out, so encoding an action with no inputs and decoding it
        // again gives null for in().
        DefinitionCodec.add(json, "in", in);
        DefinitionCodec.add(json, "out", out);

        return json;
    }

}
