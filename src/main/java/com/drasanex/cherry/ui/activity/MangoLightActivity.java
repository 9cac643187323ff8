/*
 * A screen for a device with power and brightness. It shows the firmware versions, forwards button
 * taps to the device (pomodoro commands, subscribe and unsubscribe, power and brightness steps,
 * ownership requests) and writes the replies into a log view. Device callbacks may arrive off the
 * main thread, so each one posts its view updates through the shared handler or runOnUiThread. An
 * optional light-sensor mode turns readings into brightness steps of 10, debounced through handler
 * message 4. onResume registers the sensor listener, the status and update listeners and a
 * subscription, and onPause removes them, so the two methods must stay paired.
 */
package com.drasanex.cherry.ui.activity;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanvirel.api.CompletionHandler;
import com.lanvirel.api.MiotManager;
import com.lanvirel.common.device.firmware.MiotFirmware;
import com.lanvirel.common.exception.MiotException;
import com.drasanex.cherry.R;
import com.drasanex.yeelib.device.impl.MangoDevice;
import com.drasanex.yeelib.device.models.FirmwareInfo;
import com.drasanex.yeelib.device.models.MiotFirmwareInfo;
import com.drasanex.yeelib.device.base.DeviceSettings;
import com.drasanex.yeelib.device.xiaomi.MonoService;
import com.drasanex.yeelib.device.xiaomi.DrasanexLampDevice;
import com.drasanex.yeelib.listeners.DeviceStatusListener;
import com.drasanex.yeelib.listeners.DeviceUpdateListener;
import com.drasanex.yeelib.listeners.PomodoroCallback;
import com.drasanex.yeelib.utils.Logger;

