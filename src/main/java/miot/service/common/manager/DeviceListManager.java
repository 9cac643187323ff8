package miot.service.common.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import miot.service.common.manager.store.MiotStore;
import miot.service.manager.discovery.impl.MiotWanDevice;
import com.lanvirel.common.device.Device;

public class DeviceListManager {
    Context context;
    MiotStore store;
    /**
     * Both collections are filled asynchronously by the executor tasks.
     */
    List<MiotWanDevice> wanDevices = new ArrayList<>();
    Map<String, Device> devices = new HashMap<>();
    private ThreadPoolExecutor executor;

    public Runnable saveWanDevicesTask = new DeviceListManager$1(this);

    public Runnable loadDevicesTask = new DeviceListManager$2(this);

    public DeviceListManager(Context context, ThreadPoolExecutor executor, MiotStore store) {
        this.context = context;
        this.executor = executor;
        this.store = store;
        // The load is queued on the executor, so the device map can be empty right after
        // construction.
        loadDevicesIfEmpty();
    }

    public synchronized Device getDevice(String deviceId) {
        return this.devices.get(deviceId);
    }

    public synchronized void clearDevices() {
        this.devices.clear();
    }

    public synchronized void replaceDevices(List<Device> deviceList) {
        this.devices.clear();
        for (Device dev : deviceList) {
            // Entries are keyed by device id, so when ids repeat, the last device in the list
            // wins.
            this.devices.put(dev.getDeviceId(), dev);
        }
    }

    public synchronized void loadDevicesIfEmpty() {
        // The load is queued only while the map is empty. A non-empty map is never reloaded by
        // this call.
        if (this.devices.size() == 0) {
            this.executor.execute(this.loadDevicesTask);
        }
    }

    public synchronized void setWanDevices(List<MiotWanDevice> devices) {
        // The list reference itself is stored, and the save task writes whatever list the field
        // holds when it runs.
        this.wanDevices = devices;
        this.executor.execute(this.saveWanDevicesTask);
    }
}
