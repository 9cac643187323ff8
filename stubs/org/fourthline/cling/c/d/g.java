// Stand-in for Cling's UPnP device (obfuscated name): a device with its unique name, friendly name and services,
// either hosted by this app (local services) or found on the network (remote services).
package org.fourthline.cling.c.d;

import org.fourthline.cling.model.meta.LocalService;
import org.fourthline.cling.model.meta.RemoteService;
import org.fourthline.cling.model.types.ServiceType;
import org.fourthline.cling.model.types.UDN;

import java.util.Arrays;
import java.util.List;

public class g {
    private final UDN udn;
    private final String friendlyName;
    private final List<LocalService<?>> localServices;
    private final List<RemoteService> remoteServices;

    public g(UDN udn, String friendlyName, LocalService<?>... services) {
        this(udn, friendlyName, Arrays.asList(services), Arrays.asList());
    }

    public g(UDN udn, String friendlyName, RemoteService... services) {
        this(udn, friendlyName, Arrays.asList(), Arrays.asList(services));
    }

    private g(UDN udn, String friendlyName, List<LocalService<?>> localServices, List<RemoteService> remoteServices) {
        this.udn = udn;
        this.friendlyName = friendlyName;
        this.localServices = localServices;
        this.remoteServices = remoteServices;
    }

    /** The unique device name. */
    public UDN a() {
        return udn;
    }

    /** The friendly name. */
    public String d() {
        return friendlyName;
    }

    /** The local service of this type, or null. */
    public LocalService<?> b(ServiceType type) {
        for (LocalService<?> service : localServices) {
            if (service.getServiceType().equals(type)) return service;
        }
        return null;
    }

    /** The remote service of this type, or null. */
    public RemoteService c(ServiceType type) {
        for (RemoteService service : remoteServices) {
            if (service.getServiceType().equals(type)) return service;
        }
        return null;
    }
}
