/*
 * Gives the application's Bluetooth adapter a fixed address through its Robolectric shadow and
 * marks it enabled.
 */
package com.drasanex.start;

import android.bluetooth.BluetoothManager;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Start hook (START_BEFORE): gives the host's Bluetooth adapter what a phone's has, an address,
 * and turns it on. Robolectric's adapter has no address of its own.
 */
public class PhoneBluetooth implements Runnable {

	@Override
	public void run() {
		BluetoothManager manager = (BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
		// ConnectedLamp sends this address with its colons removed, so this hook must run before
		// that one.
		shadowOf(manager.getAdapter()).setAddress("02:00:00:00:00:01");
		shadowOf(manager.getAdapter()).setEnabled(true);
	}
}
