/*
 * Shows a settings screen whose body comes from the device itself. onCreate binds the title bar
 * and scroll view, finds the device from its id extra, and asks the device for a settings view to
 * place in the scroll view. If no device is found, the screen closes at once. onDestroy tells the
 * device to release its settings view before the activity is torn down and removeActivity is
 * called.
 */
package com.drasanex.yeelib.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;

import butterfork.Bind;
import butterfork.ButterFork;

import com.drasanex.yeelib.R;
import com.drasanex.yeelib.device.impl.DrasanexDevice;
import com.drasanex.yeelib.managers.DeviceManager;
import com.drasanex.yeelib.utils.Logger;
import com.drasanex.yeelib.ui.view.CommonTitleBar;

public class VirtualDeviceSettingActivity extends BaseActivity{
	private static final String TAG = VirtualDeviceSettingActivity.class.getSimpleName();

	@Bind("title_bar")
	CommonTitleBar titleBar;
	@Bind("setting_content")
	ScrollView settingContent;

    private DrasanexDevice device;

  /**
   * A null view means the device supplies no settings, and nothing is added. A ScrollView holds
   * only one direct child, so this runs once, from onCreate.
   */
  public void addSettingView() {
    View view;
    view = device.createSettingView(this);
    if(view == null) return;

    settingContent.addView(view);
  }


	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        Log.d("SETTING_PAGE", "setting activity, onCreate entering!!!");

		initWindow();
		setContentView(R.layout.activity_setting);
		ButterFork.bind(this);

		// The title is set before the device lookup, so it shows even when the screen is about to
		// close.
		titleBar.init(getString(R.string.common_text_more), new SettingTitleClickListener(this), null);
		titleBar.setTitleTextSize(16);

		Intent intent = getIntent();
		if (!intent.hasExtra("com.drasanex.cherry.device_id")) {
			Logger.log(TAG, "Activity has not device id");
		}
		device = (DrasanexDevice) DeviceManager.getDevice(intent.getStringExtra("com.drasanex.cherry.device_id"));
		if (null == device) {
            Log.d(TAG, "device is null!");
            finish();
		}else {

            addSettingView();
        }
	}

	protected void onDestroy(){
        Log.d("DEVICE_FEATURE", "SettingActivity, onDestroy!");
        // The device can be null here because onCreate finishes without one.
        if (device != null) {
            device.releaseSettingView();
        }
		super.onDestroy();
		removeActivity(this);
	}

	protected void onPause(){
		super.onPause();
	}

	protected void onResume(){
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	static class SettingTitleClickListener implements View.OnClickListener {
		private final VirtualDeviceSettingActivity activity;

		SettingTitleClickListener(VirtualDeviceSettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
}
