// Stand-in for the mesh SDK's device info (obfuscated name): a device's MAC address, mesh name, mesh address (d)
// and status (g: 10 mesh update completed, 12 mesh update failed).
package com.telink.a.b;

public class d {
    public static final int STATUS_UPDATE_MESH_COMPLETED = 10;
    public static final int STATUS_UPDATE_MESH_FAILURE = 12;

    public String macAddress;
    public String meshName;
    public int d;
    public int g;
}
