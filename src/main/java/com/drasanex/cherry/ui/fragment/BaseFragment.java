/*
 * Base for the container screens: keeps the host ContainerActivity, tracks whether the screen is
 * shown, and offers handleResponse as an empty hook that subclasses override to receive device
 * responses.
 */
package com.drasanex.cherry.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.drasanex.cherry.ui.ContainerActivity;
import com.drasanex.common.models.CherryDeviceStatus;
import com.drasanex.common.models.Response;

public class BaseFragment extends Fragment {

	protected ContainerActivity activity;
	/**
	 * Starts true. onResume sets it from isHidden(), onHiddenChanged tracks later changes, and
	 * onPause sets it to true.
	 */
	protected boolean hidden = true;
	CherryDeviceStatus deviceStatus;

	public void handleResponse(Response response) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException if the host is not a ContainerActivity; onResume
		// takes the activity again.
		activity = (ContainerActivity) getActivity();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
	}

	@Override
	public void onPause() {
		super.onPause();

		this.hidden = true;
	}

	@Override
	public void onResume() {
		super.onResume();

		activity = (ContainerActivity) getActivity();
		hidden = isHidden();
		getActivity().getApplication();

	}
}
