/*
 * Runs one timed BLE scan that collects devices whose name begins with MI, then shows one of three
 * fragments for the result. The fragments are added once and switched only by hide and show. The
 * bands list and the searching flag are shared by the scan callback, refreshState and bind. With
 * exactly one band, its address is taken automatically; otherwise address stays whatever
 * setAddress last set.
 */
package com.drasanex.cherry.ui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.drasanex.cherry.R;
import com.drasanex.cherry.ui.fragment.MIBandListFragment;
import com.drasanex.cherry.ui.fragment.MIBandSingleFragment;
import com.drasanex.cherry.ui.fragment.MISearchFragment;
import com.drasanex.common.bluetooth.core.DeviceManager;
import com.drasanex.common.models.Command;
import com.drasanex.common.models.type.CommandType;
import com.drasanex.common.utils.ByteUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds a band to the lamp: scans 10 s for bands ("MI" names), then shows the search screen
 * ("none found"), the one band found, or the list of bands; binding sends the band's address to
 * the lamp.
 */
public class MibandActivity extends FragmentActivity implements BluetoothAdapter.LeScanCallback {

	private final MISearchFragment searchFragment = new MISearchFragment();
	private final MIBandSingleFragment singleFragment = new MIBandSingleFragment();
	private final MIBandListFragment listFragment = new MIBandListFragment();
	private final List<BluetoothDevice> bands = new ArrayList<BluetoothDevice>();
	private final Handler handler = new Handler();
	private String address;
	private boolean searching;

	/**
	 * Posted to fire 10 s after a scan starts. onDestroy removes it, so it never fires on a
	 * destroyed screen.
	 */
	private final Runnable searchEnd = new Runnable() {
		public void run() {
			setSearching(false);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_miband);
		// All three fragments are added up front and later only hidden or shown, so each keeps its
		// view across state switches.
		getSupportFragmentManager().beginTransaction().add(R.id.miband_content, searchFragment).add(R.id.miband_content, singleFragment)
				.add(R.id.miband_content, listFragment).hide(singleFragment).hide(listFragment).commit();
		setSearching(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(searchEnd);
		DeviceManager.bluetoothAdapter.stopLeScan(this);
	}

	@Override
	public void onLeScan(final BluetoothDevice device, int rssi, byte[] record) {
		// Posting keeps every change to bands on the UI thread, where refreshState reads the list.
		runOnUiThread(new Runnable() {
			public void run() {
				// contains uses BluetoothDevice.equals, which compares the hardware address, so
				// repeated advertisements add one entry; unnamed devices are skipped.
				if (device.getName() != null && device.getName().startsWith("MI") && !bands.contains(device)) {
					bands.add(device);
				}
			}
		});
	}

	/** Starts or ends the band scan, and shows the screen for the state. */
	public void setSearching(boolean searching) {
		this.searching = searching;
		if (searching) {
			// A new scan drops earlier results, so a band from an older scan cannot be picked.
			bands.clear();
			DeviceManager.bluetoothAdapter.startLeScan(this);
			handler.postDelayed(searchEnd, 10000L);
		} else {
			DeviceManager.bluetoothAdapter.stopLeScan(this);
			if (bands.size() == 1) {
				// A single result is preselected, so bind works without a choice. With zero or
				// several results, address is left as it was.
				address = bands.get(0).getAddress();
			}
		}
		refreshState();
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/** Shows the search, the one band found or the list of bands. */
	public void refreshState() {
		// The search screen shows while scanning or when nothing was found. One band gives the
		// single screen, and two or more give the list.
		Fragment shown = searching || bands.isEmpty() ? searchFragment : bands.size() == 1 ? singleFragment : listFragment;
		if (shown == listFragment) {
			listFragment.setDevices(bands);
		}
		// commitAllowingStateLoss lets the 10 s timer switch screens even after the activity state
		// has been saved, where commit would throw.
		getSupportFragmentManager().beginTransaction().hide(searchFragment).hide(singleFragment).hide(listFragment).show(shown).commitAllowingStateLoss();
		// The search fragment's view can be absent on the first call from onCreate, because the
		// adding transaction has not run yet. updateState gets 0 while scanning and 1 after.
		if (shown == searchFragment && searchFragment.getView() != null) {
			searchFragment.updateState(searching ? 0 : 1);
		}
	}

	/** Tells the lamp the chosen band, then leaves. */
	public void bind() {
		if (address != null && DeviceManager.getInstance().getCurrentDevice() != null) {
			// The address is sent without colons and in lower case as the command's hex argument;
			// for example, "AA:BB:CC:00:11:22" becomes "aabbcc001122".
			Command command = new Command(CommandType.BAND.code, new Object[] { address.replace(":", "").toLowerCase() });
			DeviceManager.getInstance().getCurrentDevice().write(ByteUtils.hexToBytes(command.getValue()));
		}
		// The screen closes even when nothing was sent, whether for lack of an address or of a
		// lamp.
		finish();
	}
}
