/*
 * Lists nearby bands for the MibandActivity host and binds the one tapped. setDevices replaces the
 * contents of the devices list, and MIBandListAdapter reads that list live, so one
 * notifyDataSetChanged redraws every row. A tap hands the band's address to the activity and then
 * calls bind.
 */
package com.drasanex.cherry.ui.fragment;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drasanex.cherry.R;
import com.drasanex.cherry.ui.MibandActivity;
import com.drasanex.cherry.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class MIBandListFragment extends Fragment {

	MibandActivity activity;
	private View rootView;
	private ListView listView;

	/**
	 * Raw list that must hold only BluetoothDevice objects, since getView and the click listener
	 * cast each element.
	 */
	List devices = new ArrayList();

	private MIBandListAdapter adapter;

	BluetoothDevice device;

	BluetoothGatt gatt;

	LoadingDialog progressDialog;

	boolean connecting = false;

	Handler handler = new MIBandListHandler(this);

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		activity = (MibandActivity) getActivity();

		rootView = inflater.inflate(R.layout.fragment_miband_list, container,
				false);

		listView = (ListView) rootView.findViewById(R.id.midevice_list);

		adapter = new MIBandListAdapter(this);

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new MIBandItemClickListener(this));
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onViewCreated(final View view,
			final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		progressDialog = new LoadingDialog(getActivity(), 3);
		progressDialog.setMessage("连接中...");

	}

	/** Shows these bands. */
	public void setDevices(List bands) {
		devices.clear();
		devices.addAll(bands);
		// Before onCreateView the adapter is null; the bands are still kept and appear once the
		// adapter is built, because it reads this list.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/** One row a band: its name and address. */
	static class MIBandListAdapter extends BaseAdapter {
		private final MIBandListFragment fragment;

		MIBandListAdapter(MIBandListFragment fragment) {
			this.fragment = fragment;
		}

		public int getCount() {
			return fragment.devices.size();
		}

		public Object getItem(int position) {
			return fragment.devices.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView when one is offered; simple_list_item_1 has a TextView as its
			// root, which is why both casts hold.
			TextView row = convertView != null ? (TextView) convertView
					: (TextView) LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
			BluetoothDevice band = (BluetoothDevice) getItem(position);
			// A band with no name shows the text null before its address, since string
			// concatenation renders a null that way.
			row.setText(band.getName() + "  " + band.getAddress());
			return row;
		}
	}

	/** The band handler on the main looper. */
	static class MIBandListHandler extends Handler {
		MIBandListHandler(MIBandListFragment fragment) {
		}
	}

	/** Binds the band tapped. */
	static class MIBandItemClickListener implements AdapterView.OnItemClickListener {
		private final MIBandListFragment fragment;

		MIBandItemClickListener(MIBandListFragment fragment) {
			this.fragment = fragment;
		}

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The address is handed to the activity first and bind is called right after; activity
			// is set in onCreateView, before any row can be tapped.
			fragment.activity.setAddress(((BluetoothDevice) fragment.devices.get(position)).getAddress());
			fragment.activity.bind();
		}
	}
}
