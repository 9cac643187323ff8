/*
 * Drives the control screen of one MangoDevice. User actions on the mode buttons, the control view
 * and the PDO switch become device commands. The device reports back through onStatusChange, which
 * redraws the views on the UI thread through initViews, applyMode and refreshPdo. The device,
 * currentMode and the enabled state of mBtnPdoSwitch are shared between these paths, with the
 * switch's enabled state recording whether setPdoEnabled(true) has been applied. onStart and
 * onStop register and remove the listeners, and onStop also stops the once-a-minute PDO countdown
 * that updatePdoTimer keeps running through pdoTimerHandler.
 */
package com.drasanex.cherry.ui.activity;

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

import java.util.List;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanvirel.common.device.Device;
import com.drasanex.cherry.R;
import com.drasanex.cherry.ui.ColorflowModeActivity;
import com.drasanex.yeelib.ui.activity.LightSaveActivity;
import com.drasanex.yeelib.device.base.DeviceSettings;
import com.drasanex.yeelib.device.base.DeviceSettings.DeviceMode;
import com.drasanex.yeelib.device.feature.PdoInfo;
import com.drasanex.yeelib.device.impl.MangoDevice;
import com.drasanex.yeelib.listeners.DeviceStatusListener;
import com.drasanex.yeelib.managers.AccountManager;
import com.drasanex.yeelib.managers.ConnectionManager;
import com.drasanex.yeelib.managers.DeviceManager;
import com.drasanex.yeelib.models.SceneItem;
import com.drasanex.yeelib.models.SceneManager;
import com.drasanex.yeelib.ui.activity.BaseActivity;
import com.drasanex.yeelib.ui.view.RedSpotTipImageView;
import com.drasanex.yeelib.ui.view.DrasanexControlView;
import com.drasanex.yeelib.ui.view.DrasanexSwitchButton;
import com.drasanex.yeelib.utils.Logger;
import com.drasanex.yeelib.utils.TimeUtils;

/**
 * Control screen for a MangoDevice, chosen by the "com.drasanex.cherry.device_id" extra. It
 * listens to device status and connection events between onStart and onStop, and shows the light
 * modes and the PDO state.
 */
public class MangoControlActivity extends BaseActivity implements DeviceStatusListener, ConnectionManager.ConnectionListener {
    /**
     * Log tag taken from the class's simple name.
     */
    static final String TAG = MangoControlActivity.class.getSimpleName();

    @Bind(R.id.title_bar_return)
    ImageView mBtnReturn;
    @Bind(R.id.title_bar_more)
    RedSpotTipImageView mBtnMore;
    @Bind(R.id.control_view)
    DrasanexControlView mControlView;
    @Bind(R.id.title_bar_title)
    TextView mDeviceNameView;
    @Bind(R.id.title_bar)
    FrameLayout mTitileBarView;
    @Bind(R.id.title_bar_save)
    ImageView mSaveView;

    @Bind(R.id.device_function_switch)
    RadioButton mSwithView;
    @Bind(R.id.device_function_change_light)
    RadioButton mChangeLightView;
    @Bind(R.id.device_function_read)
    RadioButton mReadScene;
    @Bind(R.id.device_function_computer)
    RadioButton mComputerScene;
    @Bind(R.id.device_function_favorite)
    RadioButton mFavoriteScene;
    @Bind(R.id.device_function_switch_text)
    TextView mSwitchText;

    @Bind(R.id.pdo_mode_layout)
    LinearLayout mPdoModeLayout;
    @Bind(R.id.pro_info_view)
    TextView mPdoInfoView;
    @Bind(R.id.pdo_state_switch)
    DrasanexSwitchButton mBtnPdoSwitch;

    @Bind(R.id.scene_layout)
    RelativeLayout mSceneLayout;
    @Bind(R.id.scene_img)
    ImageView mSceneImage;
    @Bind(R.id.scene_name)
    TextView mSceneName;

    @Bind(R.id.pdo_time_top_layout)
    LinearLayout mPdoTimeLayout;
    @Bind(R.id.pdo_time_top_time)
    TextView mPdoTime;
    @Bind(R.id.pdo_time_top_info)
    TextView mPdoTimeInfo;

