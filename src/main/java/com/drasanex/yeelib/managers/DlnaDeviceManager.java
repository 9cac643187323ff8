/*
 * Holds the latest list of DLNA devices found and tells listeners only when a new list differs
 * from the current one. The list is replaced by a copy and never edited in place, and the field is
 * volatile so readers on other threads see the newest list.
 */
package com.drasanex.yeelib.managers;

import org.cybergarage.d.f_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The DLNA devices the search found, and the listeners told when the list changes (on the search's thread). */
public class DlnaDeviceManager {
    public interface DeviceListListener {
        void onDeviceListChanged();
    }

    private static final DlnaDeviceManager instance = new DlnaDeviceManager();

    private volatile List<f_2> devices = new ArrayList<>();
    private final List<DeviceListListener> listeners = new CopyOnWriteArrayList<>();

    public static DlnaDeviceManager getInstance() {
        return instance;
    }

    /** The devices in the order they were found. */
    public List<f_2> getDevices() {
        return devices;
    }

    public void setDevices(List<f_2> found) {
        // List.equals compares element by element in order, so the same devices in a new order
        // still count as a change and notify.
        if (found.equals(devices)) return;
        // Copying stops later edits to the caller's list from changing the stored one.
        devices = new ArrayList<>(found);
        for (DeviceListListener listener : listeners) {
            listener.onDeviceListChanged();
        }
    }

    public void addListener(DeviceListListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DeviceListListener listener) {
        listeners.remove(listener);
    }
}
