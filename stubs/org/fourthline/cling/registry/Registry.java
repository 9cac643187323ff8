// Stand-in for Cling's registry of UPnP devices: the devices this app hosts and those a search found. No
// multicast crosses this machine: a search finds the lights the run gives (system property "upnp.lights":
// "udn:friendly name,...", else one light), each with a remote LightControl service that keeps its state.
package org.fourthline.cling.registry;

import org.fourthline.cling.c.d.g;
import org.fourthline.cling.model.meta.RemoteService;
import org.fourthline.cling.model.types.UDAServiceType;
import org.fourthline.cling.model.types.UDN;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Registry {
    /** The devices on the network, the same for every registry. */
    private static List<g> network;
    private final Map<UDN, g> devices = new ConcurrentHashMap<>();

    /** The device with this unique name, or null. */
    public g b(UDN udn, boolean rootOnly) {
        // rootOnly is ignored here; with rootOnly false, Cling's registry also looks among
        // embedded devices.
        return devices.get(udn);
    }

    /** Adds a device this app hosts. */
    public void a(g device) {
        devices.put(device.a(), device);
    }

    public Collection<g> c() {
        return devices.values();
    }

    /** Searches the network; the devices that answer are added. */
    public void d() {
        // Devices are added at once here; in Cling, a control point sends the search, and the
        // answers reach the registry later.
        for (g device : network()) {
            devices.put(device.a(), device);
        }
    }

    private static synchronized List<g> network() {
        if (network == null) {
            network = new ArrayList<>();
            for (String spec : System.getProperty("upnp.lights", "upnp-light-1:Bedroom light").split(",")) {
                int colon = spec.indexOf(':');
                network.add(new g(new UDN(spec.substring(0, colon)), spec.substring(colon + 1),
                        new RemoteService(new UDAServiceType("LightControl", 1))));
            }
        }
        return network;
    }
}
