/*
 * Holds the shared device id and reports each change through PropertyChangeSupport.
 */
package com.drasanex.yeelib.service;

import java.beans.PropertyChangeSupport;

/**
 * The ShareDevice UPnP service this phone hosts: another phone shares a device with it by setting the DeviceId,
 * and listeners hear "DeviceIdChanged" with the old and new id. "0" is no device.
 */
public class ShareDevice {
    private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    private String deviceId = "0";

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    /** The SetDeviceId action. */
    public void setDeviceId(String newDeviceId) {
        String old = deviceId;
        deviceId = newDeviceId;
        // PropertyChangeSupport fires nothing when the old and new ids are equal and non-null, so
        // setting the same id twice notifies only once.
        propertyChangeSupport.firePropertyChange("DeviceIdChanged", old, newDeviceId);
    }
}
