// Stand-in for the mesh SDK's light adapter (obfuscated name), here the mesh radio itself: the simulated mesh
// lamps the run gives (system property "mesh.lamps": "mac:meshName:password,...", else two factory-new lamps),
// each keeping its mesh name, password, mesh address and light state. A scan hears the lamps of the mesh
// name asked for; an update rewrites one lamp's mesh when the current password fits; commands reach the lamps
// of an address (0xFFFF: all).
package com.telink.a.b;

import android.app.Service;

import com.telink.a.a.c;
import com.telink.a.b_2;

import java.util.ArrayList;
import java.util.List;

public class l {
    public static final String EVENT_LE_SCAN = "com.telink.bluetooth.light.EVENT_LE_SCAN";
    public static final String EVENT_LE_SCAN_TIMEOUT = "com.telink.bluetooth.light.EVENT_LE_SCAN_TIMEOUT";
    public static final String EVENT_STATUS_CHANGED = "com.telink.bluetooth.light.EVENT_STATUS_CHANGED";
    public static final String EVENT_UPDATE_COMPLETED = "com.telink.bluetooth.light.EVENT_UPDATE_COMPLETED";
    public static final String EVENT_ERROR = "com.telink.bluetooth.light.EVENT_ERROR";
    /** Opcodes: power (parameter 1 on, 0 off) and brightness (parameter 1..100). */
    public static final byte OPCODE_POWER = (byte) 0xD0;
    public static final byte OPCODE_BRIGHTNESS = (byte) 0xD2;

    /** One simulated mesh lamp. */
    public static class Lamp {
        public final String mac;
        public String meshName;
        public String password;
        public int address;
        public boolean on = true;
        public int bright = 100;

        Lamp(String mac, String meshName, String password) {
            this.mac = mac;
            this.meshName = meshName;
            this.password = password;
        }
    }

    public static final List<Lamp> lamps = new ArrayList<>();
    private boolean started;

    static {
        for (String spec : System.getProperty("mesh.lamps", "A4:C1:38:00:00:01:mesh_factory:123,A4:C1:38:00:00:02:mesh_factory:123").split(",")) {
            int name = spec.lastIndexOf(':', spec.lastIndexOf(':') - 1);
            String[] rest = spec.substring(name + 1).split(":");
            lamps.add(new Lamp(spec.substring(0, name), rest[0], rest[1]));
        }
    }

    /** Starts the radio for the service. */
    public void a(Service service) {
        started = true;
    }

    synchronized void scan(y params) {
        if (!started) {
            b_2.a().a(new com.telink.a.a.d(EVENT_ERROR));
            return;
        }
        for (Lamp lamp : lamps) {
            if (lamp.meshName.equals(params.meshName)) {
                b_2.a().a(new c(EVENT_LE_SCAN, info(lamp)));
            }
        }
        b_2.a().a(new c(EVENT_LE_SCAN_TIMEOUT, null));
    }

    synchronized void update(y params) {
        for (Lamp lamp : lamps) {
            if (params.device == null || !lamp.mac.equals(params.device.macAddress)) continue;
            d info = info(lamp);
            if (lamp.meshName.equals(params.meshName) && lamp.password.equals(params.password)) {
                lamp.meshName = params.newMeshName;
                lamp.password = params.newPassword;
                lamp.address = params.device.d;
                info = info(lamp);
                info.g = d.STATUS_UPDATE_MESH_COMPLETED;
            } else {
                info.g = d.STATUS_UPDATE_MESH_FAILURE;
            }
            b_2.a().a(new com.telink.a.a.b_2(EVENT_STATUS_CHANGED, info));
        }
        b_2.a().a(new c(EVENT_UPDATE_COMPLETED, null));
    }

    synchronized void command(byte opcode, int address, byte[] params) {
        for (Lamp lamp : lamps) {
            if (lamp.address == 0 || (address != 0xFFFF && address != lamp.address)) continue;
            if (opcode == OPCODE_POWER) lamp.on = params[0] != 0;
            if (opcode == OPCODE_BRIGHTNESS) lamp.bright = params[0];
        }
    }

    private static d info(Lamp lamp) {
        d info = new d();
        info.macAddress = lamp.mac;
        info.meshName = lamp.meshName;
        info.d = lamp.address;
        return info;
    }
}
