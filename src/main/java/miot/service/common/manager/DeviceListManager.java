/*
 * Keeps an in-memory map of devices keyed by device ID, built from WAN device records held in a
 * MiotStore. Loading and saving run as tasks on the supplied thread pool. The constructor queues a
 * load while the map is empty, and the load task rebuilds devices from the stored records.
 * setWanDevices replaces the WAN list and queues a save. Map access is synchronized on the manager
 * instance, which is the same lock the load task takes.
 */
package miot.service.common.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import miot.service.common.manager.store.MiotStore;
import miot.service.manager.discovery.impl.DeviceFactory;
import miot.service.manager.discovery.impl.MiotWanDevice;
import com.lanvirel.common.device.Device;

public class DeviceListManager {
    Context context;
    MiotStore store;
    List<MiotWanDevice> wanDevices = new ArrayList<>();
    Map<String, Device> devices = new HashMap<>();
    private ThreadPoolExecutor executor;

    public Runnable saveWanDevicesTask = new SaveWanDevicesTask(this);

    public Runnable loadDevicesTask = new LoadDevicesTask(this);

    public DeviceListManager(Context context, ThreadPoolExecutor executor, MiotStore store) {
        this.context = context;
        this.executor = executor;
        this.store = store;
        loadDevicesIfEmpty();
    }

    public synchronized Device getDevice(String deviceId) {
        return this.devices.get(deviceId);
    }

    public synchronized void clearDevices() {
        this.devices.clear();
    }

    /**
     * If two devices share an ID, only the last one is kept; an empty list leaves the map empty.
     */
    public synchronized void replaceDevices(List<Device> deviceList) {
        this.devices.clear();
        for (Device dev : deviceList) {
            this.devices.put(dev.getDeviceId(), dev);
        }
    }

    public synchronized void loadDevicesIfEmpty() {
        if (this.devices.size() == 0) {
            // The load runs asynchronously, so getDevice can still return null after this call
            // until the task finishes.
            this.executor.execute(this.loadDevicesTask);
        }
    }

    public synchronized void setWanDevices(List<MiotWanDevice> devices) {
        this.wanDevices = devices;
        this.executor.execute(this.saveWanDevicesTask);
    }

    static class SaveWanDevicesTask implements Runnable {

        final DeviceListManager manager;

        SaveWanDevicesTask(DeviceListManager manager) {
            this.manager = manager;
        }

        public void run() {
            // Reads wanDevices when the task runs, so it saves the latest list set before that
            // point.
            this.manager.store.saveWanDevices(this.manager.wanDevices);
        }
    }

    static class LoadDevicesTask implements Runnable {

        final DeviceListManager manager;

        LoadDevicesTask(DeviceListManager manager) {
            this.manager = manager;
        }

        public void run() {
            synchronized (this.manager) {
                this.manager.wanDevices = this.manager.store.loadWanDevices();
                for (MiotWanDevice wanDev : this.manager.wanDevices) {
                    Device dev = DeviceFactory.createFrom(this.manager.context, wanDev);
                    // Records the factory cannot turn into a device are skipped, and a device with
                    // the same ID replaces the earlier entry.
                    if (dev != null) {
                        this.manager.devices.put(dev.getDeviceId(), dev);
                    }
                }
            }
        }
    }
}
