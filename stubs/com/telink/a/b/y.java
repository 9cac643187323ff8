// Stand-in for the mesh SDK's scan and update parameters (obfuscated name): the mesh name and password the
// devices have now, the new ones, and the device to update.
package com.telink.a.b;

public class y {
    String meshName;
    String password;
    String newMeshName;
    String newPassword;
    d device;

    /** New parameters. */
    public static k c() {
        return new k();
    }
}
