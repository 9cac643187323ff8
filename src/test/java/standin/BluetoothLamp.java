// Stand-in for a Cherry Bluetooth LE lamp (a device), behind Robolectric's Bluetooth shadows: it
// advertises its name ("XMCTD_...") and a signal strength to every LE scan, accepts connectGatt,
// offers the lamp's service (a write-without-response control characteristic and a notifying one),
// and answers each 18-byte packet the app writes from its command table, computed from what was
// sent and from its own state (power, mode, colour, temperature, brightness, flow, name). It can
// refuse authorisation, fail every connection, drop a connection or be absent.
// It is built with the tests and the start (it drives Robolectric's shadows), not with the app.
// run() is a start hook (START_BEFORE): the lamps of the system property "lamps", a comma list of
// name@rssi[:refuse|:fail] (default one lamp, "XMCTD_1A2B@-55"; empty: no lamp).
package standin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothManager;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

public class BluetoothLamp implements Runnable {

	static final UUID SERVICE = UUID.fromString("8E2F0CBD-1A66-4B53-ACE6-B494E25F87BD");
	static final UUID CONTROL = UUID.fromString("aa7d3f34-2d4f-41e0-807f-52fbf8cf7443");
	static final UUID NOTIFY = UUID.fromString("8f65073d-9f57-4aaa-afea-397d19d5bbeb");
	/**
	 * Added to both notifying characteristics, the lamp's own and the firmware-update one.
	 */
	static final UUID CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	/** The lamps present in this run. */
	public static final List<BluetoothLamp> lamps = new ArrayList<BluetoothLamp>();

	public final BluetoothDevice device;
	/**
	 * Read on every advertising round, so a change shows in the next scans.
	 */
	public int rssi;
	/** "grant" (after the user confirms on the lamp), "refuse", or "fail" (no connection succeeds). */
	public String behaviour = "grant";
	public boolean power = true;
	/** 1 colour, 2 sunshine, 3 colour flow. */
	public int mode = 1;
	public int color = 0xffff5a00;
	public int temperature = 3200;
	public int brightness = 80;
	public int[] flowColors = { 0xffff0000, 0xff00ff00, 0xff0000ff, 0xffffff00 };
	public int flowSeconds = 2;
	public String name;
	public String version = "1.2.6";
	/** Phones (Bluetooth addresses as hex) the user has confirmed on the lamp. */
	public final Set<String> authorised = new HashSet<String>();
	/**
	 * Set only by the Relay on connection changes. While true, the lamp stops advertising; while
	 * false, it drops writes and sends nothing.
	 */
	public boolean connected;

	/** The command table: a packet's code (hex of its first two bytes) and what the lamp does with its 16 argument bytes. */
	protected final Map<String, Consumer<byte[]>> commands = new HashMap<String, Consumer<byte[]>>();
	private final Handler main = new Handler(Looper.getMainLooper());
	private BluetoothGatt gatt;
	/**
	 * The app's own callback, taken from the shadow before the Relay replaces it; every event is
	 * forwarded to it.
	 */
	private BluetoothGattCallback app;
	private BluetoothGattCharacteristic notify;
	/**
	 * Collects rename chunks until the chunk flagged as last arrives.
	 */
	private StringBuilder rename = new StringBuilder();

	public BluetoothLamp() {
		this("XMCTD_0000", -60);
	}

