package com.drasanex.start;

import android.os.Looper;

import com.drasanex.common.bluetooth.core.DeviceManager;
import com.drasanex.common.models.BluetoothLEDevice;
import com.drasanex.common.models.Command;
import com.drasanex.common.models.type.CommandType;
import com.drasanex.common.utils.ByteUtils;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.BluetoothLamp;

import static org.robolectric.Shadows.shadowOf;

/**
 * Start hook (START_BEFORE, after PhoneBluetooth and standin.BluetoothLamp): the phone is already
 * connected to the first lamp and authorised, as after the search, so a lamp screen can open by
 * its own intent.
 */
public class ConnectedLamp implements Runnable {

	@Override
	public void run() {
		BluetoothLEDevice device = new BluetoothLEDevice();
		device.setBluetoothDevice(BluetoothLamp.lamps.get(0).device);
		DeviceManager.getInstance().setCurrentDevice(device);
		device.connect(RuntimeEnvironment.getApplication());
		// One simulated second of main-looper time lets the connection's callbacks finish before
		// anything is written.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The address comes from PhoneBluetooth, which must run first; for example
		// 02:00:00:00:00:01 is sent as 020000000001.
		device.write(ByteUtils.hexToBytes(new Command(CommandType.AUTHORIZATION.code,
				new Object[] { DeviceManager.bluetoothAdapter.getAddress().replace(":", "") }).getValue()));
		// Twenty rounds of 100 ms looper time plus 20 ms real sleep give about two simulated
		// seconds for the answer to be handled; an interrupt ends the wait early.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
