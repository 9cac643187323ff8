/*
 * Drives the control screen for a virtual device. It maps the device state onto the title bar
 * labels, the function radio buttons and a shared control view, and it forwards user gestures back
 * to the device. applyDeviceMode is the one place that sets the visible mode: it updates the
 * labels, writes the mode to the device, records currentMode and checks the matching button.
 * Device status callbacks arrive through onStatusChange and are posted to the UI thread. A
 * self-rescheduling handler hides the status bar after a pause in user input. Listeners are
 * registered in onStart and removed in onStop, and the control view is released in onDestroy.
 */
package com.drasanex.cherry.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.drasanex.cherry.R;
import com.drasanex.yeelib.device.base.DeviceSettings;
import com.drasanex.yeelib.device.base.DeviceSettings.DeviceMode;
import com.drasanex.yeelib.device.impl.VirtualMangoDevice;
import com.drasanex.yeelib.listeners.DeviceStatusListener;
import com.drasanex.yeelib.managers.DeviceManager;
import com.drasanex.yeelib.managers.EventManager;
import com.drasanex.yeelib.models.Scene;
import com.drasanex.yeelib.models.SceneManager;
import com.drasanex.yeelib.ui.activity.BaseActivity;
import com.drasanex.cherry.ui.ColorflowModeActivity;
import com.drasanex.yeelib.ui.activity.LightSaveActivity;
import com.drasanex.yeelib.ui.view.RedSpotTipImageView;
import com.drasanex.yeelib.ui.view.DrasanexControlView;
import com.drasanex.yeelib.ui.view.DrasanexSwitchButton;
import com.drasanex.yeelib.ui.widget.LoadingDialog;
import com.drasanex.yeelib.utils.Logger;

/**
 * Control screen for a VirtualMangoDevice. The intent must carry the extra
 * "com.drasanex.cherry.device_id" naming a device known to DeviceManager. The class listens for
 * device status changes and keeps the title bar, function buttons and control view in step with
 * the device mode.
 */
