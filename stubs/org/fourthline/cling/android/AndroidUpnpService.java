// Stand-in for Cling's Android UPnP service interface: what a bound UPnP service hands its clients.
package org.fourthline.cling.android;

import org.fourthline.cling.registry.Registry;

public interface AndroidUpnpService {
    /**
     * Only the registry is offered here; Cling's interface also gives get(), getConfiguration()
     * and getControlPoint().
     */
    Registry getRegistry();
}
