package com.drasanex.yeelib.device;

import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.managers.GroupDeviceManager;
import com.drasanex.yeelib.models.Scene;

import java.util.List;

/** A group of devices, itself a device: a scene applied to it reaches each member. */
public class DeviceGroup extends Device2 {
    public DeviceGroup(String deviceId, String name, String model, int deviceType) {
        super(deviceId, name, model, deviceType);
    }

    /** The type of the group's members (that of the first one), or the group's own when it has none. */
    public int getMemberDeviceType() {
        List<Device2> members = GroupDeviceManager.getInstance().getGroupDevices(getDeviceId());
        return members.isEmpty() ? getDeviceType() : members.get(0).getDeviceType();
    }

    @Override
    public void applyScene(Scene scene) {
        super.applyScene(scene);
        for (Device2 member : GroupDeviceManager.getInstance().getGroupDevices(getDeviceId())) {
            member.applyScene(scene);
        }
    }
}