    @Bind(R.id.title_sub_layout)
    LinearLayout mCtBrightLayout;
    @Bind(R.id.title_bar_brightness)
    TextView mBright;
    @Bind(R.id.title_bar_sunshine)
    TextView mColorTempurature;
    @Bind(R.id.title_sub_off)
    TextView mDeviceOffVIew;

    @Bind(R.id.pro_info_title)
    TextView mProInfoTitle;

    /**
     * Stamped with the current time by each control-view callback that changes the device.
     * onResume sets it to half a second in the past.
     */
    private long lastTouchTime;

    // Device instance
    MangoDevice device;
    /**
     * Read only in onCreate, where it gates showing the red spot on the more button.
     */
    boolean initialized;

    /**
     * Set by applyMode for the four modes it handles. The favorite button checks it before acting.
     */
    private DeviceMode currentMode;
    /**
     * Set true on resume and at the end of a scroll, and false when a scroll starts, tracking
     * whether the system UI is shown.
     */
    private boolean uiVisible;

    /**
     * Unchecks all five mode buttons before checking the given one, so at most one stays checked.
     * Passing null leaves all five unchecked, which is how the OFF mode is shown.
     */
    private void checkModeButton(RadioButton radioButton) {
        mSwithView.setChecked(false);
        mChangeLightView.setChecked(false);
        mReadScene.setChecked(false);
        mComputerScene.setChecked(false);
        mFavoriteScene.setChecked(false);

        if (null != radioButton) {
            radioButton.setChecked(true);
        }
    }

    /**
     * Shows a mode by setting which sub-layouts are visible and filling the brightness and colour
     * temperature labels. Any mode not listed changes nothing here, but control still reaches
     * setMode below with the previous currentMode.
     */
    private void applyMode(DeviceMode mode) {
        switch (mode) {
        case DEVICE_MODE_OFF:
            Log.d(TAG, "control activity, change to mode OFF");
            mDeviceOffVIew.setVisibility(View.VISIBLE);
            mPdoTimeLayout.setVisibility(View.GONE);
            mCtBrightLayout.setVisibility(View.GONE);
            mSceneLayout.setVisibility(View.GONE);
            // In OFF the PDO switch is shown unchecked and the motion-action setting of the
            // control view is left as it was.
            mBtnPdoSwitch.setChecked(false);
            currentMode = DeviceMode.DEVICE_MODE_OFF;

            checkModeButton(null);
            break;
        case DEVICE_MODE_SUNSHINE:
            Log.d(TAG, "control activity, change to mode CT");

            mDeviceOffVIew.setVisibility(View.INVISIBLE);
            mSceneLayout.setVisibility(View.GONE);
            mCtBrightLayout.setVisibility(View.VISIBLE);
            // Motion actions are enabled only in SUNSHINE. READ and COMPUTER disable them because
            // those modes show fixed values.
            mControlView.setMotionActionEnable(true);

            // %% is a literal percent sign, so a brightness of 75 is shown as "75%".
            mBright.setText(String.format("%s%%", String.valueOf(device.getSettings().getBrightness())));
            mColorTempurature.setText(String.valueOf(device.getSettings().getColorTemperature()));
            currentMode = DeviceMode.DEVICE_MODE_SUNSHINE;

            checkModeButton(mChangeLightView);
            break;
        case DEVICE_MODE_READ:
            Log.d(TAG, "control activity, change to mode READ");

            mDeviceOffVIew.setVisibility(View.INVISIBLE);
            mCtBrightLayout.setVisibility(View.VISIBLE);
            mSceneLayout.setVisibility(View.VISIBLE);

            mSceneImage.setImageResource(R.drawable.icon_drasanex_read_icon);
            mSceneName.setText(R.string.mode_string_read);

            // READ always shows 100% and 4000. These are the same pair that syncMode and the
            // change-light button test to recognise READ.
            mBright.setText(String.format("%s%%", String.valueOf(100)));
            mColorTempurature.setText(String.valueOf(4000));
            mControlView.setMotionActionEnable(false);

            currentMode = DeviceMode.DEVICE_MODE_READ;

            checkModeButton(mReadScene);
            break;
        case DEVICE_MODE_COMPUTER:
            Log.d(TAG, "control activity, change to mode PC");

            mDeviceOffVIew.setVisibility(View.INVISIBLE);
            mCtBrightLayout.setVisibility(View.VISIBLE);
            mSceneLayout.setVisibility(View.VISIBLE);

            mSceneImage.setImageResource(R.drawable.icon_drasanex_computer_icon);
            mSceneName.setText(R.string.mode_string_computer);

            // COMPUTER shows 30% and 2700, the pair syncMode tests to recognise COMPUTER.
            mBright.setText(String.format("%s%%", String.valueOf(30)));
            mColorTempurature.setText(String.valueOf(2700));
            mControlView.setMotionActionEnable(false);

            currentMode = DeviceMode.DEVICE_MODE_COMPUTER;

            checkModeButton(mComputerScene);
            break;
        default:
            break;
        }
        // Runs after every case, including default, so the control view always receives the mode
        // held in currentMode.
        mControlView.setMode(currentMode);
    }

