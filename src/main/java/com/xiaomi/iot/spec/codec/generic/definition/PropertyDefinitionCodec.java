/*
 * Rebuilds a PropertyDefinition from its JSON form. The format text is turned into a DataFormat
 * first, because the constraint's values are decoded in that format.
 */
package com.xiaomi.iot.spec.codec.generic.definition;

import com.xiaomi.iot.spec.definitions.PropertyDefinition;
import com.xiaomi.iot.spec.definitions.property.ConstraintValue;
import com.xiaomi.iot.spec.definitions.property.Unit;
import com.xiaomi.iot.spec.definitions.property.data.DataFormat;
import com.xiaomi.iot.spec.definitions.urn.PropertyType;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSONObject -> PropertyDefinition: the keys PropertyCodec.encode writes.
 */
public final class PropertyDefinitionCodec {
    private PropertyDefinitionCodec() {
    }

    public static PropertyDefinition decode(JSONObject json) {
        DataFormat format = DataFormat.from(json.optString("format"));
        JSONArray access = json.optJSONArray("access");
        ConstraintValue constraint = null;
        // When both keys are present, value-range wins and value-list is ignored; with neither,
        // the property has no constraint.
        if (json.optJSONArray("value-range") != null) {
            constraint = DefinitionCodec.decodeValueRange(format, json.optJSONArray("value-range"));
        } else if (json.optJSONArray("value-list") != null) {
            constraint = DefinitionCodec.decodeValueList(format, json.optJSONArray("value-list"));
        }
        // A missing description becomes "", a missing access list becomes an empty one, and a
        // missing or unknown unit becomes Undefined.
        return new PropertyDefinition(
                PropertyType.valueOf(json.optString("type")),
                json.optString("description", ""),
                DefinitionCodec.decodeAccess(access == null ? new JSONArray() : access),
                format,
                constraint,
                Unit.from(json.optString("unit")));
    }
}
