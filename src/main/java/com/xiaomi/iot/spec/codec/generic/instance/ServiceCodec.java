/*
 * Converts service JSON objects to Service or ServiceOnControl, and encodes a Service back. It
 * composes the property, action and event codecs for the nested "properties", "actions" and
 * "events" arrays. Any nested array may be absent: the list decoders turn a null array into an
 * empty list, and encode leaves out the key of an empty collection, so an empty collection
 * round-trips as a missing key and back to an empty list. The control-side path swaps in the
 * OnControl decoders for properties and actions but reuses the plain event decoder.
 */
package com.xiaomi.iot.spec.codec.generic.instance;

import com.xiaomi.iot.spec.definitions.urn.ServiceType;
import com.xiaomi.iot.spec.instance.Action;
import com.xiaomi.iot.spec.instance.Event;
import com.xiaomi.iot.spec.instance.Property;
import com.xiaomi.iot.spec.instance.Service;
import com.xiaomi.iot.spec.operation.controlled.ActionOnControl;
import com.xiaomi.iot.spec.operation.controlled.PropertyOnControl;
import com.xiaomi.iot.spec.operation.controlled.ServiceOnControl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ServiceCodec {

    private ServiceCodec() {

    }

    private static Service decode(JSONObject json) throws JSONException {
        // A missing "iid" becomes -1, and a missing "description" becomes an empty string.
        int iid = json.optInt("iid", -1);
        ServiceType sid = ServiceType.valueOf(json.optString("type", ""));
        String description = json.optString("description", "");

        // For example, an object with "iid": 2, a type and no nested arrays yields a Service with
        // iid 2 and three empty lists.
        List<Property> properties = PropertyCodec.decode(json.optJSONArray("properties"));
        List<Action> actions = ActionCodec.decode(json.optJSONArray("actions"));
        List<Event> events = EventCodec.decode(json.optJSONArray("events"));

        return new Service(iid, sid, description, properties, actions, events);
    }
    
    
    public static List<Service> decode(JSONArray jsons) throws JSONException {
        List<Service> services = new ArrayList<>();
        if (jsons != null) {
            for (int idx = 0; idx < jsons.length(); ++idx) {
                // getJSONObject throws JSONException for a non-object element, aborting the whole
                // list.
                services.add(decode(jsons.getJSONObject(idx)));
            }
        }
        return services;
    }


    private static ServiceOnControl decodeOnControl(JSONObject json) throws JSONException {

        int iid                 = json.optInt("iid", -1);
        ServiceType sid         = ServiceType.valueOf(json.optString("type", ""));
        String description      = json.optString("description", "");

        // The control-side decoders produce PropertyOnControl and ActionOnControl from the same
        // JSON layout that the plain decoders read.
        List<PropertyOnControl> properties = PropertyCodec.decodeOnControl(json.optJSONArray("properties"));
        List<ActionOnControl> actions = ActionCodec.decodeOnControl(json.optJSONArray("actions"));
        // Events have no control-specific type, so the plain Event list goes to ServiceOnControl.
        List<Event> events = EventCodec.decode(json.optJSONArray("events"));

        return new ServiceOnControl(iid, sid, description, properties, actions, events);

    }


    public static List<ServiceOnControl> decodeOnControl(JSONArray jsons) throws JSONException {
        List<ServiceOnControl> serviceOnControlList = new ArrayList<>();

        if (jsons != null) {
            for (int idx = 0; idx < jsons.length(); ++idx) {
                serviceOnControlList.add(decodeOnControl(jsons.getJSONObject(idx)));
            }
        }

        return serviceOnControlList;
    }


    public static JSONObject encode(Service service) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("iid", service.iid());
        json.put("type", service.type().toString());
        json.put("description", service.description());

        // Keys are written only for non-empty collections. A service with two properties and no
        // actions or events encodes to "properties" with two entries and no "actions" or "events"
        // key.
        if (service.properties().size() > 0) {
            JSONArray properties = new JSONArray();
            // Entries follow the iteration order of each map's values().
            for (Property property : service.properties().values()) {
                properties.put(PropertyCodec.encode(property));
            }
            json.put("properties", properties);
        }

        if (service.actions().size() > 0) {
            JSONArray actions = new JSONArray();
            // Each action is encoded through ActionCodec.encode, which always includes "in" and
            // "out".
            for (Action action : service.actions().values()) {
                actions.put(ActionCodec.encode(action));
            }
            json.put("actions", actions);
        }

        if (service.events().size() > 0) {
            JSONArray events = new JSONArray();
            for (Event event : service.events().values()) {
                // Events go through EventCodec.encode, which stores the type object rather than
                // its string.
                events.put(EventCodec.encode(event));
            }
            json.put("events", events);
        }

        return json;
    }


}
