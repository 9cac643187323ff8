/*
 * Lists a group's members by reading the member ids from the store and resolving each through
 * DeviceManager.getDevice, which also loads those devices into the registry.
 */
package com.drasanex.yeelib.managers;

import android.database.Cursor;

import com.drasanex.yeelib.data.DeviceContract;
import com.drasanex.yeelib.data.DeviceDataProvider;
import com.drasanex.yeelib.device.base.Device2;

import java.util.ArrayList;
import java.util.List;

/** The member devices of the groups the store holds. */
public class GroupDeviceManager {
    private static final GroupDeviceManager instance = new GroupDeviceManager();

    public static GroupDeviceManager getInstance() {
        return instance;
    }

    public List<Device2> getGroupDevices(String groupId) {
        List<Device2> members = new ArrayList<>();
        Cursor cursor = DeviceDataProvider.queryGroupDevices(groupId);
        try {
            // The column index is looked up once, before the loop; a missing column throws before
            // any row is read. Ids that neither the registry nor the store can resolve are
            // skipped, so the result can be shorter than the rows.
            int column = cursor.getColumnIndexOrThrow(DeviceContract.Devices.Columns.DEVICE_ID);
            while (cursor.moveToNext()) {
                Device2 device = DeviceManager.getDevice(cursor.getString(column));
                if (device != null) {
                    members.add(device);
                }
            }
        } finally {
            cursor.close();
        }
        return members;
    }
}
