// Stand-in for Cling's local UPnP service: a service of a device this app hosts, carried out by the app's own
// implementation object, which the service's manager hands out.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.ServiceType;

public class LocalService<T> {
    /** Stand-in for Cling's service manager: it holds the implementation. */
    public interface Manager<T> {
        T getImplementation();
    }

    private final ServiceType type;
    private final T implementation;

    public LocalService(ServiceType type, T implementation) {
        this.type = type;
        this.implementation = implementation;
    }

    public ServiceType getServiceType() {
        return type;
    }

    public Manager<T> getManager() {
        // Builds a new manager over the constructor's implementation on each call, whereas Cling's
        // getManager hands out the one manager bound with setManager.
        return () -> implementation;
    }
}
