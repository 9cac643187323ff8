/*
 * Drives one Bluetooth LE peripheral over GATT for two build variants, chosen at run time by
 * CommonConfiguration.buildType (BLUE_PRO or CHERRY). connect(Context) opens the link, and the
 * callback carries it through service discovery. On success it stores mGatt, caches the service's
 * characteristics in mService and characters, and subscribes to notifications. Incoming
 * notifications become Response objects handed to DeviceManager. Outgoing string commands are
 * routed to characteristics per variant, while byte commands pass through a queue drained by a
 * worker thread at 180 ms intervals. The GATT callback thread, the main-looper handler and worker
 * threads all share mGatt, mService, characters and isConnecting, and a null mGatt is what most
 * paths treat as "no usable link".
 */
package com.drasanex.common.models;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.drasanex.cherry.utils.CherryUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.drasanex.common.CommonConfiguration;
import com.drasanex.common.bluetooth.core.DeviceManager;
import com.drasanex.common.models.enums.BlueCommandType;
import com.drasanex.common.models.enums.ConnectionState;
import com.drasanex.common.utils.ByteUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Connection progress is reported through setConnState and DeviceManager.notifyDevices(null) at
 * each success or failure point.
 */
public class BluetoothLEDevice extends DrasanexDevice {
	private static final String UUID_BEACON = "0000ffe1-0000-1000-8000-00805f9b34fb";
	private static final String UUID_BEACON_NOTIFICATION = "0000ffe2-0000-1000-8000-00805f9b34fb";
	private static final String UUID_CHERRY_OTA_CONTROL = "f000fff1-0451-4000-b000-000000000000";
	private static final String UUID_CHERRY_OTA_NOTIFICATION = "f000fff2-0451-4000-b000-000000000000";
	private static final String UUID_COLORFLOW = "0000fff7-0000-1000-8000-00805f9b34fb";
	/**
	 * The standard Client Characteristic Configuration descriptor; writing
	 * ENABLE_NOTIFICATION_VALUE to it makes the peripheral start sending notifications.
	 */
	private static final String UUID_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
	private static final String UUID_CONTROL = "0000fff1-0000-1000-8000-00805f9b34fb";
	private static final String UUID_DELAY = "0000fff2-0000-1000-8000-00805f9b34fb";
	private static final String UUID_DELAY_NOTIFICATION = "0000fff4-0000-1000-8000-00805f9b34fb";
	private static final String UUID_DELAY_QUERY = "0000fff3-0000-1000-8000-00805f9b34fb";
	private static final String UUID_INFO = "0000fffd-0000-1000-8000-00805f9b34fb";
	private static final String UUID_NAME = "0000fff8-0000-1000-8000-00805f9b34fb";
	private static final String UUID_NAME_NOTIFICATION = "0000fff9-0000-1000-8000-00805f9b34fb";
	private static final String UUID_PWD = "0000fffe-0000-1000-8000-00805f9b34fb";
	private static final String UUID_QUERY_COLORFLOW = "0000fffa-0000-1000-8000-00805f9b34fb";
	private static final String UUID_SHADOW = "0000fffc-0000-1000-8000-00805f9b34fb";
	private static final String UUID_STATE_NOTIFICATION = "0000fff6-0000-1000-8000-00805f9b34fb";
	private static final String UUID_STATE_QUERY = "0000fff5-0000-1000-8000-00805f9b34fb";
	private static final String DRASANEX_SERVICE = "0000fff0-0000-1000-8000-00805f9b34fb";

