/*
 * Singleton hub for Bluetooth LE lamps. It runs scans, keeps the devices in use and the current
 * one, and holds the timer list. Scan results, notifications and connection changes from Bluetooth
 * threads are posted to the main thread. From there they go to four copy-on-write listener lists,
 * so a listener may unregister while being called.
 */
package com.drasanex.common.bluetooth.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.drasanex.common.listener.ConnectionStateListener;
import com.drasanex.common.listener.DeviceCallback;
import com.drasanex.common.listener.DeviceListener;
import com.drasanex.common.listener.ResponseListener;
import com.drasanex.common.models.BluetoothLEDevice;
import com.drasanex.common.models.DrasanexDevice;
import com.drasanex.common.models.Response;
import com.drasanex.common.models.TimerModel;
import com.drasanex.common.models.enums.ConnectionState;
import com.drasanex.yeelib.managers.AppManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Bluetooth LE lamps of the app: scans for them, holds the devices in use and the current one,
 * the timers read from it, and hands every notification and connection change to the listeners,
 * on the main thread.
 */
public class DeviceManager implements BluetoothAdapter.LeScanCallback {

	/**
	 * Set again each time an instance is built, so they always belong to the latest instance's
	 * context.
	 */
	public static BluetoothManager bluetoothManager;
	public static BluetoothAdapter bluetoothAdapter;
	private static DeviceManager instance;

	/**
	 * Plain lists with no locking; devices holds each device at most once, because
	 * setCurrentDevice checks contains first.
	 */
	private final List<DrasanexDevice> devices = new ArrayList<DrasanexDevice>();
	private final List<TimerModel> timers = new ArrayList<TimerModel>();
	private DrasanexDevice currentDevice;
	private final List<ResponseListener> responseListeners = new CopyOnWriteArrayList<ResponseListener>();
	private final List<DeviceCallback> callbacks = new CopyOnWriteArrayList<DeviceCallback>();
	private final List<ConnectionStateListener> stateListeners = new CopyOnWriteArrayList<ConnectionStateListener>();
	private final List<DeviceListener> deviceListeners = new CopyOnWriteArrayList<DeviceListener>();
	/**
	 * Every callback is posted here, so listeners always run on the main thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Context context;

	private DeviceManager(Context context) {
		this.context = context;
		bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = bluetoothManager.getAdapter();
	}

	/** The manager of the running application. */
	public static synchronized DeviceManager getInstance() {
		// Rebuilds the manager when AppManager.appContext has changed. Devices, timers and
		// listeners held by the old instance do not carry over.
		if (instance == null || instance.context != AppManager.appContext) {
			instance = new DeviceManager(AppManager.appContext);
		}
		return instance;
	}

	/** The devices in use: the one being connected or connected. */
	public List<DrasanexDevice> getDevices() {
		return devices;
	}

	public DrasanexDevice getCurrentDevice() {
		return currentDevice;
	}

	/** Makes the device the current one and the one in use. */
	public void setCurrentDevice(DrasanexDevice device) {
		currentDevice = device;
		// Calling this again with the same device does not add a duplicate.
		if (!devices.contains(device)) {
			devices.add(device);
		}
	}

	public List<TimerModel> getTimers() {
		return timers;
	}

	public void startScan() {
		// Scans until stopScan is called with this same callback; results arrive in onLeScan.
		bluetoothAdapter.startLeScan(this);
	}

	public void stopScan() {
		bluetoothAdapter.stopLeScan(this);
	}

	@Override
	public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] record) {
		// Runs on a Bluetooth thread; the found device is wrapped and handed to the device
		// listeners on the main thread.
		handler.post(new Runnable() {
			public void run() {
				BluetoothLEDevice found = new BluetoothLEDevice();
				found.setBluetoothDevice(device);
				found.setRssi(rssi);
				found.setRecord(record);
				for (DeviceListener listener : deviceListeners) {
					listener.onDeviceFound(found);
				}
			}
		});
	}

	/**
	 * A device's connection state changed: tells the listeners once the current device is connected
	 * or not (a connection still being set up is no news), and the device listeners when it dropped.
	 */
	public void notifyDevices(List changed) {
		handler.post(new Runnable() {
			public void run() {
				// While the current device is still connecting nothing is reported; listeners hear
				// only of a settled state.
				if (currentDevice != null && currentDevice.getConnState() == ConnectionState.CONNECTING) {
					return;
				}
				for (ConnectionStateListener listener : stateListeners) {
					listener.onConnectionStateChanged();
				}
				// After the state listeners, device listeners hear only of a disconnect of the
				// current device.
				if (currentDevice != null && currentDevice.getConnState() == ConnectionState.DISCONNECTED) {
					for (DeviceListener listener : deviceListeners) {
						listener.onDeviceDisconnected();
					}
				}
			}
		});
	}

	/** A notification from a device. */
	public void dispatch(final Response response) {
		// Response listeners are called before device callbacks for each notification.
		handler.post(new Runnable() {
			public void run() {
				for (ResponseListener listener : responseListeners) {
					listener.onResponse(response);
				}
				for (DeviceCallback callback : callbacks) {
					callback.onResponseReceived(response);
				}
			}
		});
	}

	public void addListener(ResponseListener listener) {
		responseListeners.add(listener);
	}

	public void removeListener(ResponseListener listener) {
		responseListeners.remove(listener);
	}

	public void addListener(DeviceCallback callback) {
		callbacks.add(callback);
	}

	public void removeListener(DeviceCallback callback) {
		callbacks.remove(callback);
	}

	public void addListener(ConnectionStateListener listener) {
		stateListeners.add(listener);
	}

	public void removeListener(ConnectionStateListener listener) {
		stateListeners.remove(listener);
	}

	public void addListener(DeviceListener listener) {
		deviceListeners.add(listener);
	}

	public void removeListener(DeviceListener listener) {
		deviceListeners.remove(listener);
	}
}