    /**
     * Passes the scene and the device type to SceneManager. All three callbacks are empty, so the
     * result is not shown.
     */
    private void applyScene(SceneItem scene) {
        SceneManager smr = SceneManager.getInstance();
        smr.applyScene(device.getDeviceType(), scene, new SceneManager.SceneFavoriteAction() {
            @Override
            public void onSucceed(int deviceId, SceneItem item) {
            }

            @Override
            public void onFailed(int deviceId, int errorCode) {
            }

            @Override
            public void onComplete(List<SceneItem> sceneItems) {
            }
        });
    }

    /**
     * Turning PDO on attaches the layout click listener and the switch listener, may ask the
     * device for fresh PDO data, then refreshes and enables the switch. Turning it off detaches
     * both listeners, hides the timer row and disables the switch. onStatusChange reads the
     * switch's enabled state to know which was applied last.
     */
    private void setPdoEnabled(boolean enabled) {
        if (enabled) {
            mPdoModeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    PdoInfo info = getPdoInfo();

                    // The settings screen receives "open", "close" or "default"; "default" is sent
                    // when the device has not reported any PDO info yet.
                    String curPdoState;
                    if (info != null) {
                        if (info.isEnabled()) {
                            curPdoState = "open";
                        } else {
                            curPdoState = "close";
                        }
                    } else {
                        curPdoState = "default";
                    }

                    Intent intent = new Intent(MangoControlActivity.this, PdoSettingActivity.class);
                    intent.putExtra(PdoSettingActivity.PDO_STATE, curPdoState);
                    intent.putExtra(PdoSettingActivity.DEVICE_ID, device.getDeviceId());
                    startActivity(intent);
                }
            });

            PdoInfo info = getPdoInfo();

            // A query is sent when no info is stored or PDO is enabled. Stored info that shows PDO
            // disabled is not queried again here.
            if (info == null) {
                device.queryPdoInfo();
            } else {
                if (info.isEnabled()) {
                    Log.d(TAG, "worktime : " + info.getWorkTime() + " breaktime : " + info.getBreakTime());
                    device.queryPdoInfo();
                }
            }

            mBtnPdoSwitch.setOnPerformCheckedChangeListener(new DrasanexSwitchButton.OnPerformCheckedChangeListener() {
                @Override
                public boolean onPerformCheckedChange(DrasanexSwitchButton view, boolean checked) {

                    // Sends only the switch command. The checked state shown comes from refreshPdo
                    // once the device's PdoInfo changes.
                    device.switchPdo();

                    return false;
                }
            });

            // Posted so the refresh runs on the UI thread, which refreshPdo requires, whatever
            // thread called setPdoEnabled.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshPdo();
                    mBtnPdoSwitch.setEnabled(true);
                }
            });
        } else {
            mPdoModeLayout.setOnClickListener(null);
            mBtnPdoSwitch.setOnPerformCheckedChangeListener(null);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPdoTimeLayout.setVisibility(View.GONE);
                    mBtnPdoSwitch.setEnabled(false);
                }
            });
        }
    }

    /**
     * Called from onCreate and again on several status changes. Each call redraws the mode and
     * replaces the click listeners set by the previous call.
     */
    private void initViews() {
        if (device.isOn()) {
            // While the device is on, the power label shows the "close" text, and while it is off
            // the "open" text, naming the action a tap performs.
            mSwitchText.setText(getText(R.string.common_text_close));
            applyMode(device.getSettings().getMode());
        } else {
            mSwitchText.setText(getText(R.string.common_text_open));
            applyMode(DeviceMode.DEVICE_MODE_OFF);
        }

        mSwithView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                device.togglePower();
            }
        });

        // If the current values match a preset (100/4000 for READ, 30/2700 for COMPUTER), the
        // device is set to SUNSHINE. For example, 50% and 4000 matches neither, so the only
        // possible action is turning the device on if it is off.
        mChangeLightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (device.getSettings().getBrightness() == 100 && device.getSettings().getColorTemperature() == 4000) {
                    Log.d(TAG, "Change to READ mode ");
                    device.setMode(DeviceMode.DEVICE_MODE_SUNSHINE);
                } else if(device.getSettings().getBrightness() == 30 && device.getSettings().getColorTemperature() == 2700) {
                    Log.d(TAG, "Change to PC mode ");
                    device.setMode(DeviceMode.DEVICE_MODE_SUNSHINE);
                } else {
                    Log.d(TAG, "Don't need to change, already in CT mode");
                    if (!device.isOn()) {
                        device.togglePower();
                    }
                }
            }
        });

        mReadScene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                device.setMode(DeviceMode.DEVICE_MODE_READ);
            }
        });

        mComputerScene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                device.setMode(DeviceMode.DEVICE_MODE_COMPUTER);
            }
        });

        // Acts only in SUNSHINE. It re-sends the device's current brightness and colour
        // temperature and keeps the change-light button checked.
        mFavoriteScene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentMode == DeviceMode.DEVICE_MODE_SUNSHINE) {
                    checkModeButton(mChangeLightView);
                    device.setBrightness(device.getSettings().getBrightness());
                    device.setColorTemperature(device.getSettings().getColorTemperature());
                }
            }
        });

        // The title bar icons and the title text are switched to their white variants.
        mBtnReturn.setImageResource(R.drawable.std_tittlebar_main_device_back_white);
        mBtnMore.setImageResource(R.drawable.std_tittlebar_main_device_more_white);
        mSaveView.setImageResource(R.drawable.title_save_white);
        mDeviceNameView.setTextColor(ContextCompat.getColor(this, R.color.main_title_text_white));
    }

    /**
     * Must run on the UI thread. Any pending tick is removed before updatePdoTimer starts a new
     * chain, so only one timer runs at a time.
     */
    final void refreshPdo() {
        // The info text is filled from the work and break times each time refreshPdo runs. The
        // timer row is shown only while PDO is enabled.
        PdoInfo info = getPdoInfo();
        if (info != null) {
            String txt = String.format(getString(R.string.activity_pdo_info), info.getWorkTime(), info.getBreakTime());
            mPdoInfoView.setText(txt);
            if (info.isEnabled()) {
                mBtnPdoSwitch.setChecked(true);
                pdoTimerHandler.removeMessages(0);
                updatePdoTimer();
                mPdoTimeLayout.setVisibility(View.VISIBLE);
            } else {
                mPdoTimeLayout.setVisibility(View.GONE);
                mBtnPdoSwitch.setChecked(false);
            }
        } else {
            // With no info yet, the row is hidden and a query is sent. The device's reply leads to
            // a status change that calls refreshPdo again.
            mPdoTimeLayout.setVisibility(View.GONE);
            mBtnPdoSwitch.setChecked(false);

            device.queryPdoInfo();
        }
    }

    /**
     * Returns whatever is stored under PROPERTY_PDO, cast to PdoInfo. refreshPdo and setPdoEnabled
     * both handle a null result.
     */
    final PdoInfo getPdoInfo() {
        PdoInfo info = (PdoInfo) device.getSettings().getProperty(MangoDevice.PROPERTY_PDO);
        return info;
    }

    /**
     * Any message, whatever its what value, runs one timer tick. The no-argument Handler uses the
     * looper of the thread that creates the activity, so ticks run on the UI thread.
     */
    Handler pdoTimerHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            updatePdoTimer();
        }
    };

    /**
     * Counts down the rest time first, then the work time, each shown as hours:minutes. When both
     * reach zero, the device is asked for fresh values.
     */
    final void updatePdoTimer() {
        PdoInfo info = getPdoInfo();
        if (info.isEnabled()) {
            if (info.getRestCountdown() > 0) {
                // Each tick is one minute, so a count of 75 splits into 1 hour and 15 minutes and
                // is shown as "01:15".
                int h = info.getRestCountdown() / 60;
                int m = info.getRestCountdown() % 60;

                mPdoTime.setText(String.format("%02d:%02d", h, m));
                mPdoTimeInfo.setText(R.string.pdo_txt_rest);

                // Only the stored copy is decremented, so the display advances each minute without
                // waiting for the device.
                info.setRestCountdown(info.getRestCountdown() - 1);
            } else if (info.getWorkCountdown() > 0) {

                int h = info.getWorkCountdown() / 60;
                int m = info.getWorkCountdown() % 60;

                mPdoTime.setText(String.format("%02d:%02d", h, m));
                mPdoTimeInfo.setText(R.string.pdo_txt_work);

                info.setWorkCountdown(info.getWorkCountdown() - 1);
            } else {
                device.queryPdoInfo();
            }

            // Reschedules itself every minute while PDO is enabled. The chain stops once PDO is
            // disabled, or when onStop removes message 0.
            pdoTimerHandler.sendEmptyMessageDelayed(0, 60 * 1000);
        }
    }

    /**
     * Works out the mode from the current brightness and colour temperature and sends it to the
     * device: 100/4000 gives READ, 30/2700 gives COMPUTER, any other pair gives SUNSHINE. When the
     * device is off, nothing is sent.
     */
    private void syncMode() {
        if (device.isOn()) {
            if (device.getSettings().getBrightness() == 100 && device.getSettings().getColorTemperature() == 4000) {
                Log.d(TAG, "Change to READ mode ");
                device.setMode(DeviceMode.DEVICE_MODE_READ);
            } else if (device.getSettings().getBrightness() == 30 && device.getSettings().getColorTemperature() == 2700) {
                Log.d(TAG, "Change to PC mode ");
                device.setMode(DeviceMode.DEVICE_MODE_COMPUTER);
            } else {
                Log.d(TAG, "Change to CT mode ");
                device.setMode(DeviceMode.DEVICE_MODE_SUNSHINE);
            }
        }
    }

    /**
     * Connection state changes need no action here. Only a full disconnect closes the screen.
     */
    @Override
    public void onConnectionStateChanged(int state) {
    }

    @Override
    public void onDisconnected() {
        // The screen cannot work without a connection, so it closes.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_mango_control);


        ButterKnife.bind(this);

        Intent intent = getIntent();

        if (!intent.hasExtra("com.drasanex.cherry.device_id")) {
            Logger.log(TAG, "Activity has not device id", false);
            finish();
        }

        String deviceId = intent.getStringExtra("com.drasanex.cherry.device_id");
        // The device is cast to MangoDevice. onStart also checks the device type and closes the
        // screen on a mismatch.
        device = (MangoDevice) DeviceManager.getDevice(deviceId);

        if (device == null) {
            Log.d(TAG, "device is null, finish!");
            finish();
        } else {
            mSaveView.setVisibility(View.VISIBLE);
            mBtnReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            mBtnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MangoControlActivity.this, DeviceSettingsActivity.class);

                    intent.putExtra("com.drasanex.cherry.device_id", device.getDeviceId());
                    startActivity(intent);
                }
            });

            if (!initialized) {
                mBtnMore.setRedSpotVisible(device.isRedSpotNeeded());
            }

            mSaveView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MangoControlActivity.this, SaveModeActivity.class);
                    intent.putExtra("com.drasanex.cherry.device_id", device.getDeviceId());
                    // Request code 2 starts the save screen. onActivityResult acts only on request
                    // code 1, so this result is ignored.
                    startActivityForResult(intent, 2);
                }
            });

            // The control view gets the listener, the device id and the title bar before initViews
            // runs, so the first applyMode draws into a configured view.
            mControlView.setButtonContainerEnable(false);
            mControlView.setControlViewListener(new ControlViewListener());
            mControlView.setDeviceId(deviceId);
            mControlView.setTitleLayout(mTitileBarView);

            // The device time is requested only for devices owned by the current user. When both
            // uart values come back as zero, the device is given a PDO time of 60 and 10.
            if (device.getOwnership() == Device.Ownership.MINE) {
                TimeUtils.requestDeviceTime(device.getDeviceId(), AccountManager.getInstance().getUserId(),
                        device.getDeviceInfo(), new TimeUtils.TimeGetListener() {
                            @Override
                            public void onTimeGet(int uartOff, int uartOn, int closeTime) {
                                if (uartOff == 0 && uartOn == 0) {
                                    device.setPdoTime(60, 10);
                                }
                            }
                        });
            }

            initViews();

            // When the control view reports on, the title shows the table_lamp_off text, and when
            // it reports off, the table_lamp_on text.
            mControlView.setOnStatusChangedListener(new DrasanexControlView.OnStatusChangedListener() {
                @Override
                public void onStateChanged(boolean on) {
                    if (on) {
                        mProInfoTitle.setText(R.string.table_lamp_off);
                    } else {
                        mProInfoTitle.setText(R.string.table_lamp_on);
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the colour-flow picker: its colours are applied as the flow.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.hasExtra("colors")) {
            mControlView.setColorsFlow(data.getIntArrayExtra("colors"));
        }
    }

    @Override
    protected void onDestroy() {
        // The control view is released before super.onDestroy, and the activity is then removed
        // from BaseActivity's records.
        mControlView.release();
        super.onDestroy();
        removeActivity(this);
    }

    @Override
    protected void onResume() {
        // Reloads the control view from the device before the mode is reconciled, because the
        // device may have changed while the screen was hidden.
        mControlView.setKidMode(device.getSettings().isKidMode());
        mControlView.updateFromDevice();
        DeviceMode mode = device.getSettings().getMode();
        // syncMode runs only if the device is already in one of the three light modes, so other
        // modes are not overwritten on resume.
        if (mode == DeviceMode.DEVICE_MODE_READ || mode == DeviceMode.DEVICE_MODE_COMPUTER
                || mode == DeviceMode.DEVICE_MODE_SUNSHINE) {
            syncMode();
        }

        mDeviceNameView.setText(device.getName());
        lastTouchTime = System.currentTimeMillis() - 500;
        uiVisible = true;

        refreshPdo();
        // setPdoEnabled(false) runs first so the second call starts from the disabled state. If
        // the device is off, PDO stays disabled.
        setPdoEnabled(false);
        setPdoEnabled(device.isOn());

        super.onResume();
    }

    @Override
    protected void onStart() {
        // Listeners are registered before super.onStart, and onStop removes the same two.
        if (!ConnectionManager.getInstance().isConnected()) {
            finish();
        }

        ConnectionManager.getInstance().addListener(this);
        device.registerStatusListener(this);

        super.onStart();

        if (device.getDeviceType() != MangoDevice.TYPE) {
            finish();
        }
    }

    /**
     * changeType is a numeric code. UI work for each code is posted with runOnUiThread because the
     * callback is not assumed to be on the UI thread, while device commands are sent from the
     * calling thread.
     */
    @Override
    public void onStatusChange(int changeType, DeviceSettings setting) {
        Log.d(TAG, "onStatusChange : type = " + changeType);

        switch (changeType) {
        case 8:
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
            break;
        case 32:
            // syncMode sends the inferred mode before the views are redrawn from the device.
            syncMode();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mControlView.updateFromDevice();
                    initViews();
                }
            });
            break;
        case 1:
            // A disabled switch means PDO listeners are not attached. They are reset through false
            // then true before the refresh.
            if (!mBtnPdoSwitch.isEnabled()) {
                setPdoEnabled(false);
                setPdoEnabled(true);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshPdo();
                }
            });
            break;
        case 2:
        {
            // Disables the PDO controls only if they are enabled, then refreshes the display on
            // the UI thread.
            if (mBtnPdoSwitch.isEnabled()) {
                setPdoEnabled(false);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshPdo();
                }
            });
        }
        break;
        case -1:
        case 4:
            // For codes -1 and 4, the views are redrawn only while the device is on.
            if (device.isOn()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initViews();
                    }
                });

            }
            break;
        case 2048:
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mControlView.updateFromDevice();
                    initViews();
                }
            });
            break;
        default:
            break;
        }
    }

    @Override
    protected void onStop() {
        // Removing the pending message 0 ends the PDO timer chain while stopped. onResume calls
        // refreshPdo, which starts it again.
        ConnectionManager.getInstance().removeListener(this);
        device.unregisterStatusListener(this);

        pdoTimerHandler.removeMessages(0);
        super.onStop();
    }

    /**
     * Turns gestures on the control view into device commands. Each callback that changes the
     * device also stamps lastTouchTime.
     */
    private class ControlViewListener extends DrasanexControlView.EmptyControlViewListener {
        @Override
        public void onScrollStart() {
            uiVisible = false;
            // Scrolling hides the status bar. onScrollEnd shows it again.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        @Override
        public void onColorChanged(int color) {
            lastTouchTime = System.currentTimeMillis();
            // The int colour is widened to long with sign extension, so a colour with its top bit
            // set, such as 0xFFFF0000, becomes -65536L.
            device.setColor((long) color);
        }

        @Override
        public void onFlowChanged(int color, int[] effects, int effect_position) {
            lastTouchTime = System.currentTimeMillis();
            device.startColorFlow(color, effects, effect_position);
        }

        @Override
        public void onModeSwitch(boolean state, int delay) {
            // When state is true, the save button is hidden and the switch text reads "open". When
            // false, the save button is shown and the text reads "close".
            if (state) {
                mSaveView.setVisibility(View.GONE);
                mControlView.setSwitchText(getString(R.string.common_text_open));
            } else {
                mSaveView.setVisibility(View.VISIBLE);
                mControlView.setSwitchText(getString(R.string.common_text_close));
            }
        }

        @Override
        public void onScrollEnd() {
            uiVisible = true;
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }

        @Override
        public void onBrightChanged(int percentage) {
            lastTouchTime = System.currentTimeMillis();
            device.setBrightness(percentage);
        }

        @Override
        public void onHueStart() {
            lastTouchTime = System.currentTimeMillis();
            device.turnOn();
        }

        @Override
        public void onColorTempChanged(int colorTemperature) {
            lastTouchTime = System.currentTimeMillis();
            device.setColorTemperature(colorTemperature);
        }

        @Override
        public void onAnimationStart() {
            lastTouchTime = System.currentTimeMillis();
            // The animation turns the device off. When it ends, the colour-flow picker opens with
            // request code 1, whose colours onActivityResult applies.
            device.turnOff();
        }

        @Override
        public void onAnimationEnd() {
            Intent intent = new Intent(MangoControlActivity.this, ColorflowModeActivity.class);
            startActivityForResult(intent, 1);
        }

        @Override
        public void onFlowStart() {
            // Opens LightSaveActivity for this device. The activity is started without a result
            // request.
            Intent intent = new Intent(MangoControlActivity.this, LightSaveActivity.class);
            intent.putExtra("com.drasanex.cherry.device_id", device.getDeviceId());
            startActivity(intent);
        }

        @Override
        public void onReset() {
        }
    }
}