	final static String TAG = BluetoothLEDevice.class.getCanonicalName();
	DbUtils dbUtils;
	/**
	 * Set in onServicesDiscovered; until then getBluetoothGattCharacteristic returns null for
	 * every UUID.
	 */
	BluetoothGattService mService;
	/**
	 * Keyed by UUID.toString(), which is lower case, so lookups in write(String, byte[]) need
	 * lower-case keys; cleared whenever the link is closed.
	 */
	Map characters = new HashMap();
	/**
	 * Assigned only after a successful service discovery and reset to null on disconnect.
	 */
	BluetoothGatt mGatt;
	/**
	 * Delayed descriptor writes and the delayed disconnect run on the main thread through this
	 * handler.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
	};
	private Context mContext;

	/**
	 * The return value is only the result of setCharacteristicNotification, because the descriptor
	 * write finishes asynchronously (see onDescriptorWrite). It returns false if there is no link,
	 * no characteristic, or no configuration descriptor; in that last case local notification has
	 * already been switched on.
	 */
	final boolean enableNotification(boolean isSubscribe,
			final BluetoothGattCharacteristic characteristic) {
		boolean is_ok = false;
		if (this.mGatt == null || characteristic == null) {
			return false;
		}
		is_ok = this.mGatt.setCharacteristicNotification(characteristic,
				isSubscribe);
		final BluetoothGattDescriptor descriptor = characteristic
				.getDescriptor(UUID.fromString(UUID_CONFIG));
		if (descriptor == null || this.mGatt == null) {
			return false;
		}
		// Posted 5 ms later so the descriptor write runs after this method returns; mGatt is
		// checked again because a disconnect may have cleared it in the meantime.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (descriptor != null && mGatt != null) {
					descriptor
							.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
					mGatt.writeDescriptor(descriptor);
				}
			}
		}, 5L);
		return is_ok;
	}

	/**
	 * Resolves against the cached service rather than the characters map; UUID.fromString throws
	 * IllegalArgumentException on a malformed string.
	 */
	final BluetoothGattCharacteristic getBluetoothGattCharacteristic(String uuid) {
		return (mService == null) ? null : mService.getCharacteristic(UUID
				.fromString(uuid));
	}

	/**
	 * Does nothing before discovery has filled characters. BLUE_PRO sends the name request twice,
	 * at about 400 ms and 800 ms. CHERRY sends the fixed control bytes twice, at about 5 s and 10
	 * s. Both run on a new thread so the caller is not blocked.
	 */
	private void getName() {
		if (characters.size() <= 0) {
			return;
		}
		switch (CommonConfiguration.buildType) {
		case BLUE_PRO:
			new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(400L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					write(UUID_NAME, "NF,,,,,,,,,,,,,");
					try {
						Thread.sleep(400L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					write(UUID_NAME, "NF,,,,,,,,,,,,,");
				}
			}).start();

			break;
		case CHERRY:
			new Thread(new Runnable() {

				public void run() {
					try {
						Thread.sleep(5000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					write(UUID_CONTROL, ByteUtils.hexToBytes("435200000000000000"));
					try {
						Thread.sleep(5000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					write(UUID_CONTROL, ByteUtils.hexToBytes("435200000000000000"));
				}
			}).start();
			break;
		}

	}

	/**
	 * Each call spawns its own thread, so successive calls are not ordered relative to one
	 * another; the string is sent as its bytes via setValue(String).
	 */
	private void write(final String uuid, final String value) {
		new Thread(new Runnable() {
			public void run() {

				if (mGatt == null) {
					return;
				}
				new StringBuilder(String.valueOf(uuid)).append(" value = '")
						.append(value).append("' length=")
						.append(value.length()).toString();
				BluetoothGattCharacteristic characteristic = getBluetoothGattCharacteristic(uuid);
				if (characteristic == null) {
					return;
				}
				characteristic.setValue(value);
				mGatt.writeCharacteristic(characteristic);
				try {
					Thread.sleep(1L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	/**
	 * Writes synchronously on the caller's thread using the characteristic's current write type;
	 * an unknown uuid key or a missing link is silently ignored.
	 */
	private void write(String uuid, byte[] value) {
		final BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) this.characters
				.get(uuid);
		if (characteristic == null || this.mGatt == null) {
			return;
		}
		characteristic.setValue(value);
		this.mGatt.writeCharacteristic(characteristic);
	}

	/**
	 * Looked up lazily on the first OTAWrite and reused by later calls.
	 */
	private BluetoothGattCharacteristic ota_Characteristic;

	/**
	 * Sends raw bytes to the OTA control characteristic; a null value or a missing link makes it a
	 * no-op, and the write type is whatever setOTAmode last set.
	 */
	public void OTAWrite(byte[] value) {
		if (ota_Characteristic == null) {
			ota_Characteristic = getBluetoothGattCharacteristic(UUID_CHERRY_OTA_CONTROL);
		}
		if (ota_Characteristic != null && this.mGatt != null && value != null) {
			ota_Characteristic.setValue(value);
			this.mGatt.writeCharacteristic(ota_Characteristic);
		}
	}

	private static final String UUID_CHERRY_SERVICE = "8E2F0CBD-1A66-4B53-ACE6-B494E25F87BD";
	private static final String UUID_CHERRY_NOTIFICATION = "8f65073d-9f57-4aaa-afea-397d19d5bbeb";
	private static final String UUID_CHERRY_CONTROL = "aa7d3f34-2d4f-41e0-807f-52fbf8cf7443";
	public static final String UUID_COLORFLOW_NOTIFICATION = "0000fffb-0000-1000-8000-00805f9b34fb";

	/**
	 * DbUtils is created once and used to log certain queued commands. The isConnecting guard
	 * keeps a second connectGatt from starting while one is in progress. autoConnect is false, so
	 * this is a direct connection attempt. The returned BluetoothGatt is not kept; mGatt is set
	 * only in onServicesDiscovered.
	 */
	@Override
	public void connect(Context context) {
		mContext = context;
		if (dbUtils == null) {
			dbUtils = DbUtils.create(mContext);
		}

		if (isConnecting) {
			return;
		}
		isConnecting = true;
		this.getBluetoothDevice().connectGatt(context, false,
				new BluetoothGattCallback() {

					// Turns each notification into a Response whose id is the device address. In
					// BLUE_PRO the payload is decoded as text, and type is the decimal ordinal of
					// the matching BlueCommandType; an unmatched UUID leaves type unset. In CHERRY
					// the payload is a hex string that must be at least four characters long for
					// the substring calls. For example, a six-character hex string gives type =
					// chars 0–3 and value = chars 4–5. OTA notifications keep the full hex string
					// as their value.
					@Override
					public void onCharacteristicChanged(
							BluetoothGatt gatt,
							BluetoothGattCharacteristic characteristic) {
						super.onCharacteristicChanged(gatt, characteristic);
						CherryUtils.log("============|||||||||||||||||=======================");
						final String msg = ByteUtils.bytesToHex(characteristic
								.getValue());
						final Response response = new Response();
						response.id = gatt.getDevice().getAddress();
						String uuid = characteristic.getUuid().toString()
								.toLowerCase();
						// A single-element array, because Response.value is a String array.
						final String[] resp = new String[1];
						switch (CommonConfiguration.buildType) {
						case BLUE_PRO:

							resp[0] = ByteUtils.bytesToString(characteristic.getValue());

							if (uuid.equals(UUID_NAME_NOTIFICATION)) {
								response.type = new StringBuilder(String
										.valueOf(BlueCommandType.NAMENOTIFICATION
												.ordinal())).toString();
							}
							if (uuid.equals(UUID_STATE_NOTIFICATION)) {
								response.type = new StringBuilder(String
										.valueOf(BlueCommandType.STATUSNOTIFICATION
												.ordinal())).toString();
							}
							if (uuid.equals(UUID_COLORFLOW_NOTIFICATION)) {
								response.type = new StringBuilder(String
										.valueOf(BlueCommandType.COLORFLOWNOTIFICATION
												.ordinal())).toString();
							}
							response.value = resp;
							BluetoothLEDevice.this.notify(response);
							break;
						case CHERRY:

							String res = ByteUtils.bytesToHex(characteristic
									.getValue());
							if (uuid.equals(UUID_CHERRY_NOTIFICATION)
									||uuid.equals(UUID_CHERRY_OTA_NOTIFICATION)) {
								response.type = res.substring(0, 4);
							}
							response.value = new String[] { res.substring(4,
									res.length()) };
							if(uuid.equals(UUID_CHERRY_OTA_NOTIFICATION)){
								response.value = new String[] { res};
							}
							BluetoothLEDevice.this.notify(response);
							break;
						}

					}

					// One failed write ends the session: the link is closed, the state becomes
					// DISCONNECTED and listeners are notified.
					@Override
					public void onCharacteristicWrite(BluetoothGatt gatt,
							BluetoothGattCharacteristic characteristic,
							int status) {
						if (status != BluetoothGatt.GATT_SUCCESS) {
							gatt.close();
							setConnState(ConnectionState.DISCONNECTED);
							DeviceManager.getInstance().notifyDevices(null);

							return;
						}
						super.onCharacteristicWrite(gatt, characteristic,
								status);
						CherryUtils.log("write "
								+ characteristic.getUuid().toString()
								+ " status = " + status);
					}

					// On connect, the state becomes CONNECTING and discovery starts, and
					// isConnecting stays true until onServicesDiscovered. Any other outcome closes
					// the link, clears the cache and marks it DISCONNECTED. Only one handle is
					// closed: mGatt if set, otherwise the handle passed in. Every path ends at
					// notifyDevices.
					@Override
					public void onConnectionStateChange(BluetoothGatt gatt,
							int status, int newState) {
						super.onConnectionStateChange(gatt, status, newState);
						showLog("进入连接状态回调 ，status="+status+" newState="+newState);
						if (newState == BluetoothProfile.STATE_CONNECTED) {

							// Status 19 is accepted as well as GATT_SUCCESS.
							if ((status == BluetoothGatt.GATT_SUCCESS)
									|| (status == 19)) {
								setConnState(ConnectionState.CONNECTING);
								if (getLogListener() != null) {
									getLogListener().onLogPrint("连接成功 开始查找蓝牙服务...");
								}
								gatt.discoverServices();
							} else {
								isConnecting = false;
								if (mGatt != null) {
									mGatt.close();
									mGatt = null;
									if (characters != null) {
										characters.clear();
									}
								} else {
									gatt.close();
								}
								setConnState(ConnectionState.DISCONNECTED);
							}
						} else {
							if (mGatt != null) {
								mGatt.close();
								mGatt = null;
								if (characters != null) {
									characters.clear();
								}
							} else {
								gatt.close();
							}

							isConnecting = false;
							setConnState(ConnectionState.DISCONNECTED);
						}
						DeviceManager.getInstance().notifyDevices(null);
					}

					@Override
					public void onDescriptorWrite(BluetoothGatt gatt,
							BluetoothGattDescriptor descriptor, int status) {
						super.onDescriptorWrite(gatt, descriptor, status);
						CherryUtils.log("descripter "
								+ descriptor.getUuid().toString()
								+ "  write succeed status = " + status);

					}

					// isConnecting is cleared before the status is checked, so a failed discovery
					// also allows a new connect. Only the service with UUID_CHERRY_SERVICE is
					// cached; if it is absent, the link is closed and marked DISCONNECTED.
					@Override
					public void onServicesDiscovered(final BluetoothGatt gatt,
							int status) {
						super.onServicesDiscovered(gatt, status);
						showLog("成功发现服务....");
						isConnecting = false;
						if (status != BluetoothGatt.GATT_SUCCESS) {
							gatt.close();
							setConnState(ConnectionState.DISCONNECTED);
							DeviceManager.getInstance().notifyDevices(null);
							return;
						}
						mGatt = gatt;

						final BluetoothGattService service = gatt
								.getService(UUID
										.fromString(UUID_CHERRY_SERVICE));
						if (service != null) {
							// Keys are lower-case UUID strings, which matches the lower-case
							// constants passed to write(String, byte[]).
							for (BluetoothGattCharacteristic characteristic : service
									.getCharacteristics()) {
								characters.put(characteristic.getUuid()
										.toString(), characteristic);

							}
							mService = service;
							// Only the CHERRY branch sets the state to CONNECTED; the BLUE_PRO
							// branch subscribes but leaves the state as set earlier.
							switch (CommonConfiguration.buildType) {
							case BLUE_PRO:
								enableNotification(true, service
										.getCharacteristic(UUID
												.fromString(UUID_NAME_NOTIFICATION)));
								// The second subscription is delayed 500 ms, which keeps its
								// descriptor write apart from the first one (itself delayed 5 ms).
								new Handler(Looper.getMainLooper())
										.postDelayed(new Runnable() {
											@Override
											public void run() {
												enableNotification(
														true,
														service.getCharacteristic(UUID
																.fromString(UUID_DELAY_NOTIFICATION)));
											}
										}, 500L);
								break;
							case CHERRY:
								// Success here means setCharacteristicNotification succeeded; the
								// descriptor write is still pending when CONNECTED is reported.
								new Handler(Looper.getMainLooper())
										.postDelayed(new Runnable() {
											@Override
											public void run() {
												if (enableNotification(
														true,
														getBluetoothGattCharacteristic(UUID_CHERRY_NOTIFICATION))) {
													setConnState(ConnectionState.CONNECTED);
													DeviceManager
															.getInstance()
															.notifyDevices(null);
													showLog("成功开启广播订阅....");
												} else {
													gatt.close();
													setConnState(ConnectionState.DISCONNECTED);
													DeviceManager
															.getInstance()
															.notifyDevices(null);
													showLog("广播订阅失败....");
												}
											}
										}, 1L);
								break;
							}

						} else {
							gatt.close();
							setConnState(ConnectionState.DISCONNECTED);
							DeviceManager.getInstance().notifyDevices(null);
						}
					}
				});
	}

	/**
	 * Has no effect; only connect(Context) opens a link.
	 */
	@Override
	public void connect() {
		
	}

	/**
	 * Queues an 18-byte command through the paced queue (bytes 2–17 stay zero), then disconnects
	 * 200 ms later on the main thread. The disconnect callback then closes mGatt and clears the
	 * cache.
	 */
	@Override
	public void disconnect() {
		Log.getStackTraceString(new Throwable());
		byte[] cmd = new byte[18];
		cmd[0] = (byte) 0x43;
		cmd[1] = (byte) 0x68;
		write(cmd);
		mHandler.postDelayed(new Runnable() {

			public void run() {
				if (mGatt != null) {
					mGatt.disconnect();
				}
			}
		}, 200L);
	}

	/**
	 * Must only be called after discovery: mGatt and the characteristic are dereferenced without
	 * null checks, and the descriptor write is issued at once with no delay.
	 */
	public void enableOTANotification() {
		BluetoothGattCharacteristic characteristic = getBluetoothGattCharacteristic(UUID_CHERRY_OTA_NOTIFICATION);
		mGatt.setCharacteristicNotification(characteristic, true);
		BluetoothGattDescriptor descriptor = characteristic
				.getDescriptor(UUID.fromString(UUID_CONFIG));
		if (descriptor!=null) {
			descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		}
		mGatt.writeDescriptor(descriptor);
	}

	/**
	 * Every parsed notification goes to DeviceManager.dispatch.
	 */
	@Override
	public void notify(Response resp) {
		DeviceManager.getInstance().dispatch(resp);
	}

	/**
	 * Switches the OTA control characteristic to write-without-response, so later writes to it get
	 * no per-write acknowledgement.
	 */
	public void setOTAmode() {
		if (getBluetoothGattCharacteristic(UUID_CHERRY_OTA_CONTROL) != null) {
			getBluetoothGattCharacteristic(UUID_CHERRY_OTA_CONTROL)
					.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
		}
	}

	/**
	 * BLUE_PRO expects "index:value", where index is a BlueCommandType ordinal. For example,
	 * "3:xyz" selects values()[3] with value "xyz". A missing colon or an empty value such as "3:"
	 * leaves commands with one element and throws. A non-numeric or out-of-range index also
	 * throws. Text after a second colon is dropped. CHERRY treats the whole command as hex.
	 */
	@Override
	public void write(final String command) {
		switch (CommonConfiguration.buildType) {
		case BLUE_PRO:
			String[] commands = command.split(":");
			String key = commands[0];
			String value = commands[1];
			BlueCommandType blueCommand = BlueCommandType.values()[Integer.parseInt(key)];
			switch (blueCommand) {
			case CONTROL:
				write(UUID_CONTROL, value);
				break;
			case STATUS:
				write(UUID_STATE_QUERY, value);
				break;
			case DELAY:
				write(UUID_DELAY, value);
				break;
			case DELAYNOTIFICATION:
				write(UUID_DELAY_QUERY, value);
				break;
			case COLORFLOW:
				// colour-flow values are padded or cut to exactly 20 characters
				if (value.length() > 20) {
					value = value.substring(0, 20);
					CherryUtils.log(">>>>>>>>>" + value.length());
				}
				// For example, a 12-character value gets 8 commas appended.
				while (value.length() < 20) {
					value = value + ",";
				}
				CherryUtils.log("wwrit =====> value:" + value + " length="
						+ value.length());
				write(UUID_COLORFLOW, value);
				break;
			// 发送查询萤光命令
			case COLORFLOWNOTIFICATION:
				write(UUID_QUERY_COLORFLOW, value);
				break;
			case NAME:
				write(UUID_NAME, value);
				break;
			case NAMENOTIFICATION:
				CherryUtils.log("start get name");
				// The value part is ignored; getName sends its own fixed requests.
				getName();
				break;
			case BEACON:
				// Right-pads the hex text with '0' up to 36 characters (18 bytes), so "ab12" gains
				// 32 zeros; longer values are sent as they are.
				while (value.length() < 36) {
					value = value + "0";
				}
				CherryUtils.log("========================>" + value);
				write(UUID_BEACON, ByteUtils.hexToBytes(value));
				break;
			}
			break;
		case CHERRY:
			CherryUtils.log(command);
			CherryUtils.log("========================>" + command);
			// Written synchronously through the characters map, not through the paced queue.
			write(UUID_CONTROL, ByteUtils.hexToBytes(command));
			break;
		}

	}

	/**
	 * Always uses the queued path.
	 */
	@Override
	public synchronized void write(byte[] command) {
		write(command, true);
	}

	/**
	 * Set by connect(Context); cleared on connection failure, on disconnect, or once discovery
	 * completes.
	 */
	boolean isConnecting = false;

	/** A connectGatt is under way: the link is neither up nor given up yet. */
	public boolean isConnecting() {
		return isConnecting;
	}

	/**
	 * True while a drain thread is running; write(byte[], true) starts a new thread only when it
	 * is false.
	 */
	boolean CMDLOOP = false;
	ConcurrentLinkedQueue cmdQueue = new ConcurrentLinkedQueue();
	// drains the command queue, writing each command to the control characteristic
	private Runnable cmd_run = new Runnable() {
		@Override
		public void run() {
			// Ends when the queue is empty. If the control characteristic or the link is missing,
			// the state becomes DISCONNECTED and the loop stops, leaving unsent commands queued
			// for the next drain.
			while (CMDLOOP) {
				if (cmdQueue.isEmpty()) {
					CMDLOOP = false;
					break;
				}
				byte[] data = (byte[]) cmdQueue.poll();
				BluetoothGattCharacteristic characteristic = getBluetoothGattCharacteristic(UUID_CHERRY_CONTROL);
				if (characteristic != null && mGatt != null) {
					// Commands whose first two bytes match are recorded in the database with a
					// timestamp in seconds and the device address before being sent; this needs a
					// payload of at least two bytes.
					if (data[0] == 0x43 && data[1] == 0x67) {

						CherryLog log = new CherryLog("4367", String
								.valueOf(System.currentTimeMillis() / 1000),
								mGatt.getDevice().getAddress());
						try {
							dbUtils.save(log);
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
					ByteUtils.bytesToHex(data);
					characteristic.setValue(data);
					characteristic
							.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
					mGatt.writeCharacteristic(characteristic);
					try {
						// The 180 ms sleep paces write-without-response commands so consecutive
						// writes are spaced apart.
						Thread.sleep(180L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					setConnState(ConnectionState.DISCONNECTED);
					CMDLOOP = false;
					break;
				}
			}

		}
	};

	/**
	 * With isRunOn true, the command joins the queue and a drain thread starts if none is running.
	 * With false, it is sent at once with the same logging but no pacing, and a missing link only
	 * marks the state DISCONNECTED.
	 */
	@Override
	public void write(byte[] command, boolean isRunOn) {
		if (isRunOn) {
			cmdQueue.add(command);
			if (!CMDLOOP) {
				CMDLOOP = true;
				new Thread(cmd_run).start();
			}
		} else {
			BluetoothGattCharacteristic characteristic = getBluetoothGattCharacteristic(UUID_CHERRY_CONTROL);
			if (characteristic != null && mGatt != null) {
				if (command[0] == 0x43 && command[1] == 0x67) {
					CherryLog log = new CherryLog("4367", String
							.valueOf(System.currentTimeMillis() / 1000),
							mGatt.getDevice().getAddress());
					try {
						dbUtils.save(log);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
				ByteUtils.bytesToHex(command);
				characteristic.setValue(command);
				characteristic
						.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
				mGatt.writeCharacteristic(characteristic);
			} else {
				setConnState(ConnectionState.DISCONNECTED);
			}
		}
	}
	/**
	 * After delayMills, the command is queued from the main thread, so it is still subject to the
	 * queue's 180 ms pacing.
	 */
	@Override
	public void writeDelay(final  byte[] command,long delayMills) {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				write(command);
				
			}
		}, delayMills);
	}

}
