/*
 * Abstract base for a Bluetooth-attached device. It holds the platform BluetoothDevice, signal
 * strength, connection state, a scene list, raw record bytes, model and version. Subclasses supply
 * connecting, disconnecting, command writing and response handling through the abstract methods.
 * Two instances are equal when their Bluetooth addresses match, and log text goes to an optional
 * listener through showLog.
 */
package com.drasanex.common.models;

import android.content.Context;
import android.bluetooth.BluetoothDevice;

import com.drasanex.common.models.enums.ConnectionState;

import java.util.ArrayList;
import java.util.List;

public abstract class DrasanexDevice {

	/**
	 * Public constants for an action name and two extra keys; nothing in this class reads them.
	 */
	public static final String ACTION_DEVICE_FOUND = "com.drasanex.DEVICE_FOUND";

	public static final String EXTRA_DEVICE = "device";

	public static final String EXTRA_MAC = "macaddress";

	/**
	 * Null until setBluetoothDevice is called, and equals needs it set on both sides to report a
	 * match.
	 */
	private BluetoothDevice bluetoothDevice;
	private OnLogListener logListener;
	private List scenes;
	private ConnectionState connState;
	private int rssi;
	private boolean isSelected;

	private byte[] mRecord;

	private DeviceModel deviceModel;

	private DeviceVersion version;

	/**
	 * A new device has an empty scene list, an RSSI of -100 until setRssi gives a reading,
	 * DISCONNECTED state, a blank DeviceModel and no selection. Version and record stay null until
	 * they are set.
	 */
	public DrasanexDevice() {
		scenes = new ArrayList();
		rssi = -100;
		connState = ConnectionState.DISCONNECTED;
		deviceModel = new DeviceModel();
		setSelected(false);
	}

	public abstract void connect();

	public abstract void connect(Context activicy);

	public abstract void disconnect();

	/**
	 * Compares by Bluetooth address only, so two objects wrapping the same address are equal
	 * whatever their other state. It returns false when the other side has no BluetoothDevice. Any
	 * exception, such as this side having none, is swallowed and also gives false.
	 */
	@Override
	public boolean equals(Object paramObject) {
		if (paramObject != null) {
			if (paramObject == this) {
				return true;
			} else {
				try {
					if (paramObject instanceof DrasanexDevice) {
						DrasanexDevice drasanexDevice = (DrasanexDevice) paramObject;
						if (drasanexDevice.getBluetoothDevice() != null) {
							return drasanexDevice.getBluetoothDevice().getAddress().equals(this.getBluetoothDevice().getAddress());
						}
					}
				} catch (Exception ex) {

				}
			}
		}
		return false;
	}

	public BluetoothDevice getBluetoothDevice() {
		return bluetoothDevice;
	}

	public ConnectionState getConnState() {
		return connState;
	}

	public DeviceModel getDeviceModel() {
		return deviceModel;
	}

	public OnLogListener getLogListener() {
		return logListener;
	}

	public byte[] getRecord() {
		return mRecord;
	}

	public int getRssi() {
		return rssi;
	}

	/**
	 * Returns the field itself, not a copy, so a caller's changes to the list show up here.
	 */
	public List getScenes() {
		return scenes;
	}

	public DeviceVersion getVersion() {
		return version;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public abstract void notify(Response response);

	public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
		this.bluetoothDevice = bluetoothDevice;
	}

	public void setConnState(ConnectionState connState) {
		this.connState = connState;
	}

	public void setDeviceModel(DeviceModel deviceModel) {
		this.deviceModel = deviceModel;
	}

	public void setLogListener(OnLogListener listener) {
		logListener = listener;
	}

	public void setRecord(byte[] paramArrayOfByte) {
		mRecord = paramArrayOfByte;
	}

	public void setRssi(int rssi) {
		this.rssi = rssi;
	}

	public void setScenes(List scenes) {
		this.scenes = scenes;
	}

	public void setSelected(boolean selected) {
		isSelected = selected;
	}

	public void setVersion(DeviceVersion version) {
		this.version = version;
	}

	/**
	 * Drops the message without error when no listener is set or the text is null.
	 */
	public void showLog(String str) {
		if ((getLogListener() != null) && (str != null)) {
			getLogListener().onLogPrint(str);
		}
	}

	public abstract void write(String paramString);

	public abstract void write(byte[] cmdData);

	public abstract void write(byte[] paramArrayOfByte, boolean paramBoolean);

	public abstract void writeDelay(byte[] paramArrayOfByte, long paramLong);

	public interface OnLogListener {
		public abstract void onLogPrint(String paramString);
	}
}
