package miot.service.common.manager;

import miot.service.manager.discovery.impl.DeviceFactory;
import miot.service.manager.discovery.impl.MiotWanDevice;
import com.lanvirel.common.device.Device;

class DeviceListManager$2 implements Runnable {
    
    final DeviceListManager manager;

    DeviceListManager$2(DeviceListManager manager) {
        this.manager = manager;
    }

    /**
     * The map is not cleared first, so loaded devices are added to existing entries and overwrite
     * those with the same id.
     */
    public void run() {
        synchronized (this.manager) {
            this.manager.wanDevices = this.manager.store.loadWanDevices();
            for (MiotWanDevice wanDev : this.manager.wanDevices) {
                Device dev = DeviceFactory.createFrom(this.manager.context, wanDev);
                // Stored entries that DeviceFactory cannot turn into a Device are skipped.
                if (dev != null) {
                    this.manager.devices.put(dev.getDeviceId(), dev);
                }
            }
        }
    }
}
