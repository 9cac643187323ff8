/*
 * One reusable message screen whose title, subtitle, icon and buttons are picked by type, where 1,
 * 3, 4, 5 and 8 each set their own texts and any other value leaves the views as they were.
 * onHiddenChanged(false) applies the type, and when the fragment is already shown on resume,
 * CommonResumeTask applies it 150 ms later. The first button returns to the search screen; the
 * second opens help for type 1 and the search screen for every other type.
 */
package com.drasanex.cherry.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasanex.cherry.R;

public class CommonFragment extends BaseFragment {

	/**
	 * Set through setType before the screen is shown; the switch in onHiddenChanged reads it each
	 * time the screen becomes visible.
	 */
	int type = 0;
	private View rootView;

	private RelativeLayout middleXContainer;
	private ImageView middleImage;
	private ImageView xImage;
	private ImageView bImage;

	TextView title;
	TextView subTitle;
	Button button1;
	Button button2;

	/**
	 * Catching the exception lets callers test whether the views exist: before onCreateView the
	 * fields are null, the first call throws before anything changes, and the method returns
	 * false.
	 */
	final boolean showCloseIcon() {

		boolean canShow = true;

		try {
			middleXContainer.setVisibility(View.VISIBLE);
			xImage.setVisibility(View.VISIBLE);
			bImage.setVisibility(View.GONE);
			middleImage.setVisibility(View.GONE);
		} catch (Exception e) {
			canShow = false;
		}

		return canShow;
	}

	/**
	 * The three show methods are exclusive: the x and b icons sit inside middleXContainer while
	 * middleImage stands alone, so each method shows exactly one of them and hides the rest.
	 */
	final void showBIcon() {
		middleXContainer.setVisibility(View.VISIBLE);
		xImage.setVisibility(View.GONE);
		bImage.setVisibility(View.VISIBLE);
		middleImage.setVisibility(View.GONE);
	}

	final void showMiddleImage() {
		middleXContainer.setVisibility(View.GONE);
		xImage.setVisibility(View.GONE);
		bImage.setVisibility(View.GONE);
		middleImage.setVisibility(View.VISIBLE);
	}

	public final int getType() {
		return type;
	}

	public final void setType(final int type) {
		this.type = type;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.common_fragment_layout, container,
				false);

		button1 = (Button) rootView.findViewById(R.id.common_fragment_btn1);
		button2 = (Button) rootView.findViewById(R.id.common_fragment_btn2);
		title = (TextView) rootView.findViewById(R.id.common_fragment_title);
		subTitle = (TextView) rootView
				.findViewById(R.id.common_fragment_sub_title);

		middleXContainer = (RelativeLayout) rootView
				.findViewById(R.id.common_middle_x_b);

		middleImage = (ImageView) rootView
				.findViewById(R.id.common_middle_image);
		xImage = (ImageView) rootView.findViewById(R.id.common_drawable_x);
		bImage = (ImageView) rootView.findViewById(R.id.common_drawable_b);

		return rootView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		// Becoming hidden changes nothing here; a type outside the cases keeps whatever texts were
		// set last.
		if (!hidden) {
			switch (type) {
			case 1:
				showCloseIcon();

				// Type 1 makes button 1 visible again because the other cases hide it and the same
				// views are reused between types.
				button1.setVisibility(View.VISIBLE);
				title.setText(R.string.no_device_found_title);
				subTitle.setText("");

				button1.setText(R.string.no_device_found_research);
				button2.setText(R.string.no_device_found_help);
				break;
			case 3:
				showMiddleImage();
				title.setText(R.string.setting_rebind_title);
				subTitle.setText(R.string.setting_rebind_title_info);

				button1.setVisibility(View.GONE);
				button2.setText(R.string.setting_rebind_btn_text);
				break;
			case 5:
				showMiddleImage();
				title.setText(R.string.setting_rebind_title_recovery);
				subTitle.setText(R.string.setting_rebind_title_info_recovery);

				button1.setVisibility(View.GONE);
				button2.setText(R.string.setting_rebind_btn_text_recovery);
				break;

			case 8:
				showBIcon();
				title.setText(R.string.setting_rebind_title_no_connect);
				subTitle.setText(R.string.setting_rebind_title_info_no_connect);

				button1.setVisibility(View.GONE);
				button2.setText(R.string.setting_rebind_btn_text_no_connect);
				break;
			case 4:
				showCloseIcon();
				button1.setVisibility(View.GONE);
				title.setText(R.string.unable_bind);
				subTitle.setText(R.string.unable_bind_text);

				button2.setText(R.string.setting_rebind_btn_text);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The 150 ms post runs after onResume returns; the task checks isAdded and isHidden again
		// because either may change during the delay.
		if (!isHidden()) {

			Handler mainThreadHandler = new Handler(Looper.getMainLooper());
			mainThreadHandler.postDelayed(new CommonResumeTask(this), 150);
		}
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Listeners are attached here because onCreateView has already found both buttons by this
		// point.
		button1.setOnClickListener(new CommonFirstButtonListener(this));

		button2.setOnClickListener(new CommonSecondButtonListener(this));

	}

	/** Shows the texts of the current type: replace() never calls onHiddenChanged. */
	static class CommonResumeTask implements Runnable {
		private final CommonFragment fragment;

		CommonResumeTask(CommonFragment fragment) {
			this.fragment = fragment;
		}

		public void run() {
			if (fragment.isAdded() && !fragment.isHidden()) {
				fragment.onHiddenChanged(false);
			}
		}
	}

	/** "Search again" (type 1). */
	static class CommonFirstButtonListener implements View.OnClickListener {
		private final CommonFragment fragment;

		CommonFirstButtonListener(CommonFragment fragment) {
			this.fragment = fragment;
		}

		public void onClick(View v) {
			fragment.activity.showSearchFragment();
		}
	}

	/** Help for type 1; for the rebind and not-connected types, search again. */
	static class CommonSecondButtonListener implements View.OnClickListener {
		private final CommonFragment fragment;

		CommonSecondButtonListener(CommonFragment fragment) {
			this.fragment = fragment;
		}

		public void onClick(View v) {
			if (fragment.type == 1) {
				fragment.activity.showHelpFragment();
			} else {
				fragment.activity.showSearchFragment();
			}
		}
	}
}
