/*
 * Sorts a UPnP device into media server, media renderer or other by its type string.
 */
package com.drasanex.yeelib.dlna;

import org.cybergarage.d.f_2;

/** Reads what kind of DLNA device a UPnP device is. */
public class DlnaUtils {
    public enum DeviceType {
        MEDIA_SERVER("Media server"),
        MEDIA_RENDERER("Media renderer"),
        OTHER("Other device");

        private final String name;

        /**
         * getName returns the label given here.
         */
        DeviceType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /** The kind named in the device type URN (urn:schemas-upnp-org:device:MediaServer:1, ...). */
    public static DeviceType getDeviceType(f_2 device) {
        String type = device.q();
        // This is a substring match with the colons around the kind, so any version suffix such as
        // ":1" or ":2" matches. Media server is tested first.
        if (type.contains(":MediaServer:")) return DeviceType.MEDIA_SERVER;
        if (type.contains(":MediaRenderer:")) return DeviceType.MEDIA_RENDERER;
        return DeviceType.OTHER;
    }
}
