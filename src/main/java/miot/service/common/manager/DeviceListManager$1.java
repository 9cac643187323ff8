package miot.service.common.manager;

/**
 * Background task that persists the current WAN device list.
 */
class DeviceListManager$1 implements Runnable {
    
    final DeviceListManager manager;

    DeviceListManager$1(DeviceListManager manager) {
        this.manager = manager;
    }

    public void run() {
        this.manager.store.saveWanDevices(this.manager.wanDevices);
    }
}