	public BluetoothLamp(String advertised, int rssi) {
		this.rssi = rssi;
		this.name = advertised;
		// The address ends in the lamp count plus one, the low byte of the name's hash, and the
		// rssi's low byte; the first lamp at -55 ends in C9.
		String address = String.format("C8:0F:10:%02X:%02X:%02X", lamps.size() + 1, advertised.hashCode() & 0xff, rssi & 0xff);
		// The adapter's own device for the address, so the app reaches this lamp by its address too.
		device = adapter().getRemoteDevice(address);
		shadowOf(device).setName(advertised);
		// A connectGatt call on this device runs the lamp's connectGatt instead of any real link.
		shadowOf(device).setGattConnectionInterceptor(this::connectGatt);
		// Each handler gets 16 argument bytes: the packet after its 2-byte code, zero-padded by
		// receive.
		commands.put("4367", this::authorize);
		commands.put("4344", a -> sendStatus());
		// 1 switches the lamp on and 2 switches it off; any other value leaves power as it was.
		commands.put("4340", a -> power = a[0] == 1 ? true : a[0] == 2 ? false : power);
		commands.put("4341", a -> {
			mode = 1;
			// Colour mode takes red, green and blue from the first three bytes as unsigned and
			// brightness from the fifth; the fourth byte is never read.
			color = Color.rgb(a[0] & 0xff, a[1] & 0xff, a[2] & 0xff);
			level(a[4]);
		});
		commands.put("4343", a -> {
			mode = 2;
			// Sunshine mode reads the temperature big-endian, so 0x0C 0x80 gives 3200, and
			// brightness from the third byte.
			temperature = ((a[0] & 0xff) << 8) | (a[1] & 0xff);
			level(a[2]);
		});
		commands.put("4342", a -> {
			// Byte 0 chooses what changes: 3 sets the colour from bytes 3 to 5, 1 sets the
			// temperature from bytes 6 and 7, and any other value keeps the mode. Brightness from
			// byte 8 applies in every case.
			if (a[0] == 3) {
				mode = 1;
				color = Color.rgb(a[3] & 0xff, a[4] & 0xff, a[5] & 0xff);
			} else if (a[0] == 1) {
				mode = 2;
				temperature = ((a[6] & 0xff) << 8) | (a[7] & 0xff);
			}
			level(a[8]);
		});
		commands.put("434a", a -> {
			mode = 3;
			flowSeconds = a[2] & 0xff;
			// At most four colours, because four triples starting at byte 4 end at byte 15, the
			// last argument byte.
			flowColors = new int[Math.min(a[3] & 0xff, 4)];
			for (int i = 0; i < flowColors.length; i++) {
				flowColors[i] = Color.rgb(a[4 + 3 * i] & 0xff, a[5 + 3 * i] & 0xff, a[6 + 3 * i] & 0xff);
			}
		});
		commands.put("434b", a -> sendFlow());
		commands.put("4352", a -> sendName());
		commands.put("4354", a -> {
			// Each chunk holds its length at byte 2 and its text from byte 3. A 1 at byte 1 marks
			// the last chunk, which completes the name and starts a fresh buffer.
			rename.append(new String(a, 3, a[2] & 0xff, StandardCharsets.UTF_8));
			if (a[1] == 1) {
				name = rename.toString();
				rename = new StringBuilder();
			}
		});
		commands.put("435c", a -> send("435d", version.getBytes(StandardCharsets.UTF_8)));
		screens();
	}

	/** Start hook: the lamps the run names. */
	@Override
	public void run() {
		// Cleared first so that each start lists only the lamps this run names.
		lamps.clear();
		for (String spec : System.getProperty("lamps", "XMCTD_1A2B@-55").split(",")) {
			if (spec.trim().isEmpty()) {
				continue;
			}
			// Splits on @ and :, so "A@-55:refuse" gives name, rssi and behaviour. Every entry
			// must carry an rssi.
			String[] parts = spec.trim().split("[@:]");
			BluetoothLamp lamp = new BluetoothLamp(parts[0], Integer.parseInt(parts[1]));
			if (parts.length > 2) {
				lamp.behaviour = parts[2];
			}
			lamp.present();
		}
	}

	/** The lamp is switched on in reach: it advertises to every LE scan, about three times a second. */
	public BluetoothLamp present() {
		lamps.add(this);
		// Stops for good once the lamp leaves lamps. While connected it keeps polling without
		// advertising, so a dropped lamp advertises again.
		main.post(new Runnable() {
			public void run() {
				if (!lamps.contains(BluetoothLamp.this)) {
					return;
				}
				if (!connected) {
					for (BluetoothAdapter.LeScanCallback scan : new ArrayList<BluetoothAdapter.LeScanCallback>(shadowOf(adapter()).getLeScanCallbacks())) {
						scan.onLeScan(device, rssi, advertisement());
					}
				}
				main.postDelayed(this, 300);
			}
		});
		return this;
	}

	/** The lamp loses the connection (out of reach, switched off at the wall). */
	public void drop() {
		// Only a connected lamp that has a GATT can drop; the disconnection goes through the
		// Relay, which clears connected.
		if (gatt != null && connected) {
			shadowOf(gatt).notifyDisconnection(device.getAddress());
		}
	}

	private static BluetoothAdapter adapter() {
		return ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
	}

	private byte[] advertisement() {
		// One advertising record: a length byte counting the type byte plus the name, the type
		// byte, then the name in UTF-8. With no name it is just length 1 and the type.
		byte[] text = device.getName() == null ? new byte[0] : device.getName().getBytes(StandardCharsets.UTF_8);
		byte[] record = new byte[2 + text.length];
		record[0] = (byte) (text.length + 1);
		record[1] = 0x09;
		System.arraycopy(text, 0, record, 2, text.length);
		return record;
	}

