package com.drasanex.yeelib.managers;

import android.bluetooth.BluetoothAdapter;

public class BleManager {
    private static final BleManager instance = new BleManager();

    public static BleManager getInstance() {
        return instance;
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }
}
