/*
 * Checks that the virtual light's control screen turns touch drags and numbered control buttons
 * into changes on the DrasanexDevice it opens. The two static helpers, drag and open, are reused
 * by the mango-lamp test. One test walks through colour temperature, colour, brightness and flow,
 * then power, scene saving and the settings screen. Each step reads the device's settings straight
 * back from the object the activity was given.
 */
package com.drasanex.cherry.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.drasanex.cherry.R;
import com.drasanex.yeelib.device.base.DeviceSettings.DeviceMode;
import com.drasanex.yeelib.device.impl.DrasanexDevice;
import com.drasanex.yeelib.managers.AppManager;
import com.drasanex.yeelib.models.SceneManager;
import com.drasanex.yeelib.ui.activity.VirtualDeviceSettingActivity;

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
public class VirtualDeviceControlActivityTest {
    /** A drag across the control view's touch surface. */
    static void drag(View control, float dx, float dy) {
        View touch = control.findViewById(com.drasanex.yeelib.R.id.control_touch_view);
        long t = SystemClock.uptimeMillis();
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 400, 0));
        // The steps use i/4 of the offset, so the last move and the ACTION_UP land on the same
        // point.
        for (int i = 1; i <= 4; i++) {
            touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 300 + dx * i / 4, 400 + dy * i / 4, 0));
        }
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300 + dx, 400 + dy, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * The device is passed only by its id, in the extra "com.drasanex.cherry.device_id". The
     * activity must look the device up again, so the device has to be added before open is called.
     * setup() takes the activity through create, start and resume, and the idle runs the tasks it
     * posted.
     */
    static VirtualDeviceControlActivity open(DrasanexDevice device) {
        Intent intent = new Intent().putExtra("com.drasanex.cherry.device_id", device.getDeviceId());
        VirtualDeviceControlActivity activity = Robolectric.buildActivity(VirtualDeviceControlActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void gesturesAndButtonsChangeTheVirtualLight() {
        // Set before DrasanexDevice.add, so the app context is in place when the device is
        // created.
        AppManager.appContext = RuntimeEnvironment.getApplication();
        DrasanexDevice device = DrasanexDevice.add(2);
        VirtualDeviceControlActivity activity = open(device);
        View control = activity.findViewById(R.id.control_view);

        // A sideways drag in the starting mode is expected to move the colour temperature away
        // from 4000.
        drag(control, 150, 0);
        assertNotEquals(4000, device.getSettings().getColorTemperature());
        // Button 2 is expected to switch to colour mode. The following drag must then give a
        // saturated colour: a saturation above 0.5, not a grey.
        control.findViewById(2).performClick();
        drag(control, 200, 0);
        assertEquals(DeviceMode.DEVICE_MODE_COLOR, device.getSettings().getMode());
        float[] hsv = new float[3];
        Color.colorToHSV(device.getSettings().getColor(), hsv);
        assertTrue("a colour, not grey", hsv[1] > 0.5f);
        drag(control, 0, 150);
        assertNotEquals(100, device.getSettings().getBrightness());
        // Button 4 is expected to select flow mode. A drag in that mode must leave at least one
        // flow colour.
        control.findViewById(4).performClick();
        drag(control, 150, 0);
        assertEquals(DeviceMode.DEVICE_MODE_FLOW, device.getSettings().getMode());
        assertFalse(device.getSettings().getFlowColors().isEmpty());

        // Button 1 toggles power in both directions. While the light is off, the switch view is
        // expected to show.
        control.findViewById(1).performClick();
        assertFalse(device.isOn());
        assertEquals(View.VISIBLE, control.findViewById(com.drasanex.yeelib.R.id.control_switch_view).getVisibility());
        control.findViewById(1).performClick();
        assertTrue(device.isOn());

        // The count is taken just before saving, so the check holds whatever scenes already exist
        // for this device type.
        int saved = SceneManager.getInstance().getScenes(device.getDeviceType()).size();
        activity.findViewById(R.id.title_bar_save).performClick();
        assertEquals(saved + 1, SceneManager.getInstance().getScenes(device.getDeviceType()).size());
        activity.findViewById(R.id.title_bar_more).performClick();
        assertEquals(VirtualDeviceSettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
