// Stand-in for Cling's remote UPnP service, here a light's control service on another device of the network:
// it keeps the light's state (power, mode, bright, color, ct, flow) and carries out the actions the app invokes,
// refusing a value out of range or an action it doesn't know.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.ServiceType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cling's RemoteService holds only a service's metadata, and actions and state queries go through
 * a control point; this one keeps a light's state itself and carries out the actions directly.
 */
public class RemoteService {
    private final ServiceType type;
    public final Map<String, String> state = new ConcurrentHashMap<>();

    public RemoteService(ServiceType type) {
        this.type = type;
        state.put("power", "on");
        state.put("bright", "100");
        state.put("ct", "4000");
        state.put("color", "16777215");
        state.put("mode", "DEVICE_MODE_SUNSHINE");
    }

    public ServiceType getServiceType() {
        return type;
    }

    /** Queries a state variable: power, mode, bright, color, ct or flow. */
    public String b(String variable) {
        return state.get(variable);
    }

    /** Invokes the action with its one input argument (or none); false when the light refuses it. */
    public boolean a(String action, String value) {
        switch (action) {
            case "SetPower":
                return set("power", value, value.equals("on") || value.equals("off"));
            case "SetMode":
                return set("mode", value, value.startsWith("DEVICE_MODE_"));
            case "SetBright":
                return set("bright", value, inRange(value, 1, 100));
            case "SetColor":
                return set("color", value, inRange(value, 0, 0xFFFFFF));
            case "SetCT":
                return set("ct", value, inRange(value, 1700, 6500));
            case "StartCf":
                return set("flow", value, value.split(",").length % 4 == 0);
            default:
                return false;
        }
    }

    private boolean set(String key, String value, boolean valid) {
        if (valid) state.put(key, value);
        return valid;
    }

    private static boolean inRange(String value, int min, int max) {
        try {
            int number = Integer.parseInt(value);
            return number >= min && number <= max;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
