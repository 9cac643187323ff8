/*
 * Fans every light operation of a group out to the member devices that GroupDeviceManager reads
 * from the store under the group's id, caching them until refreshMembers. create makes the id,
 * writes the member list through DeviceDataProvider, then registers the group with DeviceManager.
 * Power calls reach the members first and the group's own state last. The light-state calls update
 * the group's settings first and then each member. isOn alone skips the cache and asks the store
 * on every call.
 */
package com.drasanex.yeelib.device;

import com.drasanex.yeelib.data.DeviceDataProvider;
import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.device.base.DeviceSettings.DeviceMode;
import com.drasanex.yeelib.managers.DeviceManager;
import com.drasanex.yeelib.managers.GroupDeviceManager;
import com.drasanex.yeelib.models.Scene;

import java.util.List;
import java.util.UUID;

/**
 * A group of devices, itself a device kept in the store: its members are the store's (by row id), and each
 * operation on it (power, colour, brightness, temperature, flow, hue, animation, scene) reaches every member.
 * The group keeps the last state it was given, for the control view.
 */
public class DeviceGroup extends Device2 {
    public static final String MODEL = "melvonix.light.group";
    public static final int TYPE = 9;

    private List<Device2> members;

    public DeviceGroup(String deviceId, String name, String model, int deviceType) {
        super(deviceId, name, model, deviceType);
        // A group has no link of its own to make, so it counts as connected from the moment it
        // exists.
        setConnectionState(STATE_CONNECTED);
    }

    /** Stores a new group of these members (device row ids) and registers it. */
    public static DeviceGroup create(String name, List<String> memberIds) {
        // The id is "group." plus a random UUID, so two groups with the same name and members
        // still get distinct ids.
        DeviceGroup group = new DeviceGroup("group." + UUID.randomUUID(), name, MODEL, TYPE);
        // The member list is stored under the new id before addDevice, so a getDevices right after
        // registration already finds it.
        DeviceDataProvider.updateGroup(group.getDeviceId(), memberIds);
        DeviceManager.getInstance().addDevice(group);
        return group;
    }

    /** The members as the store holds them, read once until refreshMembers. */
    public List<Device2> getDevices() {
        if (members == null) {
            refreshMembers();
        }
        return members;
    }

    /** Reads the members from the store again, after they changed. */
    public void refreshMembers() {
        members = GroupDeviceManager.getInstance().getGroupDevices(getDeviceId());
    }

    /** The type of the group's members (that of the first one), or the group's own when it has none. */
    public int getMemberDeviceType() {
        List<Device2> members = getDevices();
        // An empty group reports its own type, TYPE; a mixed group reports whichever member the
        // store lists first.
        return members.isEmpty() ? getDeviceType() : members.get(0).getDeviceType();
    }

    /** A group is kept on this phone, not in the cloud. */
    public boolean isCloudDevice() {
        return false;
    }

    /** A group has no firmware of its own to tell of. */
    public boolean shouldShowRedSpot() {
        return false;
    }

    public void setDeviceMode(DeviceMode mode) {
        // Only the group's own mode changes, not its members'; the group is then written back to
        // the store.
        getSettings().setMode(mode);
        DeviceDataProvider.updateDevice(this);
    }

    /** A group is on while a member is (as the store holds them now, the group being stored as well). */
    @Override
    public boolean isOn() {
        // Reads the store directly rather than the cache, so a member added since the last
        // refreshMembers still counts here.
        for (Device2 member : GroupDeviceManager.getInstance().getGroupDevices(getDeviceId())) {
            if (member.isOn()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void turnOn() {
        for (Device2 member : getDevices()) {
            member.turnOn();
        }
        super.turnOn();
    }

    @Override
    public void turnOff() {
        for (Device2 member : getDevices()) {
            member.turnOff();
        }
        super.turnOff();
    }

    @Override
    public void setBrightness(long bright) {
        super.setBrightness(bright);
        for (Device2 member : getDevices()) {
            member.setBrightness(bright);
        }
    }

    @Override
    public void setColor(long color) {
        super.setColor(color);
        for (Device2 member : getDevices()) {
            member.setColor(color);
        }
    }

    @Override
    public void setColorTemperature(int ct) {
        super.setColorTemperature(ct);
        for (Device2 member : getDevices()) {
            member.setColorTemperature(ct);
        }
    }

    @Override
    public void startColorFlow(int interval, int[] colors, int bright) {
        super.startColorFlow(interval, colors, bright);
        for (Device2 member : getDevices()) {
            member.startColorFlow(interval, colors, bright);
        }
    }

    @Override
    public void startHueAdjust() {
        for (Device2 member : getDevices()) {
            member.startHueAdjust();
        }
        // The state is set directly instead of calling super: the base startHueAdjust goes through
        // turnOn, which here would switch every member on a second time.
        setOn(true);
    }

    @Override
    public void startAnimation() {
        for (Device2 member : getDevices()) {
            member.startAnimation();
        }
        // Set directly for the same reason: the base startAnimation would go through this class's
        // turnOff and reach every member again.
        setOn(false);
    }

    @Override
    public void applyScene(Scene scene) {
        super.applyScene(scene);
        for (Device2 member : getDevices()) {
            member.applyScene(scene);
        }
    }
}
