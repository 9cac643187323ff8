/*
 * Maps property JSON objects to Property or PropertyOnControl, and encodes a Property back.
 * Decoding reads only "iid" here and passes the same object to PropertyDefinitionCodec, so the
 * definition fields sit beside "iid" at one level rather than under a nested key. Encoding writes
 * those fields flat in the same way, and DefinitionCodec adds the constraint value into that same
 * object.
 */
package com.xiaomi.iot.spec.codec.generic.instance;

import com.xiaomi.iot.spec.codec.generic.definition.DefinitionCodec;
import com.xiaomi.iot.spec.codec.generic.definition.PropertyDefinitionCodec;
import com.xiaomi.iot.spec.definitions.property.Unit;
import com.xiaomi.iot.spec.instance.Property;
import com.xiaomi.iot.spec.operation.controlled.PropertyOnControl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  JSONObject <-> Property
 */
public final class PropertyCodec {

    private PropertyCodec() {

    }


    private static Property decode(JSONObject json) throws JSONException {
        int iid = json.optInt("iid", -1);
        // The whole object, "iid" included, goes to the definition decoder.
        return new Property(iid, PropertyDefinitionCodec.decode(json));
    }


    public static List<Property> decode(JSONArray jsons) throws JSONException {
        List<Property> properties = new ArrayList<>();
        if (jsons != null) {
            for (int idx = 0; idx < jsons.length(); ++idx) {
                properties.add(decode(jsons.getJSONObject(idx)));
            }
        }
        return properties;
    }


    private static PropertyOnControl decodeOnControl(JSONObject json) throws JSONException {
        int iid                 = json.optInt("iid", -1);
        // Same flat layout as decode; only the result class differs.
        return new PropertyOnControl(iid, PropertyDefinitionCodec.decode(json));
    }


    public static List<PropertyOnControl> decodeOnControl(JSONArray jsons) throws JSONException {
        List<PropertyOnControl> properties = new ArrayList<>();

        if (jsons != null) {
            for (int idx = 0; idx < jsons.length(); ++idx) {
                properties.add(decodeOnControl(jsons.getJSONObject(idx)));
            }
        }

        return properties;
    }


    public static JSONObject encode(Property property) throws JSONException {

        JSONObject json = new JSONObject();
        json.put("iid", property.iid());
        // type, format and unit are written as their toString() forms.
        json.put("type", property.definition().type().toString());
        json.put("description", property.definition().description());
        json.put("format", property.definition().format().toString());
        // Access is written as a JSON array built from access().toList().
        json.put("access", new JSONArray(property.definition().access().toList()));

        // DefinitionCodec.add writes into json directly. Any key it sets with a name used above
        // would overwrite that entry, because JSONObject.put replaces existing keys.
        DefinitionCodec.add(json, property.definition().constraintValue());

        // add unit
        if (property.definition().unit() != Unit.Undefined) {
            // "unit" is written only when it is defined, so a property whose unit is
            // Unit.Undefined is encoded with no "unit" key.
            json.put("unit", property.definition().unit().toString());
        }


        return json;
    }


}
