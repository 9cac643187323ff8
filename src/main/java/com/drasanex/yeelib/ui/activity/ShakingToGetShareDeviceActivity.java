/*
 * Waits for a shared device to arrive, or for a shake. onCreate binds DrasanexUpnpService, and
 * once connected the activity subscribes to property changes of the local ShareDevice. A
 * "DeviceIdChanged" event with a value other than "0" closes the screen. While the activity is
 * resumed, an accelerometer listener watches for a strong shake; each one vibrates and schedules a
 * close after ten seconds through the handler. onDestroy undoes the subscription and the service
 * binding.
 */
package com.drasanex.yeelib.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;

import butterfork.Bind;
import butterfork.ButterFork;

import com.drasanex.yeelib.R;
import com.drasanex.yeelib.managers.AppManager;
import com.drasanex.yeelib.managers.UpnpDeviceInfo;
import com.drasanex.yeelib.service.ShareDevice;
import com.drasanex.yeelib.service.DrasanexUpnpService;
import com.drasanex.yeelib.ui.view.CommonTitleBar;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.c.d.g;
import org.fourthline.cling.model.meta.LocalService;
import org.fourthline.cling.model.types.UDAServiceType;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ShakingToGetShareDeviceActivity extends BaseActivity implements SensorEventListener, PropertyChangeListener {
    static final String TAG = ShakingToGetShareDeviceActivity.class.getSimpleName();

    @Bind("title_bar") CommonTitleBar titleBar;

    /**
     * Set by the service connection and cleared on disconnect. getShareDevice returns null while
     * it is null.
     */
    public AndroidUpnpService upnpService = null;
    SensorManager sensorManager = null;
    Vibrator vibrator = null;

    /**
     * Message 2 closes the activity, and other message codes only reach the base handler.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    finish();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * When the ShareDevice service or its implementation cannot be found, the connection returns
     * without subscribing. After that only the title bar or a shake ends the screen.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            upnpService = (AndroidUpnpService)service;
            if (upnpService != null) {
                LocalService<ShareDevice> shareDevice = getShareDevice();
                if (shareDevice == null) {
                    return;
                }
                ShareDevice device = shareDevice.getManager().getImplementation();
                if (device == null) {
                    return;
                }
                device.getPropertyChangeSupport().addPropertyChangeListener(ShakingToGetShareDeviceActivity.this);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Only the reference is dropped here. The property listener stays registered until
            // onDestroy.
            upnpService = null;
        }
    };

    /**
     * Returns null when the service is not connected or the registry lookup gives null.
     */
    protected LocalService<ShareDevice> getShareDevice() {
        if (upnpService != null) {
            g entry = upnpService.getRegistry().b(UpnpDeviceInfo.UDN, true);
            if (entry != null) {
                return ((LocalService<ShareDevice>)entry.b(new UDAServiceType("ShareDevice", 1)));
            }
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        // The listener is removed only if the ShareDevice can still be found. The service is then
        // unbound in either case.
        super.onDestroy();
        LocalService<ShareDevice> shareDevice = getShareDevice();
        if (shareDevice != null) {
            shareDevice.getManager().getImplementation().getPropertyChangeSupport().removePropertyChangeListener(this);
        }
        getApplicationContext().unbindService(serviceConnection);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_shaking_to_get_share_device);
        ButterFork.bind(this);

        // Init Title bar;
        titleBar.init(getString(R.string.title_bar_activity_receive_share_device), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, null);
        titleBar.setTitleTextSize(16);

        // The service is bound through AppManager.appContext, but onDestroy unbinds through
        // getApplicationContext(). The two must be the same context for the unbind to match.
        AppManager.appContext.bindService(new Intent(AppManager.appContext, DrasanexUpnpService.class), serviceConnection, BIND_AUTO_CREATE);

        // Kept for onResume, onPause and onSensorChanged, which use both without null checks.
        sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // A rate of 3 is SENSOR_DELAY_NORMAL. Registration lasts only from onResume to onPause.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 3);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }

    @Override
    public void onSensorChanged(SensorEvent sensor)
    {
        int sensorType = sensor.sensor.getType();
        float[] values = sensor.values;
        if (sensorType == Sensor.TYPE_ACCELEROMETER)
        {
            // Any single axis above 17 m/s² counts as a shake. Gravity alone gives about 9.8, so a
            // device at rest stays below it. For example, x 3, y 18.2, z 9 passes on y.
            if (Math.abs(values[0]) > 17 || Math.abs(values[1]) > 17 || Math.abs(values[2]) > 17)
            {
                Log.d("sensor x ", "============ values[0] = " + values[0]);
                Log.d("sensor y ", "============ values[1] = " + values[1]);
                Log.d("sensor z ", "============ values[2] = " + values[2]);

                // Every qualifying reading vibrates for 500 ms and queues another close message.
                // Repeated shakes queue several, and the first to fire closes the screen.
                vibrator.vibrate(500);

                // 10 seconds wait to exit
                handler.sendEmptyMessageDelayed(2, 10000);
            }
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        Log.d(TAG, "propertyChange, event name: " + event.getPropertyName());
        Log.d(TAG, "propertyChange, event old value: " + event.getOldValue());
        Log.d(TAG, "propertyChange, event new value: " + event.getNewValue());
        final String value = event.getNewValue().toString();
        Log.d(TAG, "receive device id: " + value);
        if (event.getPropertyName().equals("DeviceIdChanged")) {
            // A new id of "0" is treated as no device and keeps the screen open.
            if (!event.getNewValue().toString().equals("0")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        }
    }
}
