/*
 * The shake-to-receive screen, driven through a UPnP service bound in the test and a fake
 * accelerometer. A shake vibrates for 500 ms. After a shake, the screen finishes 10 seconds later.
 * An ID of "1001" set on the ShareDevice service finishes it at once.
 */
package com.drasanex.yeelib.ui.activity;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.Vibrator;

import com.drasanex.yeelib.managers.AppManager;
import com.drasanex.yeelib.managers.UpnpDeviceInfo;
import com.drasanex.yeelib.service.DrasanexUpnpService;
import com.drasanex.yeelib.service.ShareDevice;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.model.meta.LocalService;
import org.fourthline.cling.model.types.UDAServiceType;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowVibrator;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShakingToGetShareDeviceActivityTest {
    /**
     * The ShareDevice implementation behind the bound service. Calling setDeviceId on it is how
     * the tests hand an ID to the screen.
     */
    private ShareDevice share;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppManager.appContext = app;
        Intent bind = new Intent(app, DrasanexUpnpService.class);
        // The service is created by hand, and its binder is the AndroidUpnpService used below.
        AndroidUpnpService upnp = (AndroidUpnpService) Robolectric.buildService(DrasanexUpnpService.class, bind).create().get().onBind(bind);
        // This makes the activity's bindService receive this same binder, so it watches the
        // ShareDevice instance held in the share field.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, DrasanexUpnpService.class), (IBinder) upnp);
        // This reads the ShareDevice service, type "ShareDevice" version 1, from the registry,
        // then takes its implementation.
        share = ((LocalService<ShareDevice>) upnp.getRegistry().b(UpnpDeviceInfo.UDN, true)
                .b(new UDAServiceType("ShareDevice", 1))).getManager().getImplementation();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Without this sensor the screen would find no default accelerometer.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    private static ShakingToGetShareDeviceActivity open() {
        ShakingToGetShareDeviceActivity screen = Robolectric.buildActivity(ShakingToGetShareDeviceActivity.class).setup().get();
        // Idling lets the bind and the sensor registration finish before events are sent.
        ShadowLooper.idleMainLooper();
        return screen;
    }

    @Test
    public void aShakeWaitsTenSecondsAndASharedIdClosesAtOnce() {
        ShakingToGetShareDeviceActivity screen = open();
        ShadowSensorManager sensors = shadowOf((SensorManager) screen.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ((SensorManager) screen.getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Gravity alone (0, 0, 9.8) isn't a shake: no vibration.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.8f}).build());
        assertEquals(0, ((ShadowVibrator) shadowOf(screen.getSystemService(Vibrator.class))).getMilliseconds());
        // Adding 18 on the x axis counts as a shake, and the screen vibrates for 500 ms.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{18f, 0, 9.8f}).build());
        assertEquals(500, ((ShadowVibrator) shadowOf(screen.getSystemService(Vibrator.class))).getMilliseconds());
        // "0" doesn't close the screen early. It stays open after 9 seconds and finishes after the
        // tenth.
        share.setDeviceId("0");
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertFalse(screen.isFinishing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(screen.isFinishing());

        ShakingToGetShareDeviceActivity second = open();
        // A new screen with ID "1001" finishes on the next idle, without waiting.
        share.setDeviceId("1001");
        ShadowLooper.idleMainLooper();
        assertTrue(second.isFinishing());
    }
}
