/*
 * Turns the lamp's messages during search or authorisation into screen changes on the main thread,
 * and drops them once the fragment is detached. Messages 108 and 110 are only stored. A grant
 * packs them into the main screen's start extra, so they must arrive before it to be carried
 * along.
 */
package com.drasanex.cherry.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.drasanex.cherry.CherryApplication;
import com.drasanex.cherry.ui.MainScreen;
import com.drasanex.common.models.CherryDeviceStatus;

import java.util.ArrayList;

/**
 * The lamp's answers while the search or authorise screen waits, on the main thread.
 * 1: the authorisation (arg1 1 = waiting for the user to confirm on the lamp, 2 = granted: the
 * main screen opens with the last status, else refused: "unable to bind"); 2: the search failed
 * ("no device found"); 108: a status; 110: the colour flow is complete.
 */
class AuthorizeHandler extends Handler {

	/**
	 * Values of arg1 for message 1; any other value counts as a refusal.
	 */
	static final int AUTH_WAITING = 1, AUTH_GRANTED = 2;

	private final BaseFragment fragment;
	/**
	 * Taken from the fragment on message 110 and null until then, so status() adds colours only
	 * after that message.
	 */
	private ArrayList flow;

	AuthorizeHandler(BaseFragment fragment) {
		super(Looper.getMainLooper());
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		// A detached fragment has no activity to show dialogs on or start screens from.
		if (!fragment.isAdded()) {
			return;
		}
		switch (msg.what) {
		case 1:
			if (msg.arg1 == AUTH_GRANTED) {
				Intent intent = new Intent(fragment.activity, MainScreen.class);
				if (fragment.deviceStatus != null) {
					intent.putExtra("status", status(fragment.deviceStatus));
				}
				// Clearing the task makes the main screen the new root, so Back cannot return to
				// the search or authorise screens.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
				fragment.startActivity(intent);
				CherryApplication.finishContainerActivities();
			} else if (msg.arg1 != AUTH_WAITING) {
				fragment.activity.showUnableToBind();
			}
			break;
		case 2:
			fragment.activity.showNoDeviceFound();
			break;
		case 108:
			fragment.deviceStatus = (CherryDeviceStatus) msg.obj;
			break;
		case 110:
			// Any fragment that is not a SearchFragment is cast to AuthorizeFragment to read its
			// flow.
			flow = fragment instanceof SearchFragment ? ((SearchFragment) fragment).colorFlowPoints : ((AuthorizeFragment) fragment).colorFlowPoints;
			break;
		default:
			break;
		}
	}

	/** The "status" extra the main screen starts from. */
	private Bundle status(CherryDeviceStatus status) {
		// Keys read by the main screen; the brightness comes from the status's lightness.
		Bundle bundle = new Bundle();
		bundle.putInt("mode", status.getMode());
		bundle.putBoolean("on_off", status.getOn_off_status());
		bundle.putInt("color", status.getColor());
		bundle.putInt("temperature", status.getColorTemperture());
		bundle.putInt("brightness", status.getLightness());
		if (flow != null) {
			bundle.putParcelableArrayList("colors", flow);
		}
		return bundle;
	}
}
