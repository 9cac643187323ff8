/*
 * Shows a looping authorisation animation while the app waits for the lamp to accept this phone,
 * and turns lamp notifications into messages for AuthorizeHandler. On resume it starts the
 * animation and writes an authorisation command to the current device. Pausing or hiding stops the
 * animation, drops the drawable and puts a still frame in its place. handleResponse passes
 * authorisation results on at any time, but status and colour-flow notifications only through the
 * gate described there. Colour-flow points are collected in colorFlowPoints until an end marker
 * arrives.
 */
package com.drasanex.cherry.ui.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drasanex.cherry.CherryApplication;
import com.drasanex.cherry.R;
import com.drasanex.cherry.utils.CherryUtils;
import com.drasanex.common.bluetooth.core.DeviceManager;
import com.drasanex.common.models.CherryDeviceStatus;
import com.drasanex.common.models.ColorFlowPoint;
import com.drasanex.common.models.Command;
import com.drasanex.common.models.Response;
import com.drasanex.common.models.DrasanexDevice;
import com.drasanex.common.models.type.CommandType;
import com.drasanex.common.models.type.ResponseType;
import com.drasanex.common.utils.ByteUtils;

import java.util.ArrayList;
import java.util.List;

public class AuthorizeFragment extends BaseFragment {
	/**
	 * 0 means stopped and 1 running; startAnimation acts only from 0, and onPause and
	 * onHiddenChanged(true) set it back to 0 so the next start can run.
	 */
	private int animationState = 0;

	ArrayList colorFlowPoints;

	private ImageView animImage;

	private View rootView;

	private AnimationDrawable animation;

	boolean resumed;

	private void startAnimation() {
		if (animationState != 0) {
			return;
		}

		animationState = 1;

		ActivityManager mAm = (ActivityManager) activity
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
		mAm.getMemoryInfo(outInfo);

		// onPause and hiding drop the drawable, so it is loaded again here on the first start
		// after either.
		if (animation == null) {
			animation = (AnimationDrawable) getResources().getDrawable(
					R.drawable.auth_anim);
		}
		System.gc();

		animImage.setImageDrawable(animation);
		animation.start();
		mAm.getMemoryInfo(outInfo);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_authorize, container,
				false);
		animImage = (ImageView) rootView.findViewById(R.id.anim_img);

		return rootView;
	}

	private Handler handler = new AuthorizeHandler(this);

	public final void disconnectDevices() {
		// Acts only while attached and shown, using the hidden flag kept by BaseFragment;
		// otherwise no device is disconnected and the screen stays.
		if (this.isAdded() && !hidden) {

			for (DrasanexDevice mDevice : (List<DrasanexDevice>) DeviceManager
					.getInstance().getDevices()) {

				mDevice.disconnect();
			}

			activity.showSearchFragment();
		}
	}

	@Override
	public void onResume() {
		resumed = true;
		super.onResume();

		startAnimation();
		// Back from the background: the lamp is asked again to authorise this phone (its Bluetooth
		// address), as the search screen asks once connected.
		DrasanexDevice current = DeviceManager.getInstance().getCurrentDevice();
		if (current != null) {
			// Colons are removed from the adapter address, so six two-digit groups become twelve
			// hex digits, which go as the single argument of the authorisation command.
			String phone = DeviceManager.bluetoothAdapter.getAddress().replace(":", "");
			current.write(ByteUtils.hexToBytes(new Command(CommandType.AUTHORIZATION.code, new Object[] { phone }).getValue()));
		}

	}

	@Override
	public void onPause() {
		super.onPause();

		resumed = false;

		animationState = 0;
		animImage.setImageDrawable(null);
		if (animation != null) {
			animation.stop();
			// Clearing the callback means the dropped drawable no longer refers to the view it was
			// drawing into.
			animation.setCallback(null);
		}

		animation = null;
		System.gc();

		// A fixed frame stays on screen while paused; hiding puts up a different frame in
		// onHiddenChanged.
		animImage.setImageResource(R.drawable.auth_animation33);
		CherryUtils.log("onpause :" + isHidden()
				+ " mdevice==null true");

		isHidden();
	}

	@Override
	public void handleResponse(Response response) {
		super.handleResponse(response);

		if (response.type
				.equals(ResponseType.AUTHORIZATIONNOTIFICATION.value)) {
			// Authorisation results are passed on before the gate below, so they arrive even while
			// paused or hidden; arg1 holds the first payload byte as a signed value, and any value
			// other than 1 clears the application's background flag.
			Message message = handler.obtainMessage();
			message.what = 1;
			message.arg1 = response.getBytesValue()[0];

			if (message.arg1 != 1) {
				CherryApplication.setInBackground(false);
			}
			message.sendToTarget();
		}

		// status and color flow notifications are only handled while resumed,
		// or while shown and flagged by the application
		if (resumed || !this.isHidden()
				&& CherryApplication.isInBackground()) {

		} else {
			return;
		}
		byte[] buf;
		Message message;

		if (response.type
				.equals(ResponseType.STATUSNOTIFITATION.value)) {
			buf = response.getBytesValue();
			// A status payload needs at least 11 bytes, buf[0] to buf[10] passed in order, or
			// indexing throws ArrayIndexOutOfBoundsException; the result reaches the handler as
			// message 108.
			CherryDeviceStatus deviceStatus = new CherryDeviceStatus(
					buf[0], buf[1], buf[2],
					buf[3], buf[4], buf[5],
					buf[6], buf[7], buf[8],
					buf[9], buf[10]);
			message = handler.obtainMessage();
			message.what = 108;
			message.obj = deviceStatus;
			message.sendToTarget();

		} else if (response.type
				.equals(ResponseType.COLORFLOWNOTIFICATION.value)) {
			buf = response.getBytesValue();

			// A first byte of 0xff marks the end and sends message 110; any other first byte is
			// one point read from bytes 4 to 12, so such a payload needs at least 13 bytes.
			if ((buf[0] & 0xff) == 0xff) {
				// end
				handler.sendEmptyMessage(110);
			} else {
				// start

				if (colorFlowPoints == null) {
					colorFlowPoints = new ArrayList();
				}

				// Masking with 0xff turns the signed bytes into 0 to 255, for example byte -1
				// becomes 255, which is the range Color.rgb takes.
				int r = buf[4] & 0xff;
				int g = buf[5] & 0xff;
				int b = buf[6] & 0xff;
				int br = buf[8] & 0xff;

				int type = ByteUtils.toShort(buf[9], buf[10]);
				short time = ByteUtils.toShort(buf[11], buf[12]);

				ColorFlowPoint point = new ColorFlowPoint();
				point.brightness = br;
				point.color = Color.rgb(r, g, b);
				point.time = time;

				// Points are appended in arrival order; handleResponse neither clears the list nor
				// starts a new one when the end marker arrives.
				colorFlowPoints.add(point);
			}

		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		// Showing again restarts the animation; hiding does the same teardown as onPause, with
		// animImage checked for null and a different still frame.
		if (!hidden) {
			startAnimation();
		} else {
			animationState = 0;
			if (animImage != null) {
				animImage.clearAnimation();
				animImage.setImageDrawable(null);
				animImage.setImageResource(R.drawable.auth_animation1);
			}
			if (animation != null) {
				animation.stop();
				animation.setCallback(null);
			}

			animation = null;
			System.gc();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
}
