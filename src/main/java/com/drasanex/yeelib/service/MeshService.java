/*
 * Extends a base service and exposes mesh scanning, idle mode, commands sent without a response,
 * and mesh updates through a local binder whose methods each forward to the enclosing service
 * instance.
 */
package com.drasanex.yeelib.service;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.telink.a.b.l;
import com.telink.a.b.p;
import com.telink.a.b.y;
import com.telink.a.b_2;

/**
 * yeelib mesh service
 */
public class MeshService extends p {
    @Override
    public IBinder onBind(Intent intent) {
        return new MeshServiceBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A new adapter is created only if none is set yet; then this service is passed to the
        // adapter and to the shared b_2 instance.
        if (mAdapter == null) {
            mAdapter = new l();
        }
        mAdapter.a(this);
        b_2.a().a(this);
    }

    @Override
    public void startScan(y scanPara) {
        super.startScan(scanPara);
    }

    public class MeshServiceBinder extends Binder {

        public void startMeshScan(y scanPara) {
            MeshService.this.startScan(scanPara);
        }

        public void idleMode(boolean disconnect) {
            MeshService.this.idleMode(disconnect);
        }

        public void sendCommandNoResponse(byte opcode, int address, byte[] params) {
            MeshService.this.sendCommandNoResponse(opcode, address, params);
        }

        public void updateMesh(y scanPara) {
            MeshService.this.updateMesh(scanPara);
        }

    }
}
