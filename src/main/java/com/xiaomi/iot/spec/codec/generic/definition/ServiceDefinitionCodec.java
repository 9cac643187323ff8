/*
 * Converts a service definition to and from JSON. Besides "type" and "description" it carries six
 * arrays of type strings: required and optional properties, actions and events. decode reads each
 * array through the matching DefinitionCodec list decoder and passes the results to the
 * constructor. encode turns each list into strings and writes only the non-empty ones.
 */
package com.xiaomi.iot.spec.codec.generic.definition;

import com.xiaomi.iot.spec.definitions.ServiceDefinition;
import com.xiaomi.iot.spec.definitions.urn.ActionType;
import com.xiaomi.iot.spec.definitions.urn.EventType;
import com.xiaomi.iot.spec.definitions.urn.PropertyType;
import com.xiaomi.iot.spec.definitions.urn.ServiceType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class ServiceDefinitionCodec {
   
    private ServiceDefinitionCodec(){}

    public static ServiceDefinition decode(JSONObject json) {
        // "type" is the only key whose absence still reaches valueOf, as ""; every absent array
        // instead becomes a null list.
        ServiceType type = ServiceType.valueOf(json.optString("type", ""));
        String description = json.optString("description", "");
        List<PropertyType> requiredProperties = DefinitionCodec.decodeProperties(json.optJSONArray("required-properties"));
        List<PropertyType> optionalProperties = DefinitionCodec.decodeProperties(json.optJSONArray("optional-properties"));
        List<ActionType> requiredActions = DefinitionCodec.decodeActions(json.optJSONArray("required-actions"));
        List<ActionType> optionalActions = DefinitionCodec.decodeActions(json.optJSONArray("optional-actions"));
        List<EventType> requiredEvents = DefinitionCodec.decodeEvents(json.optJSONArray("required-events"));
        List<EventType> optionalEvents = DefinitionCodec.decodeEvents(json.optJSONArray("optional-events"));

        // Argument order matters here. Each required list comes before its optional partner, and
        // properties precede actions, which precede events. Swapping two lists of the same element
        // type would still compile but would misfile them.
        return new ServiceDefinition(
                type, description,
                requiredProperties, optionalProperties,
                requiredActions, optionalActions,
                requiredEvents, optionalEvents
        );
    }

    public static JSONObject encode(ServiceDefinition service) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", service.type().toString());
        json.put("description", service.description());

        // Each list is copied as its toString values; for example, a service with two required
        // property types yields a two-string array under "required-properties".
        List<String> requiredProperties = new ArrayList<>();
        for (PropertyType prop : service.requiredProperties()) {
            requiredProperties.add(prop.toString());
        }

        List<String> optionalProperties = new ArrayList<>();
        for (PropertyType prop : service.optionalProperties()) {
            optionalProperties.add(prop.toString());
        }

        List<String> requiredActions = new ArrayList<>();
        for (ActionType action : service.requiredActions()) {
            requiredActions.add(action.toString());
        }

        List<String> optionalActions = new ArrayList<>();
        for (ActionType action : service.optionalActions()) {
            optionalActions.add(action.toString());
        }

        List<String> requiredEvents = new ArrayList<>();
        for (EventType event : service.requiredEvents()) {
            requiredEvents.add(event.toString());
        }

        List<String> optionalEvents = new ArrayList<>();
        for (EventType event : service.optionalEvents()) {
            optionalEvents.add(event.toString());
        }

        // Keys are written under the same names decode reads, so a service round-trips, except
        // that empty lists are dropped here and come back as null.
        DefinitionCodec.add(json, "required-properties", requiredProperties);
        DefinitionCodec.add(json, "optional-properties", optionalProperties);
        DefinitionCodec.add(json, "required-actions", requiredActions);
        DefinitionCodec.add(json, "optional-actions", optionalActions);
        DefinitionCodec.add(json, "required-events", requiredEvents);
        DefinitionCodec.add(json, "optional-events", optionalEvents);

        return json;
    }

}
