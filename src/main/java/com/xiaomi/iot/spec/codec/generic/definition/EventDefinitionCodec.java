/*
 * Converts an event definition to and from JSON with "type", "description" and an "arguments"
 * array of property type strings, using DefinitionCodec for the array in both directions.
 */
package com.xiaomi.iot.spec.codec.generic.definition;

import com.xiaomi.iot.spec.definitions.EventDefinition;
import com.xiaomi.iot.spec.definitions.urn.EventType;
import com.xiaomi.iot.spec.definitions.urn.PropertyType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventDefinitionCodec {
    
        private EventDefinitionCodec(){}

    public static EventDefinition decode(JSONObject json) {
        EventType type = EventType.valueOf(json.optString("type", ""));
        String description = json.optString("description", "");
        // Without an "arguments" array the event gets a null argument list.
        List<PropertyType> arguments = DefinitionCodec.decodeProperties(json.optJSONArray("arguments"));

        return new EventDefinition(type, description, arguments);
    }

    public static JSONObject encode(EventDefinition event) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", event.type().toString());
        json.put("description", event.description());

        List<String> arguments = new ArrayList<>();
        for (PropertyType prop : event.arguments()) {
            arguments.add(prop.toString());
        }

        // An event with no arguments is written without the "arguments" key, which decode then
        // reads back as null.
        DefinitionCodec.add(json, "arguments", arguments);

        return json;
    }

}