public class VirtualMangoControlActivity extends BaseActivity implements DeviceStatusListener,
		EventManager.EventListener {
	private final static String TAG = VirtualMangoControlActivity.class
			.getSimpleName();

	/**
	 * Gesture callbacks from the control view. Each one that changes the light first stamps
	 * lastUserActionTime, which delays the idle status bar hiding by another full interval.
	 */
	private class ControlListener extends DrasanexControlView.EmptyControlViewListener {

		@Override
		public void onAnimationEnd() {
			// Request code 1 is the code onActivityResult checks before it reads the returned
			// "colors" array.
			Intent intent = new Intent(VirtualMangoControlActivity.this,
					ColorflowModeActivity.class);
			startActivityForResult(intent, 1);
		}

		@Override
		public void onAnimationStart() {
			lastUserActionTime = System.currentTimeMillis();
			device.startAnimation();
		}

		@Override
		public void onBrightChanged(int value) {
			lastUserActionTime = System.currentTimeMillis();
			device.setBrightness(value);
		}

		@Override
		public void onColorChanged(int value) {
			lastUserActionTime = System.currentTimeMillis();
			device.setColor(value);
		}

		@Override
		public void onColorTempChanged(int value) {
			lastUserActionTime = System.currentTimeMillis();
			device.setColorTemperature((long) value);
		}

		@Override
		public void onFlowChanged(int count, int[] value, int turn) {
			lastUserActionTime = System.currentTimeMillis();
			device.setFlow(count, value, turn);
		}

		@Override
		public void onFlowStart() {
			// Passes the device id under the same extra key that onCreate reads, so the opened
			// screen can look up the same device.
			Intent intent = new Intent(VirtualMangoControlActivity.this,
					LightSaveActivity.class);
			intent.putExtra("com.drasanex.cherry.device_id", device.getDeviceId());
			startActivity(intent);
		}

		@Override
		public void onFlowStop() {
		}

		@Override
		public void onHueStart() {
			lastUserActionTime = System.currentTimeMillis();
			device.startHue();
		}

		@Override
		public void onModeSwitch(boolean isOff, int mode) {
			// isOff true hides the save icon and sets the switch label to the open text; false
			// shows the icon and sets the close text.
			if (isOff) {
				// switch will off.
				mSaveView.setVisibility(View.GONE);
				mControlView.setSwitchText(getString(R.string.common_text_open));
			} else {
				// switch will on
				mSaveView.setVisibility(View.VISIBLE);
				mControlView
						.setSwitchText(getString(R.string.common_text_close));
			}
		}

		@Override
		public void onScrollEnd() {
			// Once scrolling ends, the status bar is shown again and immersiveMode is set back to
			// true, so the handler may hide the bar again after the next idle interval.
			immersiveMode = true;
			VirtualMangoControlActivity.this.getWindow().getDecorView()
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		}

		@Override
		public void onScrollStart() {
			// While scrolling, immersiveMode is false, which stops the handler from applying its
			// own fullscreen flags in the middle of a gesture.
			immersiveMode = false;
			VirtualMangoControlActivity.this.getWindow().getDecorView()
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
		}
	}

	@Bind(R.id.title_bar_brightness)
	TextView mBright;

	@Bind(R.id.title_bar_more)
	RedSpotTipImageView mBtnMore;

	@Bind(R.id.pdo_state_switch)
	DrasanexSwitchButton mBtnPdoSwitch;

	@Bind(R.id.title_bar_return)
	ImageView mBtnReturn;

	/**
	 * 色温
	 */
	@Bind(R.id.device_function_change_light)
	RadioButton mChangeLightView;

	@Bind(R.id.title_bar_sunshine)
	TextView mColorTempurature;

	@Bind(R.id.device_function_computer)
	RadioButton mComputerScene;

	@Bind(R.id.control_view)
	DrasanexControlView mControlView;

	@Bind(R.id.title_sub_layout)
	LinearLayout mCtBrightLayout;

	@Bind(R.id.title_bar_title)
	TextView mDeviceNameView;

	@Bind(R.id.title_sub_off)
	TextView mDeviceOffVIew;

	@Bind(R.id.device_function_favorite)
	RadioButton mFavoriteScene;

	@Bind(R.id.pro_info_view)
	TextView mPdoInfoView;

	@Bind(R.id.pdo_mode_layout)
	LinearLayout mPdoModeLayout;

	@Bind(R.id.pdo_time_top_time)
	TextView mPdoTime;

	@Bind(R.id.pdo_time_top_info)
	TextView mPdoTimeInfo;

	@Bind(R.id.pdo_time_top_layout)
	LinearLayout mPdoTimeLayout;

	@Bind(R.id.pro_info_title)
	TextView mProInfoTitle;

	@Bind(R.id.device_function_read)
	RadioButton mReadScene;

	@Bind(R.id.title_bar_save)
	ImageView mSaveView;

	@Bind(R.id.scene_img)
	ImageView mSceneImage;

	@Bind(R.id.scene_layout)
	RelativeLayout mSceneLayout;

	@Bind(R.id.scene_name)
	TextView mSceneName;

	@Bind(R.id.device_function_switch_text)
	TextView mSwitchText;

	@Bind(R.id.device_function_switch)
	RadioButton mSwithView;

	@Bind(R.id.title_bar)
	FrameLayout mTitileBarView;

	/**
	 * Last mode applied to the views. The status callback for type 32 compares it with the
	 * device's mode to decide whether the control view needs a new mode.
	 */
	private DeviceMode currentMode;

	VirtualMangoDevice device;

	// Hides the status bar once the user has been idle for a while.
	Handler handler = new Handler() {
		// Runs about every 1200 ms from onResume until onStop removes message 0. Example: onResume
		// stamps the time 500 ms in the past, so at the first tick 1700 ms have passed, which is
		// more than 1200. The bar is then hidden if the device is on and immersiveMode is true.
		@Override
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				// Returning without rescheduling ends the loop once the activity is finishing.
				return;
			}
			if (System.currentTimeMillis() - lastUserActionTime > 1200 && device.isOn()
					&& immersiveMode) {
				Log.d(TAG, "HIDE = " + (System.currentTimeMillis() - lastUserActionTime));
				getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_FULLSCREEN
								| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			}
			sendEmptyMessageDelayed(0, 1200);
		}
	};

	private long lastUserActionTime;

	private boolean immersiveMode;

	/**
	 * Once More is tapped, the red spot is hidden and stays hidden for the life of this instance.
	 */
	boolean redSpotChecked;

	/**
	 * Shows a notice dialog. The negative button dismisses it and closes the screen; the positive
	 * button only dismisses it.
	 */
	final void showVirtualDeviceNotice() {
		new LoadingDialog.Builder(VirtualMangoControlActivity.this)
				.setTitle(getString(R.string.common_text_notice))
				.setMessage(getString(R.string.virtual_device_notice_content))
				.setNegativeButton(getString(R.string.virtual_device_cancel_btn), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				})
				.setPositiveButton(getString(R.string.virtual_device_purchase_btn),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create().show();
	}

	/**
	 * Clears all five function buttons, then checks the one passed in. Passing null leaves every
	 * button unchecked, which is what the off mode uses.
	 */
	private void checkFunctionButton(RadioButton checkedView) {
		mSwithView.setChecked(false);
		mChangeLightView.setChecked(false);
		mReadScene.setChecked(false);
		mComputerScene.setChecked(false);
		mFavoriteScene.setChecked(false);
		if (checkedView != null) {
			checkedView.setChecked(true);
		}
	}

	/**
	 * Each handled mode sets the label visibility, writes the mode to the device and checks its
	 * button. Read and computer show the fixed preset pairs 100%/4000 and 30%/2700 and disable
	 * motion actions. Sunshine shows the device's own brightness and color temperature and enables
	 * motion actions. Any other mode falls through to default, so currentMode keeps its old value,
	 * and that old value is what the final setMode call passes to the control view.
	 */
	private void applyDeviceMode(DeviceMode mode) {
		switch (mode) {
			case DEVICE_MODE_OFF : {
				mDeviceOffVIew.setVisibility(View.VISIBLE);
				mPdoTimeLayout.setVisibility(View.GONE);
				mCtBrightLayout.setVisibility(View.GONE);
				mSceneLayout.setVisibility(View.GONE);
				mBtnPdoSwitch.setChecked(false);
				currentMode = DeviceMode.DEVICE_MODE_OFF;
				device.setMode(DeviceMode.DEVICE_MODE_OFF);
				checkFunctionButton(null);
			}
				break;

			case DEVICE_MODE_SUNSHINE : {
				mDeviceOffVIew.setVisibility(View.INVISIBLE);
				mSceneLayout.setVisibility(View.GONE);
				mCtBrightLayout.setVisibility(View.VISIBLE);
				mControlView.setMotionActionEnable(true);
				mBright.setText(String.format("%s%%",
						String.valueOf(device.getSettings().getBrightness())));
				mColorTempurature.setText(String.valueOf(device.getSettings().getColorTemperature()));
				currentMode = DeviceMode.DEVICE_MODE_SUNSHINE;
				device.setMode(DeviceMode.DEVICE_MODE_SUNSHINE);
				checkFunctionButton(mChangeLightView);
			}
				break;

			case DEVICE_MODE_READ : {
				mDeviceOffVIew.setVisibility(View.INVISIBLE);
				mCtBrightLayout.setVisibility(View.VISIBLE);
				mSceneLayout.setVisibility(View.GONE);
				mBright.setText(String.format("%s%%", String.valueOf(100)));
				mColorTempurature.setText(String.valueOf(4000));
				mControlView.setMotionActionEnable(false);
				currentMode = DeviceMode.DEVICE_MODE_READ;
				device.setMode(DeviceMode.DEVICE_MODE_READ);
				checkFunctionButton(mReadScene);
			}
				break;

			case DEVICE_MODE_COMPUTER : {
				mDeviceOffVIew.setVisibility(View.INVISIBLE);
				mCtBrightLayout.setVisibility(View.VISIBLE);
				mSceneLayout.setVisibility(View.GONE);
				mBright.setText(String.format("%s%%", String.valueOf(30)));
				mColorTempurature.setText(String.valueOf(2700));
				mControlView.setMotionActionEnable(false);
				currentMode = DeviceMode.DEVICE_MODE_COMPUTER;
				device.setMode(DeviceMode.DEVICE_MODE_COMPUTER);
				checkFunctionButton(mComputerScene);
			}
				break;

			default :
				break;
		}
		mControlView.setMode(this.currentMode);
	}

	private void applyScene(Scene scene) {
		SceneManager.getInstance().apply(device, scene, new SceneManager.ApplyListener() {

			@Override
			public void onApplied() {
			}
		});
	}

	private void initView() {
		Log.d(TAG, "initView ");
		// The starting mode comes from the device: the stored mode if it is on, otherwise off.
		if (device.isOn()) {
			mSwitchText.setText(getText(R.string.common_text_close));
			applyDeviceMode(device.getSettings().getMode());
		} else {
			mSwitchText.setText(getText(R.string.common_text_open));
			applyDeviceMode(DeviceMode.DEVICE_MODE_OFF);
		}

		mSwithView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The click only sends on or off to the device and changes no view itself. The
				// labels are updated by onStatusChange.
				if (device.isOn()) {
					device.turnOff();
				} else {
					device.turnOn();
				}
			}
		});
		mChangeLightView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				applyDeviceMode(DeviceMode.DEVICE_MODE_SUNSHINE);
				checkFunctionButton(mChangeLightView);
			}
		});

		mReadScene.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				applyDeviceMode(DeviceMode.DEVICE_MODE_READ);
				checkFunctionButton(mReadScene);
			}
		});

		mComputerScene.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				applyDeviceMode(DeviceMode.DEVICE_MODE_COMPUTER);
				checkFunctionButton(mComputerScene);
			}
		});

		mFavoriteScene.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				applyScene(null);
				checkFunctionButton(mFavoriteScene);
			}
		});

		// Switches the title bar to its white icon set and white title text.
		mBtnReturn
				.setImageResource(R.drawable.std_tittlebar_main_device_back_white);
		mBtnMore.setImageResource(R.drawable.std_tittlebar_main_device_more_white);
		mSaveView.setImageResource(R.drawable.title_save_white);
		mDeviceNameView.setTextColor(ContextCompat.getColor(
				VirtualMangoControlActivity.this, R.color.main_title_text_white));

	}

	final void showPdoInfo() {
		String timeStr;
		// Fills the format arguments of the resource string with the fixed values 45 and 15.
		timeStr = String.format(
				getString(R.string.activity_pdo_info), 45, 15);
		mPdoInfoView.setText(timeStr);
	}

	// Derives the mode from the preset brightness and color temperature values.
	private void syncDeviceMode() {
		if (device.isOn()) {
			if (device.getSettings().getBrightness() == 100
					&& device.getSettings().getColorTemperature() == 4000) {
				Log.d(TAG, "Change to READ mode ");
				device.setMode(DeviceMode.DEVICE_MODE_READ);
			} else if (device.getSettings().getBrightness() == 30
					&& device.getSettings().getColorTemperature() == 2700) {
				Log.d(TAG, "Change to PC mode ");
				device.setMode(DeviceMode.DEVICE_MODE_COMPUTER);
			} else {
				Log.d(TAG, "Change to CT mode ");
				device.setMode(DeviceMode.DEVICE_MODE_SUNSHINE);
			}
		}
	}

	@Override
	public void onEvent(int what) {
	}

	@Override
	public void onRefresh() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate ");
		initWindow();
		setContentView(R.layout.activity_mango_control);
		// Must follow setContentView, because the binder looks the fields up in the layout that
		// call inflates.
		ButterKnife.bind(this);

		Intent intent = getIntent();
		// finish() does not return from onCreate, so the code below still runs with whatever id
		// the intent holds.
		if (!intent.hasExtra("com.drasanex.cherry.device_id")) {
			Logger.log(TAG, "Activity has not device id", false);
			finish();
		}
		String id = intent.getStringExtra("com.drasanex.cherry.device_id");
		// The cast requires the registered device to be a VirtualMangoDevice; any other type
		// throws ClassCastException here.
		device = (VirtualMangoDevice) DeviceManager.getDevice(id);
		if (device == null) {
			Log.d(TAG, "device is null, finish!");
			finish();
		} else {
			mSaveView.setVisibility(View.VISIBLE);
			mBtnReturn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
			mBtnMore.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (!redSpotChecked) {
						redSpotChecked = true;
						mBtnMore.setRedSpotVisible(false);
					}
				}
			});

			// The red spot comes from the device only while More has not yet been tapped in this
			// instance.
			if (!redSpotChecked) {
				mBtnMore.setRedSpotVisible(device.needShowRedSpot());
			}

			mSaveView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			// The listener, device id and title layout are given to the control view before
			// initView, because initView's applyDeviceMode calls mControlView.setMode.
			mControlView.setButtonContainerEnable(false);
			mControlView.setControlViewListener(new ControlListener());
			mControlView.setDeviceId(id);
			mControlView.setTitleLayout(this.mTitileBarView);
			initView();
			this.mPdoModeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			this.mBtnPdoSwitch
					.setOnPerformCheckedChangeListener(new DrasanexSwitchButton.OnPerformCheckedChangeListener() {

								@Override
								public boolean onPerformCheckedChange(
										DrasanexSwitchButton view,
										boolean checkedAfterPerform) {
									return false;
								}
							});
			this.mControlView.setOnControlClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A click on the control view can only turn the device off; when the device is
					// already off, the click does nothing.
					if (device.isOn()) {
						device.turnOff();
					}
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy ");
		// The control view is released before the base class is torn down.
		mControlView.release();
		super.onDestroy();
		removeActivity(this);
	}

	@Override
	protected void onResume() {
		Log.d(TAG, "onResume ");
		// Refreshes the control view from the device on every resume, because the settings may
		// have changed while another screen was in front.
		mControlView.setKidMode(device.getSettings().isKidMode());
		mControlView.updateFromDevice();
		DeviceMode mode = device.getSettings().getMode();
		// The mode is re-derived from brightness and color temperature only for the three lit
		// modes; any other stored mode is left as it is.
		if (mode == DeviceMode.DEVICE_MODE_READ || mode == DeviceMode.DEVICE_MODE_COMPUTER
				|| mode == DeviceMode.DEVICE_MODE_SUNSHINE) {
			syncDeviceMode();
		}
		mDeviceNameView.setText(device.getName());
		// The 500 ms head start lets the first handler tick, 1200 ms later, already count as idle.
		lastUserActionTime = System.currentTimeMillis() - 500;
		immersiveMode = true;
		showPdoInfo();
		handler.sendEmptyMessageDelayed(0, 1200);
		super.onResume();
	}

	@Override
	protected void onStart() {
		Log.d(TAG, "onStart ");
		EventManager.getInstance().addListener(this);
		device.registerStatusListener(this);
		super.onStart();
	}

	@Override
	public void onStatusChange(int type, DeviceSettings settings) {
		Log.d(TAG, "onStatusChange : type = " + type);
		switch (type) {
			case -1 :
			case 4 :
				// For types -1 and 4, the screen switches to sunshine only while the device is on,
				// and then refreshes the brightness label.
				if (device.isOn()) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							applyDeviceMode(
									DeviceMode.DEVICE_MODE_SUNSHINE);
							mControlView
									.setMode(DeviceMode.DEVICE_MODE_SUNSHINE);
							mBright.setText(String.format("%s%%",
									String.valueOf(device.getSettings()
											.getBrightness())));
						}
					});
				}
				break;

			case 8 : {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mSwitchText
								.setText(getText(R.string.common_text_open));
						// Type 8 resets the switch label to the open text and applies the off
						// mode, which clears the function buttons.
						applyDeviceMode(DeviceMode.DEVICE_MODE_OFF);
						mControlView.updateFromDevice();
					}
				});
			}
				break;
			case 1 : {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mSwitchText
								.setText(getText(R.string.common_text_close));
						mControlView.updateFromDevice();
					}
				});
			}
				break;

			// Type 2 applies sunshine without checking whether the device is on.
			case 2 : {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						applyDeviceMode(DeviceMode.DEVICE_MODE_SUNSHINE);
						mControlView.setMode(DeviceMode.DEVICE_MODE_SUNSHINE);
					}
				});
			}
				break;

			case 32 : {
				// Runs on the calling thread before the UI post, so the runnable reads the mode
				// that syncDeviceMode just wrote. Only currentMode and the control view change
				// here; the title bar labels are not rewritten.
				syncDeviceMode();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						final DeviceMode mode = device.getSettings()
								.getMode();
						if (currentMode != mode) {
							currentMode = mode;
							mControlView.setMode(currentMode);
						}
					}
				});
			}
				break;
			case 2048 : // PDO
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						showPdoInfo();
					}
				});
				break;

			default :
				break;
		}
	}

	@Override
	protected void onStop() {
		Log.d(TAG, "onStop ");
		// Undoes both registrations from onStart and stops the handler's status bar loop, so no
		// callbacks reach the screen while it is stopped.
		EventManager.getInstance().removeListener(this);
		device.unregisterStatusListener(this);
		handler.removeMessages(0);
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Accepts only a successful result for request code 1 that carries a "colors" int array,
		// which is then handed to the control view as its color flow.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.hasExtra("colors")) {
			mControlView.setColorsFlow(data.getIntArrayExtra("colors"));
		}
	}
}
