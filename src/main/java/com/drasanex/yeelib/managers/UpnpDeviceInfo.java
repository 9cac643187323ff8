/*
 * Holds one shared UDN, built from a fixed name, for the phone's own UPnP device.
 */
package com.drasanex.yeelib.managers;

import org.fourthline.cling.model.types.UDN;

/** The UPnP identity of this phone's own device, the one that carries the ShareDevice service. */
public class UpnpDeviceInfo {
    public static UDN UDN = new UDN("drasanex-share-device");
}