public class MangoLightActivity extends WifiDeviceBaseActivity
        implements DeviceStatusListener, DeviceUpdateListener {
    private static String logTag = MangoLightActivity.class.getSimpleName();

    /**
     * These fields are filled by ButterKnife.bind in onCreate and are null before that call. They
     * must not be private, because the generated binder writes them directly.
     */
    @Bind(R.id.textViewLog)
    TextView mtextViewLog;

    @Bind(R.id.firmware_version_current)
    TextView mCurVersionView = null;
    @Bind(R.id.firmware_version_latest)
    TextView mLatestVersionView = null;
    @Bind(R.id.bright_progress_bar)
    ProgressBar mProgressBar = null;
    @Bind(R.id.device_power_off)
    ImageView mPowerImageView = null;
    @Bind(R.id.device_rename_text)
    EditText mDeviceNameEditText = null;
    @Bind(R.id.firmware_upgrade)
    Button mUpgradeButton;
    @Bind(R.id.device_rename_save)
    Button mSaveNameButton;
    @Bind(R.id.button_light_sensor)
    Button mBtnSensor;
    @Bind(R.id.sensor_enabled)
    ImageView mImageSensor;
    @Bind(R.id.sensor_value)
    TextView mTextSensor;
    @Bind(R.id.button_subscribe_topic)
    Button mBtnSubTopic;
    @Bind(R.id.button_unsubscribe_topic)
    TextView mBtnUnsubTopic;
    @Bind(R.id.btn_mango_start_pomodoro)
    Button mBtnStartPomo;
    @Bind(R.id.btn_mango_stop_pomodoro)
    Button mBtnStopPomo;
    @Bind(R.id.btn_mango_clear_pomodoro_records)
    Button mBtnClearRecords;
    @Bind(R.id.btn_mango_get_pomodoro_status)
    Button mBtnGetStatus;
    @Bind(R.id.btn_mango_get_pomodoro_records)
    Button mBtnGetRecords;

    // 光线传感器
    SensorManager sensorManager;
    /**
     * Either field can be null. getDefaultSensor returns null when the hardware has no light
     * sensor.
     */
    Sensor lightSensor;

    // brightness to apply once the sensor readings settle
    long targetBrightness;


    /**
     * A fixed-size circular store of the most recent sensor readings. It is never resized, so the
     * size given at construction is its capacity.
     */
    public class SampleRingBuffer {
        float[] samples;
        /**
         * Starts at -1 so that the first add writes slot 0.
         */
        private int writeIndex = -1;

        public SampleRingBuffer(int size) {
            samples = new float[size];
        }

        /**
         * Divides by the full capacity, not by the number of samples added. With capacity 20 and
         * five readings of 100, the other slots are still 0, so the result is 500 / 20 = 25. A
         * capacity of 0 gives 0f / 0, which is NaN.
         */
        public float average() {
            float total = 0;
            for (float sample : samples)
                total += sample;

            return total / samples.length;
        }

        /**
         * Advances before writing, so writeIndex always points at the newest sample. The 21st add
         * into a buffer of 20 wraps to slot 0 and overwrites the oldest reading.
         */
        public void add(float data) {
            writeIndex++;
            if (writeIndex >= samples.length) {
                // wrap around
                writeIndex = 0;
            }
            samples[writeIndex] = data;
        }
    }

    /**
     * Turns each light reading into a target brightness and schedules it. A reading is applied
     * only if no other reading arrives within the next second.
     */
    public class LightSensorListener implements SensorEventListener {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            Log.d("Light_Sensor", "onAccuracyChanged!");
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            long parameter;
            float accur ;
            // Drops any pending apply, so a burst of readings collapses into one brightness
            // change.
            handler.removeMessages(4);
            float mCurSensorValue;
            accur = event.accuracy;
            mCurSensorValue = event.values[0];
            Log.d("Light_Sensor", "onSensorChanged: " + mCurSensorValue);
            lastLightValue = mCurSensorValue;
            sensorSamples.add(lastLightValue);

            // 300 lux is the neutral point. For example, 100 lux gives 200 (brighter), 500 lux
            // gives -200 (dimmer) and 250 lux gives 50 (unchanged). The cast truncates toward
            // zero, so 180.5 lux gives 119, which still falls in the dead band.
            parameter = (long)(300.0f - lastLightValue);

            // Dead band: any result strictly between -120 and 120 keeps the current brightness.
            if (parameter > -120 && parameter < 120) {
                targetBrightness = mDevice.getSettings().getBrightness();
            } else if (parameter > 60) {
                // Reached only for values of 120 and above, since the dead band already took
                // everything lower. The step is taken from the device's current setting, not from
                // an earlier target, so many readings before the apply still add up to one step:
                // 100 lux with brightness 50 sets 60.
                targetBrightness = mDevice.getSettings().getBrightness() + 10;
            } else {
                // Reached for values of -120 and below. Nothing here bounds the result, so a
                // brightness of 5 gives -5, and that value goes to the device as is.
                targetBrightness = mDevice.getSettings().getBrightness() - 10;
            }
            // Message 4 makes handler call setBrightness with targetBrightness one second later.
            handler.sendEmptyMessageDelayed(4, 1000);
        }
    }

    SensorEventListener lightSensorListener = new LightSensorListener();

    float lastLightValue = 0.0f;
    /**
     * Keeps the last 20 raw readings, which the listener adds on each event.
     */
    SampleRingBuffer sensorSamples = new SampleRingBuffer(20);

    /**
     * Created on the main thread as an activity field, so it uses the main looper and its messages
     * and posted Runnables run on the UI thread. Message 1 refreshes the power and brightness
     * views; message 4 applies targetBrightness.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Sent six seconds after onCreate when no firmware data was found. Only the on
                // state changes the views; an off device leaves them as they were.
                int state = (mDevice.isOn() ? 1 : 0);
                if (state == 1) {
                    mPowerImageView.setImageResource(R.drawable.device_power_on);
                    mProgressBar.setProgress(mDevice.getSettings().getBrightness());
                }
            } else if(msg.what == 4) {
                if(null != mDevice) {
                    // targetBrightness is read when the message runs, so it carries the value from
                    // the latest reading even if that changed after scheduling.
                    Log.d(logTag, "setting bright " + String.valueOf(targetBrightness));
                    mDevice.setBrightness(targetBrightness);
                }
            }
        }
    };

    /**
     * Lets callbacks on any thread append to the log view by posting to the main-thread handler.
     * Title and message go on a new line, joined by a colon.
     */
    final void postLogMessage(final String title, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                mtextViewLog.append("\n" + title + ":" + message);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The type check only logs. Setup continues for any device, but the MangoDevice casts in
        // the click handlers throw ClassCastException if mDevice is of another type.
        if (!(mAbstractDevice instanceof DrasanexLampDevice)) {
            Logger.error(logTag, "Invalid abstract device!");
        }

        setContentView(R.layout.activity_device_mango_debug);
        // Must follow setContentView so the binder can find the views. Every field use below
        // depends on this call.
        ButterKnife.bind(this);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);

        /* set listeners */
        mBtnStartPomo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("LampService", "Start pomo");
                ((MangoDevice) mDevice).startPomodoro(new PomodoroStartHandler(MangoLightActivity.this));
            }
        });

        mBtnStopPomo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("LampService", "Stop pomo");
                ((MangoDevice) mDevice).stopPomodoro(new PomodoroHandler(MangoLightActivity.this) );
            }
        });

        mBtnClearRecords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("LampService", "Clear records");
                ((MangoDevice) mDevice).clearPomodoroRecords(new PomodoroHandler(MangoLightActivity.this));
            }
        });

        mBtnGetStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MangoDevice) mDevice).getPomodoroStatus(new PomodoroCallback() {
                    @Override
                    public void onResult(int i, final String state, Object o, final Object reason) {
                        // The reply arrives through a callback that may run off the UI thread, so
                        // it is routed through postLogMessage.
                        postLogMessage("getPomodoroStatus", "state: " + state + " reason: " + reason);
                    }
                });
            }
        });

        mBtnGetRecords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MangoDevice) mDevice).getPomodoroRecords(new PomodoroCallback() {
                    @Override
                    public void onResult(int status, final String records, Object res1, Object res2) {
                        postLogMessage("getPomodoroRecords", records);
                    }
                });
            }
        });

        // upgradeButton
        mUpgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


        mPowerImageView.requestFocus();
        // mDevice and its MiotDevice must be non-null here, because the name is read without a
        // check.
        mDeviceNameEditText.setText(mDevice.getMiotDevice().getName());

        mDeviceNameEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cursor is shown when the field is tapped and hidden again by the save button
                // below.
                mDeviceNameEditText.setCursorVisible(true);
            }
        });

        mSaveNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDeviceNameEditText.setCursorVisible(false);
            }
        });

        mBtnSensor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's activated state is the only record of whether sensor mode is on.
                // onResume reads it to register the listener again after a pause.
                boolean lightSensorOn = !mBtnSensor.isActivated();
                mBtnSensor.setActivated(lightSensorOn);
                mImageSensor.setActivated(lightSensorOn);

                if(lightSensorOn) {
                    sensorManager.registerListener(lightSensorListener, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
                    mTextSensor.setText("");
                } else {
                    sensorManager.unregisterListener(lightSensorListener);
                    mTextSensor.setText("");
                }
            }
        });

        mBtnSubTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Subscribes without a completion handler; property changes arrive at
                // lampStatusListener.
                mDevice.subscribe(null, lampStatusListener);
            }
        });

        mBtnUnsubTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDevice.unsubscribe(null);
            }
        });

        FirmwareInfo info = null;
        // Version texts are set only when firmware info already exists. Otherwise the info is
        // built from the MiotFirmware and stored on the device without updating the views. If that
        // is missing too, message 1 is scheduled, and it refreshes power and brightness, not the
        // versions.
        info = mDevice.getFirmwareInfo();
        if( info != null) {
            mCurVersionView.setText(info.getCurrentVersion());
            mLatestVersionView.setText(info.getLatestVersion());
        } else {
            MiotFirmware firmware = mDevice.getMiotDevice().getMiotFirmware();
            if(null != firmware) {
                MiotFirmwareInfo miotFirmwareInfo = new MiotFirmwareInfo(firmware);
                mDevice.setFirmwareInfo(miotFirmwareInfo);
            } else {
                handler.sendEmptyMessageDelayed(1, 6000);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeActivity(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the sensor listener whether or not sensor mode is on. The button keeps its
        // activated state, so onResume can restore the mode.
        sensorManager.unregisterListener(lightSensorListener);
        if (mDevice != null) {
            mDevice.unregisterStatusListener(this);
            ((MangoDevice) mDevice).removeUpdateListener((DeviceUpdateListener) this);
            // 清除其他注册的回调
            mDevice.unsubscribe(resumeCallback);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores sensor mode only if it was on before the pause.
        if (mBtnSensor.isActivated()) {
            sensorManager.registerListener(lightSensorListener, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
        if (mDevice != null) {
            // 主界面用于更新状态
            mDevice.registerStatusListener((DeviceStatusListener) this);
            // 注册灯泡传感器监听
            ((MangoDevice) mDevice).addUpdateListener((DeviceUpdateListener) this);
            // Unlike the subscribe button, this call passes resumeCallback, which onPause later
            // hands to unsubscribe.
            mDevice.subscribe(resumeCallback, lampStatusListener);
            // Asks the device for its current state once the listeners above are in place.
            mDevice.requestStatus();
        }
    }

    /**
     * Posts to the UI thread and narrows the value to int for the progress bar. A positive value
     * switches the icon to on, but 0 leaves the icon as it was.
     */
    public void updateBrightness(final long bright) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setProgress((int) bright);
                if (bright > 0)
                    mPowerImageView.setImageResource(R.drawable.device_power_on);
            }
        });
    }

    /**
     * Any state other than on or off changes nothing.
     */
    public void handlePowerState(MonoService.PowerState state) {
        switch (state) {
            case on:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPowerImageView.setImageResource(R.drawable.device_power_on);
                    }
                });

                break;
            case off:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPowerImageView.setImageResource(R.drawable.device_power_off);
                    }
                });

                break;
            default:
                break;
        }
    }

    /**
     * The settings argument is captured by the Runnable and read when it runs on the UI thread.
     * isOn is read from mDevice at that same moment.
     */
    @Override
    public void onStatusChange(int type, DeviceSettings settings) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(logTag, "gonna update brightness");
                // A lamp that is off shows 0, one that is on its brightness.
                if (!mDevice.isOn())
                    mProgressBar.setProgress(0);
                else
                    mProgressBar.setProgress(settings.getBrightness());
            }
        });
    }

    /***
     * 下面一套代码用于接收传感器数据和续传topic数据
     */
    @Override
    public void onDeviceInfoUpdate(String did, String type, final String data) {
        // Shows the data string as it is in the sensor text view; did and type are not used.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTextSensor.setText(data);
            }
        });
    }

    @Override
    public void onDeviceStatusUpdate(String did, String type, final String key, final String value) {
        // Appends each key/value pair to the log and replaces the sensor text with the latest
        // pair.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mtextViewLog.append(key + ":" + value + "\n");
                mTextSensor.setText(key + ":" + value);
            }
        });
    }

    /**
     * The View parameter gives this method the signature of an onClick handler named in a layout.
     */
    public void powerOff(View view) {
        mDevice.turnOff();
    }

    public void powerOn(View view) {
        mDevice.turnOn();
    }

    /**
     * Steps down by 20 from the progress bar's value, not from the device. For example, 25 gives
     * 5, which is below 10 and becomes 1, while 30 gives 10 and stays 10.
     */
    public void reduceBright(View view) {
        int brightness = mProgressBar.getProgress();
        brightness = brightness - 20;
        if (brightness < 10)
            brightness = 1;
        mDevice.setBrightness(brightness);

    }

    /**
     * Steps up by 20 and caps at 100: 90 gives 110, which is sent as 100.
     */
    public void increaseBright(View view) {
        Log.d(logTag, "increaseBright");
        int brightness = mProgressBar.getProgress();
        brightness = brightness + 20;
        if (brightness > 100)
            brightness = 100;
        mDevice.setBrightness(brightness);
    }

    public void takeOwnership(View view) {
        Log.d(logTag, "takeOwnership");

        // A MiotException thrown by the call itself is only printed. Success or failure of the
        // request arrives later through the handler, and either way is only logged.
        try {
            MiotManager.getDeviceManager().takeOwnership(mAbstractDevice, new CompletionHandler() {
                @Override
                public void onSucceed() {
                    Log.d(logTag, "take ownership succeeded");
                }

                @Override
                public void onFailed(int errCode, String description) {
                    Log.d(logTag, "take ownership failed");
                }
            });
        } catch (MiotException e) {
            e.printStackTrace();
        }
    }

    public void disclaimOwnership(View view) {
        Log.d(logTag, "disclaimOwnership");

        // Same pattern as takeOwnership: a synchronous MiotException is printed, and the later
        // outcome is only logged.
        try {
            MiotManager.getDeviceManager().disclaimOwnership(mAbstractDevice, new CompletionHandler() {
                @Override
                public void onSucceed() {
                    Log.d(logTag, "disclaim ownership succeeded");
                }

                @Override
                public void onFailed(int errCode, String description) {
                    Log.d(logTag, "disclaim ownership failed");
                }
            });
        } catch (MiotException e) {
            e.printStackTrace();
        }
    }

    CompletionHandler takeOwnershipCallback = new CompletionHandler() {
        @Override
        public void onSucceed() {
            Log.d(logTag, "take ownership succeeded");
        }

        @Override
        public void onFailed(int errCode, String description) {
            Log.d(logTag, "take ownership failed");
        }
    };

    /**
     * Casts every value to MonoService.PowerState whatever the key, so a value of any other type
     * throws when the Runnable runs.
     */
    MonoService.PropertyListener lampStatusListener = new MonoService.PropertyListener() {
        @Override
        public void onPropertyChanged(final String key, final Object value, Object context) {
            Log.e(logTag, "onPropertyChanged key=" + key + "  value=" + value);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null value passes this cast and then throws NullPointerException at the
                    // switch in handlePowerState.
                    MonoService.PowerState state = (MonoService.PowerState) value;
                    handlePowerState(state);
                }
            });
        }
    };

    /**
     * Passed to subscribe in onResume and to unsubscribe in onPause. Both outcomes are only
     * logged.
     */
    CompletionHandler resumeCallback = new CompletionHandler() {
        @Override
        public void onSucceed() {
            Log.e(logTag, "resume callback succeeded");
        }

        @Override
        public void onFailed(int errCode, String description) {
            Log.e(logTag, "resume callback failed");
        }
    };
}
