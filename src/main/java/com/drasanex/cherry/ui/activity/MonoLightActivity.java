/*
 * Runs a control screen for one Wi-Fi mono light: buttons for power, brightness, renaming, cloud
 * connection, subscriptions and firmware, with device status mirrored into the bound views. Device
 * callbacks and light sensor readings do not change views directly; they post runnables or
 * numbered messages to handler. The phone's light sensor can steer brightness: each reading sets
 * targetBrightness and restarts a one-second delay for message 4. onResume registers the sensor
 * listener (only when the sensor button is activated), the status listener and the property
 * subscription, and onPause undoes them.
 */
package com.drasanex.cherry.ui.activity;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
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
import com.lanvirel.common.device.Device;
import com.lanvirel.common.device.firmware.MiotFirmware;
import com.lanvirel.common.exception.MiotException;
import com.drasanex.cherry.R;
import com.drasanex.yeelib.listeners.DeviceStatusListener;
import com.drasanex.yeelib.device.base.DeviceSettings;
import com.drasanex.yeelib.device.xiaomi.MonoService;
import com.drasanex.yeelib.device.xiaomi.DrasanexMonoDevice;
import com.drasanex.yeelib.utils.Logger;

public class MonoLightActivity extends WifiDeviceBaseActivity implements DeviceStatusListener {
    private static String TAG = MonoLightActivity.class.getSimpleName();
    @Bind(R.id.button_light_sensor)
    Button mBtnSensor;
    @Bind(R.id.button_subscribe_topic)
    Button mBtnSubTopic;
    @Bind(R.id.button_unsubscribe_topic)
    TextView mBtnUnsubTopic;
    @Bind(R.id.sensor_enabled)
    ImageView mImageSensor;
    @Bind(R.id.device_rename_save)
    Button mSaveNameButton;
    @Bind(R.id.device_button_subscribe)
    Button mSubscribeButton;
    @Bind(R.id.sensor_value)
    TextView mTextSensor;
    @Bind(R.id.device_button_unsubscribe)
    Button mUnsubscribeButton;
    @Bind(R.id.firmware_upgrade)
    Button mUpgradeButton;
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

    @Bind(R.id.device_button_connect_to_cloud)
    Button mConnToCloudButton = null;

    /**
     * Set in onCreate and used by onResume and onPause, so these stay null until onCreate has run.
     */
    SensorManager sensorManager;

    Sensor lightSensor;

    /**
     * One instance, so the listener that onResume registers is the same one onPause unregisters.
     */
    SensorEventListener sensorListener = new LightSensorListener();

    /**
     * Latest raw lux reading, overwritten by every sensor event.
     */
    float lightValue = 0.0f;

    SampleWindow sampleWindow = new SampleWindow(20);

    /**
     * Target of every runnable and delayed message this activity posts, including message 4 from
     * the sensor listener and message 1 from onCreate.
     */
    Handler handler = new MonoLightHandler(this);

    MonoService.PropertyListener propertyListener = new MonoPropertyListener(this);

    CompletionHandler unsubscribeHandler = new UnsubscribeCompletionHandler(this);

    CompletionHandler subscribeHandler = new SubscribeCompletionHandler(this);

    /**
     * Brightness derived from the last sensor reading as the device's current setting plus 10,
     * minus 10 or unchanged; no range limit is applied here.
     */
    long targetBrightness;

    public class LightSensorListener implements SensorEventListener {
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            Log.d("Light_Sensor", "onAccuracyChanged!");
        }

