package com.drasanex.start;

import com.drasanex.yeelib.data.DeviceDataProvider;
import com.drasanex.yeelib.device.CherryDevice;
import com.drasanex.yeelib.device.DeviceGroup;
import com.drasanex.yeelib.managers.AppManager;
import com.drasanex.yeelib.managers.DeviceManager;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.BluetoothLamp;

/**
 * Start hook (START_BEFORE, after standin.BluetoothLamp): the lamps in reach were found by an earlier scan, so the
 * NEW screens know them by their addresses; and they make the group "lamps".
 */
public class FoundLamps implements Runnable {
    @Override
    public void run() {
        // Registration and the store need the application context before the first addDevice.
        AppManager.appContext = RuntimeEnvironment.getApplication();
        List<String> rows = new ArrayList<>();
        for (BluetoothLamp lamp : BluetoothLamp.lamps) {
            DeviceManager.getInstance().addDevice(new CherryDevice(lamp.device.getAddress(), lamp.name));
            rows.add(Groups.rowId(lamp.device.getAddress()));
            System.out.println("lamp " + lamp.name + ": " + lamp.device.getAddress());
        }
        // The group is registered before its member list is written, and members are store row
        // ids, not addresses.
        DeviceManager.getInstance().addDevice(new DeviceGroup("lamps", "Lamps", DeviceGroup.MODEL, 0));
        DeviceDataProvider.updateGroup("lamps", rows);
    }
}
