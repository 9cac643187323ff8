/*
 * Switches one Bluetooth mesh lamp by sending the mesh power opcode, with a one-byte parameter, to
 * its mesh address, which is parsed from the device id at construction.
 */
package com.drasanex.yeelib.device;

import com.drasanex.yeelib.data.DeviceDataProvider;
import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.managers.MeshManager;
import com.telink.a.b.d;

/**
 * A lamp of the Bluetooth mesh: the device that joined the mesh last, named by its mesh address. It is switched
 * by the mesh service's power command to that address.
 */
public class MeshDevice extends Device2 {
    public static final String MODEL = "melvonix.light.mesh";
    /** The mesh's power command: parameter 1 on, 0 off. */
    private static final byte OPCODE_POWER = (byte) 0xD0;

    private final int meshAddress;

    public MeshDevice() {
        // Takes the last entry of the mesh network's device list, so that list must hold at least
        // one entry when this runs.
        this(MeshManager.meshNetwork.devices.get(MeshManager.meshNetwork.devices.size() - 1));
    }

    /** A lamp that just joined is powered, so it is lit. */
    private MeshDevice(d info) {
        this("mesh-" + info.d, "Mesh lamp " + info.d);
        setOn(true);
    }

    /** The mesh lamp the store holds under this id, "mesh-" and its mesh address. */
    public MeshDevice(String deviceId, String name) {
        super(deviceId, name, MODEL, 0);
        // The id must be "mesh-" followed by a decimal integer, "mesh-12" giving 12; any other id
        // throws NumberFormatException.
        meshAddress = Integer.parseInt(deviceId.substring("mesh-".length()));
    }

    @Override
    public void turnOn() {
        power(true);
    }

    @Override
    public void turnOff() {
        power(false);
    }

    private void power(boolean on) {
        MeshManager.getInstance().sendCommand(OPCODE_POWER, meshAddress, new byte[]{(byte) (on ? 1 : 0)});
        // The app's state is set and stored as soon as the command is handed over; no reply from
        // the lamp is waited for here.
        setOn(on);
        DeviceDataProvider.updateDevice(this);
    }
}
