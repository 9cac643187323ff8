/*
 * Keeps one process-wide map from device id to Device2 that fills lazily: getDevice answers from
 * the map, and on a miss reads the device through DeviceDataProvider and caches it, so later
 * lookups return that same object. addDevice and removeDevice change the map and the store
 * together, and getDevices merges the store's order with devices only the map holds. Scans and
 * refreshes fan out to every registered DeviceScanner, and startRefresh repeats a refresh on the
 * main looper with listener callbacks around each round. A separate map holds Wi-Fi devices, which
 * none of the registry methods touch.
 */
package com.drasanex.yeelib.managers;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.drasanex.yeelib.data.DeviceContract.Devices;
import com.drasanex.yeelib.data.DeviceDataProvider;
import com.drasanex.yeelib.device.DeviceGroup;
import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.listeners.DeviceListListener;

import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The registry of devices by id. The device kinds add their live devices and plug in their scanners; a
 * device that only the store holds is read back from it on first lookup.
 */
public class DeviceManager {
    /** Finds the devices of one kind (Bluetooth, Wi-Fi, LAN, ...) and adds them to the registry. */
    public interface DeviceScanner {
        void startScan(int millis);

        void stopScan();

        void refresh();
    }

    private static final DeviceManager instance = new DeviceManager();

    private final Map<String, Device2> devices = new ConcurrentHashMap<>();
    /**
     * The list starts with the connection and BLE managers' scanners. CopyOnWriteArrayList lets
     * addScanner run while a scan loop iterates, and that loop sees the list as it was when it
     * began.
     */
    private final List<DeviceScanner> scanners = new CopyOnWriteArrayList<>(Arrays.<DeviceScanner>asList(ConnectionManager.getInstance(), BleManager.getInstance()));
    /** Wi-Fi devices found on the local network and waiting to be connected to the cloud. */
    private final Map<String, Device2> wifiDevices = new ConcurrentHashMap<>();

    public static DeviceManager getInstance() {
        return instance;
    }

    private DeviceManager() {
    }

    /** The group with this id. */
    public DeviceGroup getGroup(String groupId) {
        // getDevice's cast is unchecked, so an id whose device is not a DeviceGroup throws
        // ClassCastException here, where the result is returned as DeviceGroup.
        return getDevice(groupId);
    }

    /** The device with this id, as the caller's type, or null when neither the registry nor the store has it. */
    @SuppressWarnings("unchecked")
    public static <T extends Device2> T getDevice(String id) {
        // A null id skips both the map and the store, so null in gives null out.
        // ConcurrentHashMap.get would throw on a null key.
        Device2 device = id == null ? null : instance.devices.get(id);
        if (device == null && id != null) {
            device = DeviceDataProvider.readDevice(id);
            if (device != null) {
                // Caching the device read from the store means later lookups, and getDevices, hand
                // out this same instance.
                instance.devices.put(id, device);
            }
        }
        return (T) device;
    }

    /** Every device: those in the store in its order, then any the registry holds alone. */
    public List<Device2> getDevices() {
        List<Device2> list = new ArrayList<>();
        Cursor cursor = DeviceDataProvider.queryDevices();
        try {
            while (cursor.moveToNext()) {
                // Each row goes through getDevice, so listing also loads stored devices into the
                // registry. Ids the store lists but cannot read are left out.
                Device2 device = getDevice(cursor.getString(cursor.getColumnIndexOrThrow(Devices.Columns.DEVICE_ID)));
                if (device != null) {
                    list.add(device);
                }
            }
        } finally {
            // Closed in finally, so the cursor is released even when a lookup throws.
            cursor.close();
        }
        // Appends registry entries not already listed, matched by equals. With store rows A,B and
        // registry {B,C}, the result is A,B,C.
        for (Device2 device : devices.values()) {
            if (!list.contains(device)) {
                list.add(device);
            }
        }
        return list;
    }

    /** Registers a live device and stores it. */
    public void addDevice(Device2 device) {
        // Keyed by getDeviceId, so a second device with the same id replaces the first in the
        // registry; the store is updated either way.
        devices.put(device.getDeviceId(), device);
        DeviceDataProvider.updateDevice(device);
    }

    /** Unregisters the device and drops it from the store. */
    public void removeDevice(Device2 device) {
        devices.remove(device.getDeviceId());
        DeviceDataProvider.deleteDevice(device.getDeviceId());
    }

    public void addScanner(DeviceScanner scanner) {
        scanners.add(scanner);
    }

    public void startScan(int millis, int type) {
        for (DeviceScanner scanner : scanners) {
            // Every scanner gets the same duration, in the order the scanners were added.
            scanner.startScan(millis);
        }
    }

    public void stopScan() {
        for (DeviceScanner scanner : scanners) {
            scanner.stopScan();
        }
    }

    public void refreshDevices() {
        for (DeviceScanner scanner : scanners) {
            scanner.refresh();
        }
    }

    public Map<String, Device2> getWifiDevices() {
        return wifiDevices;
    }

    public void removeWifiDevice(String id) {
        wifiDevices.remove(id);
    }

    public void clearWifiConnection() {
        wifiDevices.clear();
    }

    private final List<DeviceListListener> listListeners = new CopyOnWriteArrayList<>();
    /**
     * handler and refreshTask keep the current schedule so that stopRefresh can cancel it.
     */
    private Handler handler;
    private Runnable refreshTask;

    public void addListener(DeviceListListener listener) {
        listListeners.add(listener);
    }

    public void removeListener(DeviceListListener listener) {
        listListeners.remove(listener);
    }

    /** Refreshes the devices every periodMs, the first time after delayMs, telling the list listeners. */
    public void startRefresh(final long periodMs, long delayMs) {
        // Cancelling first keeps a single schedule alive. Without it, a second call would leave
        // the old task reposting itself.
        stopRefresh();
        handler = new Handler(Looper.getMainLooper());
        refreshTask = new Runnable() {
            @Override
            public void run() {
                // Listeners hear onRefreshStart before the scanners refresh, and onRefreshEnd then
                // onDeviceStatusChanged after. All of it runs on the main thread.
                for (DeviceListListener listener : listListeners) {
                    listener.onRefreshStart();
                }
                refreshDevices();
                for (DeviceListListener listener : listListeners) {
                    listener.onRefreshEnd();
                    listener.onDeviceStatusChanged();
                }
                // The task reposts itself after each round, so the gap is periodMs from the end of
                // the previous round. With periodMs 5000 and delayMs 0, the first round runs at
                // once and each later one 5 s after the last finished.
                handler.postDelayed(this, periodMs);
            }
        };
        handler.postDelayed(refreshTask, delayMs);
    }

    public void stopRefresh() {
        if (handler != null) {
            // Removing the pending callback ends the self-reposting chain. The handler object
            // stays until startRefresh replaces it.
            handler.removeCallbacks(refreshTask);
        }
    }
}
