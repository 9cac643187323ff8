/*
 * Shared helpers for the definition codecs turn JSON arrays of type strings into lists of action,
 * event, property or service types. They also read access lists, value lists and value ranges for
 * a given data format, and write constraints and non-empty string lists back into a JSONObject.
 * The list decoders return null for a missing array, so callers can pass optJSONArray results
 * straight in.
 */
package com.xiaomi.iot.spec.codec.generic.definition;

import com.xiaomi.iot.spec.definitions.property.Access;
import com.xiaomi.iot.spec.definitions.property.ConstraintValue;
import com.xiaomi.iot.spec.definitions.property.ValueDefinition;
import com.xiaomi.iot.spec.definitions.property.ValueList;
import com.xiaomi.iot.spec.definitions.property.ValueRange;
import com.xiaomi.iot.spec.definitions.property.data.DataFormat;
import com.xiaomi.iot.spec.definitions.urn.ActionType;
import com.xiaomi.iot.spec.definitions.urn.EventType;
import com.xiaomi.iot.spec.definitions.urn.PropertyType;
import com.xiaomi.iot.spec.definitions.urn.ServiceType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DefinitionCodec {
    
        private DefinitionCodec(){}

    /**
     * A null constraint writes nothing. A ValueList goes under "value-list" as the objects built
     * by encode, a ValueRange goes under "value-range" as the array of its toList values, and any
     * other ConstraintValue subtype is skipped.
     */
    public static void add(JSONObject json, ConstraintValue constraint) throws JSONException {
        if (constraint == null) {
            return;
        }

        if (constraint instanceof ValueList) {
            ValueList list = (ValueList) constraint;
            json.put("value-list", DefinitionCodec.encode(list));
        } else if (constraint instanceof ValueRange) {
            ValueRange range = (ValueRange) constraint;
            json.put("value-range", new JSONArray(range.toList()));
        }
    }

    public static void add(JSONObject json, String key, List<String> values) throws JSONException {
        // Empty lists add no key at all: for example ["a","b"] writes key:["a","b"], while []
        // leaves the key absent.
        if (values.size() > 0) {
            json.put(key, new JSONArray(values));
        }
    }

    public static Access decodeAccess(JSONArray json) {
        List<String> types = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            // Missing or null entries are read as "" before Access.valueOf sees them.
            types.add(json.optString(i, ""));
        }
        return Access.valueOf(types);
    }

    private static ActionType decodeActionType(Object obj) {
        if (obj instanceof String) {
            return ActionType.valueOf((String) obj);
        }
        return null;
    }

    public static List<ActionType> decodeActions(JSONArray json) {
        if (json == null) {
            return null;
        }
        List<ActionType> list = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            // optString always hands a String to decodeActionType, so each element goes through
            // ActionType.valueOf, and an absent or null entry arrives as "".
            list.add(decodeActionType(json.optString(i, "")));
        }
        return list;
    }

    private static EventType decodeEventType(Object obj) {
        if (obj instanceof String) {
            return EventType.valueOf((String) obj);
        }
        return null;
    }

    public static List<EventType> decodeEvents(JSONArray json) {
        if (json == null) {
            return null;
        }
        List<EventType> list = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            list.add(decodeEventType(json.optString(i, "")));
        }
        return list;
    }

    public static List<PropertyType> decodeProperties(JSONArray json) {
        if (json == null) {
            return null;
        }
        List<PropertyType> list = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            list.add(decodePropertyType(json.optString(i, "")));
        }
        return list;
    }

    private static PropertyType decodePropertyType(Object obj) {
        if (obj instanceof String) {
            return PropertyType.valueOf((String) obj);
        }
        return null;
    }

    private static ServiceType decodeServiceType(Object obj) {
        if (obj instanceof String) {
            return ServiceType.valueOf((String) obj);
        }
        return null;
    }

    public static List<ServiceType> decodeServices(JSONArray json) {
        if (json == null) {
            return null;
        }
        List<ServiceType> list = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            list.add(decodeServiceType(json.optString(i, "")));
        }
        return list;
    }

    public static ValueDefinition decodeValueDefinition(DataFormat format, JSONObject json) {
        return new ValueDefinition(
                format,
                json.opt("value"),
                json.optString("description", "")
        );
    }

    /**
     * Reads an array of objects holding "value" and "description", each decoded with the same
     * format. For example, [{"value":1,"description":"Low"}] becomes a one-entry ValueList, which
     * encode turns back into the same array.
     */
    public static ValueList decodeValueList(DataFormat format, JSONArray json) {
        List<ValueDefinition> list = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            list.add(decodeValueDefinition(format, json.optJSONObject(i)));
        }
        return new ValueList(list);
    }

    public static ValueRange decodeValueRange(DataFormat format, JSONArray json) {
        List<Object> objList = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            // Elements are kept as raw JSON values, and ValueRange receives them in array order
            // together with the format.
            objList.add(json.opt(i));
        }
        return new ValueRange(format, objList);
    }

    public static JSONArray encode(ValueList list) throws JSONException {
        JSONArray json = new JSONArray();
        for (ValueDefinition val : list.values()) {
            JSONObject valJson = new JSONObject();
            // The stored value is the result of getObjectValue, paired with the description under
            // the same keys that decodeValueDefinition reads.
            valJson.put("value", val.value().getObjectValue());
            valJson.put("description", val.description());
            json.put(valJson);
        }
        return json;
    }

}
