// Stand-in for the mesh SDK's mesh update parameters (obfuscated name).
package com.telink.a.b;

public class k extends y {
    /** The mesh name the devices have now (the one a scan looks for). */
    public void a(String meshName) {
        this.meshName = meshName;
    }

    /** Their password now. */
    public void c(String password) {
        this.password = password;
    }

    public void b(String newMeshName) {
        this.newMeshName = newMeshName;
    }

    public void d(String newPassword) {
        this.newPassword = newPassword;
    }

    /** The device to update, its new mesh address set. */
    public void a(d device) {
        this.device = device;
    }
}
