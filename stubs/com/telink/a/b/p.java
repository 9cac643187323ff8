// Stand-in for the mesh SDK's light service (obfuscated name): the app's mesh service extends it; each call goes
// to the light adapter, the mesh radio.
package com.telink.a.b;

import android.app.Service;

public abstract class p extends Service {
    protected l mAdapter;

    public void startScan(y params) {
        mAdapter.scan(params);
    }

    /** Leaves the radio idle; with disconnect true the mesh connection is dropped. */
    public void idleMode(boolean disconnect) {
    }

    public void sendCommandNoResponse(byte opcode, int address, byte[] params) {
        mAdapter.command(opcode, address, params);
    }

    public void updateMesh(y params) {
        mAdapter.update(params);
    }
}
