/*
 * Search screen for bands in MibandActivity: updateState switches between searching (0) and
 * nothing found (1), changing the texts, the icon, the progress bar and the bottom button. The
 * progress animation runs on resume and when shown, and stops on pause or hide. The bottom button
 * asks the activity to search again.
 */
package com.drasanex.cherry.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasanex.cherry.R;
import com.drasanex.cherry.ui.MibandActivity;
import com.drasanex.cherry.widget.CherryProgressBar;

public class MISearchFragment extends Fragment {

	MibandActivity activity;
	private View rootView;
	private CherryProgressBar progressBar;

	private ImageView icon;

	private TextView title;
	private TextView subTitle;

	private Button bottomButton;

	/**
	 * Must be called only after onCreateView, since the views are null before it; values other
	 * than 0 and 1 change nothing.
	 */
	public final void updateState(final int state) {

		if (state == 0) {
			title.setText(R.string.mi_band_search_title);
			subTitle.setText(R.string.mi_band_search_sub_text);
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setState(1);
			bottomButton.setVisibility(View.GONE);
			progressBar.startAnimation();
			icon.setImageResource(R.drawable.miband_icon);
		}

		if (state == 1) {
			title.setText(R.string.mi_band_nodevice_title);
			subTitle.setText(R.string.mi_band_nodevice_sub_text);
			bottomButton.setText(R.string.mi_band_nodevice_btn_text);
			progressBar.setState(0);
			bottomButton.setVisibility(View.VISIBLE);
			progressBar.stopAnimation();
			icon.setImageResource(R.drawable.x);
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		activity = (MibandActivity) getActivity();
		rootView = inflater.inflate(R.layout.fragment_miband_common, container,
				false);

		progressBar = (CherryProgressBar) rootView
				.findViewById(R.id.progress);
		icon = (ImageView) rootView.findViewById(R.id.common_middle_image);
		bottomButton = (Button) rootView.findViewById(R.id.miband_bottom_btn);
		// The view starts with the searching texts but keeps the layout's own icon until
		// updateState sets one.
		bottomButton.setVisibility(View.GONE);
		bottomButton.setOnClickListener(new MISearchBottomListener(this));
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setState(1);

		subTitle = (TextView) rootView.findViewById(R.id.sub_title);
		title = (TextView) rootView.findViewById(R.id.title);
		subTitle.setText(R.string.mi_band_search_sub_text);
		title.setText(R.string.mi_band_search_title);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onHiddenChanged(final boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			progressBar.stopAnimation();
		} else {
			progressBar.startAnimation();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		progressBar.stopAnimation();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Starts on each resume whatever isHidden returns; onHiddenChanged stops or restarts it
		// later.
		progressBar.startAnimation();
	}

	/** Searches again. */
	static class MISearchBottomListener implements View.OnClickListener {
		private final MISearchFragment fragment;

		MISearchBottomListener(MISearchFragment fragment) {
			this.fragment = fragment;
		}

		public void onClick(View v) {
			// Only signals the activity; this screen's texts change when updateState is called.
			fragment.activity.setSearching(true);
		}
	}
}
