/*
 * Scans run for a set time. startScan registers with the shared Bluetooth stack, starts it and
 * posts a stopper on the main thread; onDeviceFound then filters lamps by name and registers ones
 * the store lacks. stopScan cancels the stopper and halts the stack. With Bluetooth off or absent,
 * no scan starts.
 */
package com.drasanex.yeelib.managers;

import android.bluetooth.BluetoothAdapter;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.drasanex.common.listener.DeviceListener;
import com.drasanex.common.models.DrasanexDevice;
import com.drasanex.yeelib.data.DeviceDataProvider;
import com.drasanex.yeelib.device.CherryDevice;

/**
 * The phone's Bluetooth, and the scanner of the Cherry lamps: it scans through the OLD family's one Bluetooth
 * stack (common.bluetooth.core.DeviceManager) and registers and stores each lamp it hears.
 */
public class BleManager implements DeviceManager.DeviceScanner, DeviceListener {
    private static final BleManager instance = new BleManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable stopper = this::stopScan;

    public static BleManager getInstance() {
        return instance;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    @Override
    public void startScan(int millis) {
        if (!isBluetoothEnabled()) {
            return;
        }
        com.drasanex.common.bluetooth.core.DeviceManager scanner = com.drasanex.common.bluetooth.core.DeviceManager.getInstance();
        // Removing before adding keeps exactly one registration, however often scans start.
        scanner.removeListener(this);
        scanner.addListener(this);
        scanner.startScan();
        // Replacing the pending stopper makes the last call's time count. Example:
        // startScan(10000) followed 2 s later by startScan(5000) stops the scan at 7 s.
        handler.removeCallbacks(stopper);
        handler.postDelayed(stopper, millis);
    }

    @Override
    public void stopScan() {
        handler.removeCallbacks(stopper);
        // The stopper is cancelled even with Bluetooth off; the stack is told to stop only while
        // Bluetooth is on.
        if (isBluetoothEnabled()) {
            com.drasanex.common.bluetooth.core.DeviceManager.getInstance().stopScan();
        }
    }

    @Override
    public void refresh() {
        // A refresh is a 10-second scan.
        startScan(10000);
    }

    /** A lamp heard: the names the search takes ("XMCTD_..."); one the store lacks is registered and stored. */
    @Override
    public void onDeviceFound(DrasanexDevice found) {
        String name = found.getBluetoothDevice().getName();
        String address = found.getBluetoothDevice().getAddress();
        if (name == null || !name.contains("XMCTD_")) {
            return;
        }
        // The store is looked up by Bluetooth address, and the lamp is registered only when no row
        // matches, so a lamp heard again is not added twice.
        Cursor stored = DeviceDataProvider.queryDevice(address);
        if (stored.getCount() == 0) {
            DeviceManager.getInstance().addDevice(new CherryDevice(address, name));
        }
        // The cursor is closed whether or not a device was added.
        stored.close();
    }
}
