/*
 * Keeps two credential pairs and tracks mesh addresses 1 to 255. allocateMeshAddress reserves the
 * lowest free address and queues it as joining. addDevice records a joined device, marks its d
 * value as taken and drops that value from the queue. joinFailed frees the oldest queued address,
 * so failures must be reported in the order the addresses were allocated. All address methods
 * share one lock.
 */
package com.drasanex.yeelib.device.mesh.model;

import com.telink.a.b.d;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's Bluetooth mesh: its name and password, those factory-new devices come with, the devices that joined
 * it and the mesh addresses handed out.
 */
public class MeshNetwork {
    private static final int MAX_ADDRESS = 0xFF;

    public String defaultMeshName = "mesh_factory";
    public String defaultMeshPassword = "123";
    public String meshName = "drasanex_mesh";
    public String meshPassword = "drasanex";

    public final List<d> devices = new ArrayList<>();
    private final Set<Integer> addresses = new HashSet<>();
    /** The addresses of the devices whose join is under way, oldest first. */
    private final Deque<Integer> joining = new ArrayDeque<>();

    /** The lowest free address (1..255), kept for the device about to join; -1 when none is left. */
    public synchronized int allocateMeshAddress() {
        for (int address = 1; address <= MAX_ADDRESS; address++) {
            // ArrayDeque.add always returns true, so a free address is both reserved and queued,
            // while a taken one makes the first add return false and the loop moves on. Example:
            // with 1 and 2 taken, the call returns 3 and queues it.
            if (addresses.add(address) && joining.add(address)) return address;
        }
        return -1;
    }

    public synchronized void addDevice(d info) {
        devices.add(info);
        // HashSet.add ignores a value that is already there, and removing a value that is not
        // queued changes nothing, so a device joined without a prior allocation is also handled.
        addresses.add(info.d);
        joining.remove(info.d);
    }

    /** The oldest join under way failed: its address is free again. */
    public synchronized void joinFailed() {
        // An empty queue gives null, and then nothing is freed.
        Integer address = joining.poll();
        if (address != null) addresses.remove(address);
    }
}