	private void connectGatt(BluetoothGatt newGatt) {
		final ShadowBluetoothGatt shadow = shadowOf(newGatt);
		app = shadow.getGattCallback();
		gatt = newGatt;
		// A failing lamp, or one no longer present, offers no services and reports a disconnection
		// with status 133 after 300 ms.
		if ("fail".equals(behaviour) || !lamps.contains(this)) {
			main.postDelayed(() -> app.onConnectionStateChange(newGatt, 133, BluetoothProfile.STATE_DISCONNECTED), 300);
			return;
		}
		BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic control = new BluetoothGattCharacteristic(CONTROL,
				BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
		notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
		notify.addDescriptor(new BluetoothGattDescriptor(CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(control);
		service.addCharacteristic(notify);
		// The firmware-update characteristics share the service. Notifications are allowed on both
		// notifying characteristics.
		otaNotify = new BluetoothGattCharacteristic(OTA_NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
		otaNotify.addDescriptor(new BluetoothGattDescriptor(CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(new BluetoothGattCharacteristic(OTA_CONTROL, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
		service.addCharacteristic(otaNotify);
		shadow.allowCharacteristicNotification(otaNotify);
		shadow.addDiscoverableService(service);
		shadow.allowCharacteristicNotification(notify);
		// From here on every event for this GATT passes the Relay first, which is how connected
		// and the written packets reach the lamp. The connection itself completes 300 ms later.
		shadow.setGattCallback(new Relay());
		main.postDelayed(() -> shadow.notifyConnection(device.getAddress()), 300);
	}

	/** The radio between lamp and phone: hands every event on to the app's callback, and each write to the lamp. */
	class Relay extends BluetoothGattCallback {
		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
			// Rebuilds the manager's list of connected GATT devices from every lamp before the app
			// hears of the change, so the list names exactly the lamps connected now.
			connected = state == BluetoothProfile.STATE_CONNECTED;
			List<?> links = ReflectionHelpers.getStaticField(ShadowBluetoothManager.class, "bleDevices");
			links.clear();
			for (BluetoothLamp lamp : lamps) {
				if (lamp.connected) {
					shadowOf((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE))
							.addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, lamp.device);
				}
			}
			app.onConnectionStateChange(g, status, state);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			app.onServicesDiscovered(g, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
			app.onDescriptorWrite(g, descriptor, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
			// Cloned because the posted handler runs later, by which time the characteristic may
			// hold another write. The app sees its write acknowledged before the lamp reacts and
			// notifies.
			final byte[] packet = characteristic.getValue().clone();
			final boolean ota = OTA_CONTROL.equals(characteristic.getUuid());
			main.post(() -> {
				if (ota) {
					ota(packet);
				} else {
					receive(packet);
				}
			});
			app.onCharacteristicWrite(g, characteristic, status);
		}
	}

	/** One packet from the app: looked up in the command table by its code. */
	void receive(byte[] packet) {
		// Writes that arrive while disconnected, or that are shorter than a code, are dropped.
		if (!connected || packet.length < 2) {
			return;
		}
		Consumer<byte[]> command = commands.get(String.format("%02x%02x", packet[0], packet[1]));
		if (command != null) {
			// Copying up to at least 18 pads a short packet with zeros, so handlers can read any
			// of 16 argument bytes: a 5-byte packet gives 3 real bytes and 13 zeros. Unknown codes
			// are ignored.
			command.accept(Arrays.copyOfRange(packet, 2, Math.max(packet.length, 18)));
		}
	}

	/** A notification to the app: the 2-byte type, then the payload, zero-padded to 18 bytes. */
	protected void send(String type, byte[] payload) {
		if (!connected) {
			return;
		}
		byte[] packet = new byte[18];
		// The type's four hex digits become the first two bytes, so "4345" gives 0x43 and 0x45;
		// payload bytes past 16 are cut off.
		packet[0] = (byte) Integer.parseInt(type.substring(0, 2), 16);
		packet[1] = (byte) Integer.parseInt(type.substring(2), 16);
		System.arraycopy(payload, 0, packet, 2, Math.min(payload.length, 16));
		notify.setValue(packet);
		app.onCharacteristicChanged(gatt, notify);
	}

	private void level(byte value) {
		// The byte is signed, so only 1 to 100 change the brightness; 0 and unsigned values above
		// 127 are ignored.
		if (value > 0 && value <= 100) {
			brightness = value;
		}
	}

	/** A phone asks to be authorised: a confirmed one is granted at once, a new one waits for the user to press the lamp (1.5 s). */
	private void authorize(byte[] args) {
		// The phone is identified by the first six argument bytes as lowercase hex.
		final String phone = String.format("%02x%02x%02x%02x%02x%02x", args[0], args[1], args[2], args[3], args[4], args[5]);
		if ("refuse".equals(behaviour)) {
			send("4363", new byte[] { 3 });
		} else if (authorised.contains(phone)) {
			grant();
		} else {
			// Result 1 tells the app to wait. After 1.5 s the phone is remembered and granted, so
			// its next request is granted at once.
			send("4363", new byte[] { 1 });
			main.postDelayed(() -> {
				authorised.add(phone);
				grant();
			}, 1500);
		}
	}

	private void grant() {
		sendStatus();
		if (mode == 3) {
			sendFlow();
		}
		// The status, and the flow points when in flow mode, go out before the grant result 2.
		send("4363", new byte[] { 2 });
	}

	/** 11 bytes: on (1) or off (2), mode, red, green, blue, white, brightness, temperature (2 bytes), the lamp's own heat (25.0 degrees). */
	private void sendStatus() {
		// The temperature takes two bytes, big-endian: 3200 gives 0x0C and 0x80.
		send("4345", new byte[] { (byte) (power ? 1 : 2), (byte) mode, (byte) Color.red(color), (byte) Color.green(color), (byte) Color.blue(color), 0,
				(byte) brightness, (byte) (temperature >> 8), (byte) temperature, 25, 0 });
	}

	/** One notification a point: index, count, red, green and blue at 4-6, brightness at 8, type 1 (colour), time in ms at 11-12; then 0xff. */
	private void sendFlow() {
		// The time takes two bytes, big-endian: 2 s is 2000, giving 0x07 and 0xD0. Each point
		// carries the current brightness.
		int ms = flowSeconds * 1000;
		for (int i = 0; i < flowColors.length; i++) {
			int c = flowColors[i];
			send("434c", new byte[] { (byte) i, (byte) flowColors.length, 0, 0, (byte) Color.red(c), (byte) Color.green(c), (byte) Color.blue(c), 0,
					(byte) brightness, 0, 1, (byte) (ms >> 8), (byte) ms });
		}
		send("434c", new byte[] { -1 });
	}

	/** The name in two chunks: 0, flag (0 first, 1 last), length, up to 13 bytes of UTF-8. */
	private void sendName() {
		byte[] bytes = name.getBytes(StandardCharsets.UTF_8);
		// Only the first 26 bytes of the name are sent. A 10-byte name fills the first chunk and
		// leaves a last chunk with flag 1 and length 0.
		int first = Math.min(13, bytes.length), second = Math.min(13, bytes.length - first);
		byte[] one = new byte[3 + first], two = new byte[3 + second];
		one[2] = (byte) first;
		System.arraycopy(bytes, 0, one, 3, first);
		two[1] = 1;
		two[2] = (byte) second;
		System.arraycopy(bytes, first, two, 3, second);
		send("4353", one);
		send("4353", two);
	}

	// The lamp screens' part: alarms, delay-off, night light, band, unbind, factory reset, and the
	// firmware update over its own two characteristics.
	static final UUID OTA_CONTROL = UUID.fromString("f000fff1-0451-4000-b000-000000000000");
	static final UUID OTA_NOTIFY = UUID.fromString("f000fff2-0451-4000-b000-000000000000");
	/** Slots 1-5: sync id, hour, minute, second, mode, gradual, on_off, enabled, days; null when empty. */
	public final byte[][] alarms = { { 1, 7, 30, 0, 2, 0, 1, 1, 0 }, { 2, 22, 45, 0, 3, 0, 2, 0, 0x1f }, null, null, null };
	public boolean delayOn;
	public int delayMinutes;
	/** On, brightness, start hour and minute, end hour and minute (BCD). */
	public byte[] nightLight = { 0, 0x32, 0x22, 0, 0x06, 0 };
	public String band;
	/** The image the firmware update writes, by chunk, and a chunk the flash stores wrong (-1 none). */
	public final Map<Integer, byte[]> image = new HashMap<Integer, byte[]>();
	public int badChunk = -1;
	private BluetoothGattCharacteristic otaNotify;

	private void screens() {
		commands.put("4358", a -> {
			// Slots 1 to 5 store the first 9 argument bytes, or are emptied when byte 9 is 1; any
			// other slot number only asks for the list.
			if (a[0] >= 1 && a[0] <= 5) {
				alarms[a[0] - 1] = a[9] == 1 ? null : Arrays.copyOf(a, 9);
			}
			for (int i = 0; i < alarms.length; i++) {
				// Every slot is then reported in order, an empty one as its number and two 0xff
				// bytes, and a lone 0xff ends the list.
				send("4359", alarms[i] != null ? alarms[i] : new byte[] { (byte) (i + 1), -1, -1 });
			}
			send("4359", new byte[] { -1 });
		});
		commands.put("434d", a -> {
			delayOn = a[0] == 1;
			delayMinutes = a[1] & 0xff;
			// The timer checks the minutes it started with, so a later command with other minutes,
			// or one turning the delay off, stops an earlier timer from switching the lamp off.
			final int minutes = delayMinutes;
			main.postDelayed(() -> {
				if (delayOn && delayMinutes == minutes) {
					power = delayOn = false;
				}
			}, minutes * 60000L);
		});
		commands.put("434e", a -> send("434f", new byte[] { (byte) (delayOn ? 1 : 0), (byte) delayMinutes }));
		// Stores the first six argument bytes as given; 4350 reports them back unchanged.
		commands.put("434f", a -> nightLight = Arrays.copyOf(a, 6));
		commands.put("4350", a -> send("4351", nightLight));
		commands.put("4373", a -> band = String.format("%02X:%02X:%02X:%02X:%02X:%02X", a[0], a[1], a[2], a[3], a[4], a[5]));
		commands.put("4369", a -> authorised.clear());
		// Reset forgets the phones, restores the advertised name, empties every alarm, stops the
		// delay and switches the night light off; mode, colour and version are kept.
		commands.put("436a", a -> {
			authorised.clear();
			name = device.getName();
			Arrays.fill(alarms, null);
			delayOn = false;
			nightLight[0] = 0;
			band = null;
		});
	}

	/** A firmware update packet: 0x80 and a step, or a chunk (its index, 16 bytes). Answers are 0x81, the step, a result. */
	void ota(byte[] p) {
		// Anything not starting with 0x80 is a chunk: a big-endian index in the first two bytes,
		// then 16 data bytes. At badChunk the first data byte is altered, so the step 4 sum
		// changes.
		if (p[0] != (byte) 0x80) {
			byte[] chunk = Arrays.copyOfRange(p, 2, 18);
			int index = (p[0] & 0xff) << 8 | p[1] & 0xff;
			chunk[0] ^= index == badChunk ? 0x5a : 0;
			image.put(index, chunk);
			return;
		}
		int sum = 0;
		switch (p[1]) {
		case 0:
			// Step 0 turns the version's digits into a number, so 1.2.6 gives 126, sent after a 1
			// as high byte 0 and low byte 126.
			int code = Integer.parseInt(version.replace(".", ""));
			sendOta(0, 1, code >> 8, code);
			break;
		case 1:
			image.clear();
			sendOta(1, 1);
			break;
		case 2:
			sendOta(2, 0, 42);
			break;
		case 4:
			// Step 4 sums every stored byte as unsigned and sends the sum's low 16 bits
			// big-endian, so 0x1234 gives 0x12 0x34.
			for (byte[] chunk : image.values()) {
				for (byte b : chunk) {
					sum += b & 0xff;
				}
			}
			sendOta(4, sum >> 8, sum);
			break;
		case 5:
			sendOta(5, p[2], p[3]);
			break;
		case 7:
			// Step 7 sets the version from the two nibbles of byte 2, then byte 3 in hex, so 0x12
			// and 7 give 1.2.7.
			version = String.format("%x.%x.%x", p[2] >> 4 & 0xf, p[2] & 0xf, p[3] & 0xff);
			sendOta(7, 1);
			break;
		default:
			break;
		}
	}

	private void sendOta(int... bytes) {
		if (!connected) {
			return;
		}
		byte[] packet = new byte[18];
		// Every answer starts with 0x81, followed by each int cut to its low byte; the remaining
		// bytes stay zero.
		packet[0] = (byte) 0x81;
		for (int i = 0; i < bytes.length; i++) {
			packet[i + 1] = (byte) bytes[i];
		}
		otaNotify.setValue(packet);
		app.onCharacteristicChanged(gatt, otaNotify);
	}
}
