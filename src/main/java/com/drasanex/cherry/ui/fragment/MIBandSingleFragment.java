/*
 * Confirm screen for a single band: the right button binds it, the left closes the activity and
 * the bottom button searches again. When the fragment is shown on resume, message 0 is posted for
 * two seconds later and makes the activity refresh its state once. Hiding or pausing removes the
 * pending message, and pausing also dismisses the dialog if one is set.
 */
package com.drasanex.cherry.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasanex.cherry.R;
import com.drasanex.cherry.ui.MibandActivity;
import com.drasanex.cherry.utils.CherryUtils;
import com.drasanex.cherry.widget.ConfirmDialog;

public class MIBandSingleFragment extends Fragment {

	private View rootView;

	MibandActivity activity;

	ConfirmDialog dialog;

	private Button leftButton;

	private Button rightButton;

	private TextView subTitle;

	private TextView title;

	private Handler handler = new MIBandSingleHandler(this);

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the result for request code 0x7b is handled: the activity refreshes, forgets the
		// chosen address and restarts the search, in that order.
		if (requestCode == 0x7b) {
			activity.refreshState();
			activity.setAddress(null);
			activity.setSearching(true);
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_miband_common, container,
				false);

		rootView.findViewById(R.id.miband_bottom_btn).setOnClickListener(
				new MIBandSingleBottomListener(this));

		// This screen reuses the shared band layout, so its progress bar is hidden and the middle
		// image is replaced.
		rootView.findViewById(R.id.progress).setVisibility(View.GONE);
		ImageView imageView = (ImageView) rootView
				.findViewById(R.id.common_middle_image);

		imageView.setImageResource(R.drawable.miband_bind_large_icon);

		// The value is negated so the image moves upward.
		imageView.setTranslationY(-CherryUtils.dpToPxFloat(getActivity(),
				50.0F));
		leftButton = (Button) rootView.findViewById(R.id.double_btn_left);
		rightButton = (Button) rootView.findViewById(R.id.double_btn_right);

		subTitle = (TextView) rootView.findViewById(R.id.sub_title);
		title = (TextView) rootView.findViewById(R.id.title);

		subTitle.setText(R.string.mi_band_single_sub_text);
		title.setText(R.string.mi_band_single_title);

		leftButton.setOnClickListener(new MIBandSingleLeftListener(this));

		rightButton.setOnClickListener(new MIBandSingleRightListener(this));
		// The activity is taken last, but the listeners and the handler only use it on later
		// events, and the handler still checks it for null.
		activity = (MibandActivity) getActivity();
		return rootView;
	}

	@Override
	public void onHiddenChanged(final boolean hidden) {
		super.onHiddenChanged(hidden);

		if (hidden) {
			// Showing again does not post the message; only onResume does.
			handler.removeMessages(0);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Removing message 0 keeps a pending refresh from reaching the activity after the pause.
		handler.removeMessages(0);

		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (!isHidden()) {

			// Posted once per resume; handleMessage does not post it again, so the refresh happens
			// a single time.
			handler.sendEmptyMessageDelayed(0, 2000);
		}
	}

	@Override
	public void onViewCreated(final View view,
			final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/** 0: the band is asked again whether it is still the only one near. */
	static class MIBandSingleHandler extends Handler {
		private final MIBandSingleFragment fragment;

		MIBandSingleHandler(MIBandSingleFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void handleMessage(Message msg) {
			// Any other message code is ignored.
			if (msg.what == 0 && fragment.activity != null) {
				fragment.activity.refreshState();
			}
		}
	}

	/** Searches again. */
	static class MIBandSingleBottomListener implements View.OnClickListener {
		private final MIBandSingleFragment fragment;

		MIBandSingleBottomListener(MIBandSingleFragment fragment) {
			this.fragment = fragment;
		}

		public void onClick(View v) {
			fragment.activity.setSearching(true);
		}
	}

	/** Not this band: leaves. */
	static class MIBandSingleLeftListener implements View.OnClickListener {
		private final MIBandSingleFragment fragment;

		MIBandSingleLeftListener(MIBandSingleFragment fragment) {
			this.fragment = fragment;
		}

		public void onClick(View v) {
			fragment.activity.finish();
		}
	}

	/** Binds the band. */
	static class MIBandSingleRightListener implements View.OnClickListener {
		private final MIBandSingleFragment fragment;

		MIBandSingleRightListener(MIBandSingleFragment fragment) {
			this.fragment = fragment;
		}

		public void onClick(View v) {
			fragment.activity.bind();
		}
	}
}