        public void onSensorChanged(SensorEvent sensorEvent) {
            // Cancels any message 4 still waiting, so a burst of readings leaves one pending
            // message, one second after the last reading.
            MonoLightActivity.this.handler.removeMessages(4);
            // For a light sensor, values[0] is the illuminance in lux.
            float lux = sensorEvent.values[0];
            Log.d("Light_Sensor", "onSensorChanged: " + lux);
            MonoLightActivity.this.lightValue = lux;
            MonoLightActivity.this.sampleWindow.add(lux);
            // The cast truncates toward zero: 180.5 lux gives 119.5 and then 119, which keeps the
            // brightness, while 180 lux gives exactly 120 and raises it.
            long distance = (long) (300.0f - lux);
            // Only adjust the brightness when the light level is far from the reference value
            if (distance <= -120 || distance >= 120) {
                // Inside the outer check, distance > 60 is the same as distance >= 120. A dark room
                // (e.g. 150 lux) adds 10 to brightness and a bright one (e.g. 450 lux) subtracts 10.
                if (distance > 60) {
                    MonoLightActivity.this.targetBrightness = MonoLightActivity.this.mDevice.getSettings().getBrightness() + 10;
                } else {
                    MonoLightActivity.this.targetBrightness = MonoLightActivity.this.mDevice.getSettings().getBrightness() - 10;
                }
            } else {
                // Reached for readings above 180 and below 420 lux after truncation, where the
                // target equals the current setting.
                MonoLightActivity.this.targetBrightness = MonoLightActivity.this.mDevice.getSettings().getBrightness();
            }
            MonoLightActivity.this.handler.sendEmptyMessageDelayed(4, 1000);
        }
    }

    /**
     * Fixed-size ring buffer of sensor readings; only add and average use it.
     */
    public class SampleWindow {
        float[] samples;
        /**
         * Starts at -1 so the first add writes slot 0.
         */
        private int index = -1;

        public SampleWindow(int capacity) {
            this.samples = new float[capacity];
        }

        /**
         * Divides by capacity, not by how many samples were added, so unfilled slots count as
         * zero: five readings of 100 lux in a window of 20 average to 25.
         */
        public float average() {
            float sum = 0.0f;
            for (float sample : this.samples) {
                sum += sample;
            }
            return sum / this.samples.length;
        }

        public void add(float sample) {
            this.index++;
            // Wrapping to 0 overwrites the oldest sample; with capacity 20 the 21st reading
            // replaces the first.
            if (this.index >= this.samples.length) {
                this.index = 0;
            }
            this.samples[this.index] = sample;
        }
    }

    /**
     * The runnable built from title and message runs through handler rather than on the caller's
     * thread.
     */
    final void postMessage(String title, String message) {
        this.handler.post(new PostMessageRunnable(this, title, message));
    }


    /**
     * The outcome arrives later through TakeOwnershipHandler; a MiotException thrown while making
     * the request is only printed and the screen is left unchanged.
     */
    public void takeOwnership(View view) {
        Log.d(TAG, "takeOwnership");
        try {
            MiotManager.getDeviceManager().takeOwnership(this.mAbstractDevice, new TakeOwnershipHandler(this));
        } catch (MiotException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same pattern as takeOwnership, with the result delivered to DisclaimOwnershipHandler.
     */
    public void disclaimOwnership(View view) {
        Log.d(TAG, "disclaimOwnership");
        try {
            MiotManager.getDeviceManager().disclaimOwnership(this.mAbstractDevice, new DisclaimOwnershipHandler(this));
        } catch (MiotException ex) {
            ex.printStackTrace();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A device of the wrong type is only logged; onCreate goes on and later calls still use
        // mDevice.
        if (!(this.mAbstractDevice instanceof DrasanexMonoDevice)) {
            Logger.error(TAG, "Invalid abstract device!");
        }
        setContentView(R.layout.activity_device_wifi_debug);
        ButterKnife.bind(this);
        // "sensor" is the value of Context.SENSOR_SERVICE, and type 5 is Sensor.TYPE_LIGHT.
        this.sensorManager = (SensorManager) getSystemService("sensor");
        this.lightSensor = this.sensorManager.getDefaultSensor(5);
        // The cloud button is enabled only when no one owns the device; otherwise its enabled
        // state is whatever the layout gives it.
        if (this.mDevice.getOwnership() == Device.Ownership.NOONES) {
            this.mConnToCloudButton.setEnabled(true);
        }
        this.mConnToCloudButton.setOnClickListener(new ConnectToCloudClickListener(this));
        this.mSubscribeButton.setOnClickListener(new SubscribeClickListener(this));
        this.mUnsubscribeButton.setOnClickListener(new UnsubscribeClickListener(this));
        this.mUpgradeButton.setOnClickListener(new UpgradeClickListener(this));
        this.mPowerImageView.requestFocus();
        this.mDeviceNameEditText.setText(this.mDevice.getMiotDevice().getName());
        this.mDeviceNameEditText.setOnClickListener(new DeviceNameClickListener(this));
        this.mSaveNameButton.setOnClickListener(new SaveNameClickListener(this));
        this.mBtnSensor.setOnClickListener(new LightSensorClickListener(this));
        this.mBtnSubTopic.setOnClickListener(new SubscribeTopicClickListener(this));
        this.mBtnUnsubTopic.setOnClickListener(new UnsubscribeTopicClickListener(this));
        com.drasanex.yeelib.device.models.FirmwareInfo firmwareInfo = this.mDevice.getFirmwareInfo();
        // Cached firmware info is shown at once, and onCreate ends here.
        if (firmwareInfo != null) {
            this.mCurVersionView.setText(firmwareInfo.getCurrentVersion());
            this.mLatestVersionView.setText(firmwareInfo.getLatestVersion());
            return;
        }
        // Otherwise firmware data from the underlying device is wrapped and stored on mDevice, but
        // this branch does not fill the two version views.
        MiotFirmware miotFirmware = this.mDevice.getMiotDevice().getMiotFirmware();
        if (miotFirmware != null) {
            com.drasanex.yeelib.device.models.MiotFirmwareInfo miotFirmwareInfo = new com.drasanex.yeelib.device.models.MiotFirmwareInfo(miotFirmware);
            this.mDevice.setFirmwareInfo(miotFirmwareInfo);
            return;
        }
        // With no firmware data at all, message 1 is scheduled six seconds later; both earlier
        // returns skip this.
        this.handler.sendEmptyMessageDelayed(1, 6000);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    protected void onDestroy() {
        super.onDestroy();
        removeActivity(this);
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    public void onPause() {
        super.onPause();
        this.sensorManager.unregisterListener(this.sensorListener);
        if (this.mDevice != null) {
            this.mDevice.unregisterStatusListener(this);

            // Pairs with subscribe in onResume, so each pause and resume cycle ends one
            // subscription and starts a new one with the same handler and listener.
            this.mDevice.unsubscribe(this.unsubscribeHandler);
        }
    }

    public void onResume() {
        super.onResume();
        // The sensor listener comes back after a pause only if the sensor button is still in its
        // activated state.
        if (this.mBtnSensor.isActivated()) {
            this.sensorManager.registerListener(this.sensorListener, this.lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
        if (this.mDevice != null) {
            this.mDevice.registerStatusListener((DeviceStatusListener) this);
            this.mDevice.subscribe(this.subscribeHandler, this.propertyListener);
            // Requested after the status listener is registered, so the reply can reach
            // onStatusChange.
            this.mDevice.requestStatus();
        }
    }

    public void onStatusChange(int what, DeviceSettings args) {
        // Device status is applied by the runnable on handler's thread, not on the thread that
        // called this method.
        this.handler.post(new StatusChangeRunnable(this, what, args));
    }

    /**
     * Only on and off lead to UI work, each through runOnUiThread; any other power state is
     * ignored.
     */
    public void onPowerEvent(MonoService.PowerState event) {
        switch (event) {
            case on:
                runOnUiThread(new PowerOnRunnable(this));
                return;
            case off:
                runOnUiThread(new PowerOffRunnable(this));
                return;
            default:
                return;
        }
    }

    public void updateBrightness(long bright) {
        this.handler.post(new BrightnessUpdateRunnable(this, bright));
    }

    public void powerOn(View v) {
        this.mDevice.turnOn();
    }

    public void powerOff(View v) {
        this.mDevice.turnOff();
    }

    public void increaseBright(View v) {
        Log.d(TAG, "increaseBright");
        // Steps up by 20 from the bar's current progress, capped at 100: 90 becomes 110 and then
        // 100. The bar itself is not changed here; only the device receives the value.
        int progress = this.mProgressBar.getProgress() + 20;
        if (progress > 100) {
            progress = 100;
        }
        this.mDevice.setBrightness((long) progress);
    }

    public void reduceBright(View v) {
        Log.d(TAG, "reduceBright");
        int progress = this.mProgressBar.getProgress() - 20;
        // Any result below 10 jumps to 1: 25 becomes 5 and then 1, while 30 becomes 10 and stays
        // 10.
        if (progress < 10) {
            progress = 1;
        }
        this.mDevice.setBrightness((long) progress);
    }
}
