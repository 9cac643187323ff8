package com.drasanex.yeelib.device;

import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.managers.MeshManager;
import com.telink.a.b.d;

/** A lamp of the Bluetooth mesh: the device that joined the mesh last, named by its mesh address. */
public class MeshDevice extends Device2 {
    public MeshDevice() {
        this(MeshManager.meshNetwork.devices.get(MeshManager.meshNetwork.devices.size() - 1));
    }

    private MeshDevice(d info) {
        super("mesh-" + info.d, "Mesh lamp " + info.d, "melvonix.light.mesh", 0);
    }
}
