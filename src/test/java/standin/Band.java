// Stand-in for a fitness band (a device) near the phone: it only advertises its name ("MI...") to
// every LE scan, about three times a second; the lamp is what it gets bound to.
// It is built with the tests and the start (it drives Robolectric's Bluetooth shadows).
// run() is a start hook (START_BEFORE): the bands of the system property "bands", a comma list of
// names (default one band, "MI Band 2").
package standin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

public class Band implements Runnable {

	@Override
	public void run() {
		// Splits the property on commas. Blank entries are skipped but still count, so an
		// address's last byte is the entry's position from 1: "A,,B" gives B the byte 03.
		String[] names = System.getProperty("bands", "MI Band 2").split(",");
		for (int i = 0; i < names.length; i++) {
			if (!names[i].trim().isEmpty()) {
				present(names[i].trim(), String.format("88:0F:10:00:00:%02X", i + 1));
			}
		}
	}

	/** A band of this name and address is in reach. */
	public static BluetoothDevice present(String name, String address) {
		final BluetoothDevice band = ShadowBluetoothDevice.newInstance(address);
		shadowOf(band).setName(name);
		final BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		final Handler main = new Handler(Looper.getMainLooper());
		// Each round runs on the main looper and reports the band at -50 with an empty scan
		// record. It goes to a copy of the registered LE callbacks, so a callback that stops
		// scanning can't change the list being walked.
		main.post(new Runnable() {
			public void run() {
				for (BluetoothAdapter.LeScanCallback scan : new ArrayList<BluetoothAdapter.LeScanCallback>(shadowOf(adapter).getLeScanCallbacks())) {
					scan.onLeScan(band, -50, new byte[0]);
				}
				// Re-posts itself every 300 ms with no stop condition, so a band stays in reach
				// for the rest of the run.
				main.postDelayed(this, 300);
			}
		});
		return band;
	}
}
