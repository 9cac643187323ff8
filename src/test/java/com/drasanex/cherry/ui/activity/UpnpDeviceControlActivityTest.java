/*
 * Starts DrasanexUpnpService, takes the light upnp-light-1 from DeviceManager and its light
 * service from a Registry, then opens the browser's only row and drives UpnpDeviceControlActivity
 * with touch drags and the power button. Each step is checked on the service's string state map
 * and on the device's settings, and disconnecting the device must close the screen.
 */
package com.drasanex.cherry.ui.activity;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.drasanex.cherry.R;
import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.device.impl.UpnpDevice;
import com.drasanex.yeelib.managers.AppManager;
import com.drasanex.yeelib.managers.DeviceManager;
import com.drasanex.yeelib.service.DrasanexUpnpService;

import org.fourthline.cling.model.meta.RemoteService;
import org.fourthline.cling.model.types.UDN;
import org.fourthline.cling.registry.Registry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpnpDeviceControlActivityTest {
    /**
     * Sends down at (300, 400), a move halfway and up at the full offset, 50 ms apart, then idles
     * the looper; drag(touch, 0, 150) ends at (300, 550).
     */
    private static void drag(View touch, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 400, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300 + dx / 2, 400 + dy / 2, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300 + dx, 400 + dy, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theBrowsersRowOpensTheLightWhoseControlViewReachesItAndADisconnectCloses() throws InterruptedException {
        AppManager.appContext = RuntimeEnvironment.getApplication();
        Robolectric.buildService(DrasanexUpnpService.class).create();
        UpnpDevice device = DeviceManager.getDevice("upnp-light-1");
        Registry registry = new Registry();
        registry.d();
        RemoteService light = registry.b(new UDN("upnp-light-1"), true).c(UpnpDevice.LIGHT_SERVICE);

        LanDeviceBrowserActivity browser = Robolectric.buildActivity(LanDeviceBrowserActivity.class).setup().get();
        ListView list = (ListView) browser.findViewById(R.id.lv_devices);
        // The browser lists its device asynchronously, so the count is polled until it is 1.
        LanDeviceActivityTest.await(() -> list.getCount() == 1);
        // The click passes no view and only position 0; the started intent opens the control
        // screen.
        list.performItemClick(null, 0, 0);
        UpnpDeviceControlActivity screen = Robolectric.buildActivity(UpnpDeviceControlActivity.class,
                shadowOf(browser).getNextStartedActivity()).setup().get();
        View touch = screen.findViewById(R.id.control_touch_view);
        // A vertical drag must move brightness away from 100, and the device's brightness must
        // match the service's string value.
        drag(touch, 0, 150);
        assertNotEquals("100", light.state.get("bright"));
        assertEquals(light.state.get("bright"), String.valueOf(device.getSettings().getBrightness()));
        // A horizontal drag must move colour temperature away from 4000.
        drag(touch, 150, 0);
        assertNotEquals("4000", light.state.get("ct"));
        // The control view's child with id 1 toggles power, which shows as "off" then "on" in the
        // service state and on the device.
        screen.mControlView.findViewById(1).performClick();
        assertEquals("off", light.state.get("power"));
        assertFalse(device.isOn());
        screen.mControlView.findViewById(1).performClick();
        assertEquals("on", light.state.get("power"));
        assertTrue(device.isOn());

        // Setting the state to disconnected must finish the open control screen.
        device.setConnectionState(Device2.STATE_DISCONNECTED);
        assertTrue(screen.isFinishing());
    }
}
