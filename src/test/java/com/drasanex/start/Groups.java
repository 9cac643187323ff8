/*
 * Builds the group "group.virtual" from the virtual devices of kinds 0, 2 and 4. It collects their
 * store row ids, registers the group and writes those rows as its members. rowId is shared with
 * FoundLamps. It needs the device already stored, so VirtualDevices must run before this hook.
 */
package com.drasanex.start;

import com.drasanex.yeelib.data.DeviceDataProvider;
import com.drasanex.yeelib.device.DeviceGroup;
import com.drasanex.yeelib.device.impl.DrasanexDevice;
import com.drasanex.yeelib.managers.AppManager;
import com.drasanex.yeelib.managers.DeviceManager;

import org.robolectric.RuntimeEnvironment;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Start hook (START_BEFORE=com.drasanex.start.VirtualDevices,com.drasanex.start.Groups): the group
 * "group.virtual" of the virtual bulbs and the strip, as the group editor makes one.
 */
public class Groups implements Runnable {
    @Override
    public void run() {
        AppManager.appContext = RuntimeEnvironment.getApplication();
        List<String> members = new ArrayList<>();
        // Kinds index DrasanexDevice.MODELS, and rowId is called with the model string itself as
        // the device id.
        for (int kind : new int[]{0, 2, 4}) {
            members.add(rowId(DrasanexDevice.MODELS[kind]));
        }
        DeviceManager.getInstance().addDevice(new DeviceGroup("group.virtual", "Virtual lights", DeviceGroup.MODEL, DeviceGroup.TYPE));
        DeviceDataProvider.updateGroup("group.virtual", members);
    }

    /** The store's row id of a device, as a group lists its members. */
    static String rowId(String deviceId) {
        Cursor row = DeviceDataProvider.queryDevice(deviceId);
        // The device must already be stored; with no row, moveToFirst is false and reading the
        // column fails instead of giving an id.
        row.moveToFirst();
        String id = row.getString(row.getColumnIndexOrThrow("_id"));
        // The cursor is closed before returning; only the id string leaves the method.
        row.close();
        return id;
    }
}
