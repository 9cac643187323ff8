// Stand-in for Cling's service type of the UPnP device architecture namespace (schemas-upnp-org).
package org.fourthline.cling.model.types;

public class UDAServiceType extends ServiceType {
    public UDAServiceType(String type, int version) {
        super("schemas-upnp-org", type, version);
    }
}
