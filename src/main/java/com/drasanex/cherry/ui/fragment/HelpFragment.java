/*
 * Shows the app version and, when one is stored, the firmware version on the help screen, reading
 * both again on every resume.
 */
package com.drasanex.cherry.ui.fragment;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasanex.cherry.R;

public class HelpFragment extends BaseFragment {

	private View rootView;

	private TextView versionInfo;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_offline, container, false);
		versionInfo = (TextView) rootView.findViewById(R.id.version_info);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		String fwVersion = getActivity()
				.getSharedPreferences("deviceinfo", Context.MODE_PRIVATE)
				.getString("fwversion", null);
		PackageInfo info;
		String version;

		int code;

		// If the package lookup throws, the text falls back to version 1.0.0 with code 0.
		try {
			info = getActivity().getPackageManager().getPackageInfo(
					getActivity().getPackageName(), 0);
			version = info.versionName;
			code = info.versionCode;
		} catch (Exception e) {
			version = "1.0.0";
			code = 0;
		}

		// For example versionName 2.3 with versionCode 7 gives an app part ending in 2.3 (7); the
		// firmware part is appended only when the fwversion key in the deviceinfo preferences
		// holds a value.
		String showVersion = "软件版本: " + version + " (" + code + ")       ";
		if (fwVersion != null) {

			showVersion += "固件版本: " + fwVersion;
		}
		versionInfo.setText(showVersion);
	}
}
