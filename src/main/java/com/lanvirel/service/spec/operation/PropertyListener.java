/*
 * Receives a property's new value once it is registered through
 * DeviceController.setPropertyListener.
 */
package com.lanvirel.service.spec.operation;

public interface PropertyListener {
    void onDataChanged(Object value);
}
