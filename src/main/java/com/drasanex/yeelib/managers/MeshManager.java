/*
 * Every operation goes through call, which runs it at once when MeshService is bound, or queues it
 * and starts a single bind. onServiceConnected then runs the queue in order and empties it. A
 * disconnect clears the binder and the binding flag, so the next call binds again. meshUpdating
 * blocks new scans from setMeshUpdating(true) until the update-completed event, registered in the
 * constructor, clears it.
 */
package com.drasanex.yeelib.managers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.drasanex.yeelib.device.mesh.model.MeshNetwork;
import com.drasanex.yeelib.service.MeshService;
import com.telink.a.b.k;
import com.telink.a.b.y;
import com.telink.a.b_2;
import com.telink.b.f;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's way to the Bluetooth mesh: it binds MeshService and passes scans and mesh updates to it (held until
 * the service is connected), and registers the listeners of the mesh events.
 */
public class MeshManager {
    /**
     * Shared and mutable; startScan reads its default mesh name when the scan is requested.
     */
    public static MeshNetwork meshNetwork = new MeshNetwork();

    private static final MeshManager instance = new MeshManager();

    private MeshService.MeshServiceBinder binder;
    /**
     * Set while a bind is in progress, so further calls queue without starting another
     * bindService.
     */
    private boolean binding;
    private boolean meshUpdating;
    private final List<Runnable> pending = new ArrayList<>();

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (MeshService.MeshServiceBinder) service;
            // Queued calls run in the order they were made, now that binder is set.
            for (Runnable call : pending) {
                call.run();
            }
            pending.clear();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            binder = null;
            // Clearing both lets the next call bind again instead of queuing behind a bind that
            // will not complete.
            binding = false;
        }
    };

    private MeshManager() {
        // A mesh update ends with this event; scans may start again.
        addEventListener("com.telink.bluetooth.light.EVENT_UPDATE_COMPLETED", event -> meshUpdating = false);
    }

    public static MeshManager getInstance() {
        return instance;
    }

    public void addEventListener(String type, f<String> listener) {
        b_2.a().a(type, listener);
    }

    public void removeEventListener(f<String> listener) {
        b_2.a().b(listener);
    }

    /** While a mesh update runs, no new scan is started. */
    public void setMeshUpdating(boolean updating) {
        meshUpdating = updating;
    }

    /** Scans for factory-new devices, which carry the default mesh name. */
    public void startScan() {
        if (meshUpdating) {
            return;
        }
        // Params are built when the scan is requested, so a scan queued before binding uses the
        // mesh name of that moment.
        k params = y.c();
        params.a(meshNetwork.defaultMeshName);
        call(() -> binder.startMeshScan(params));
    }

    /** Moves a device into the app's mesh; the outcome comes as a status-changed event. */
    public void updateMesh(k params) {
        call(() -> {
            binder.updateMesh(params);
        });
    }

    /** Sends a command to the lamps at this mesh address, with no answer awaited. */
    public void sendCommand(byte opcode, int address, byte[] params) {
        call(() -> binder.sendCommandNoResponse(opcode, address, params));
    }

    private void call(Runnable call) {
        if (binder != null) {
            call.run();
            return;
        }
        pending.add(call);
        if (!binding) {
            binding = true;
            // BIND_AUTO_CREATE creates the service if needed; calls collect in pending until
            // onServiceConnected.
            AppManager.appContext.bindService(new Intent(AppManager.appContext, MeshService.class), connection, Context.BIND_AUTO_CREATE);
        }
    }
}
