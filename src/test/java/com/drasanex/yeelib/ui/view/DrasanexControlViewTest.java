/*
 * Tests DrasanexControlView against a Device2 lamp registered with DeviceManager and shown alone
 * in a plain activity. The show helper sets the lamp's mode and power, attaches a listener that
 * writes each callback into events as a short label, and clears events after the first render, so
 * each test sees only what its own drags and clicks cause. The drag helper feeds a scripted touch
 * sequence to the touch view. Assertions then compare the labels, view visibility and the
 * background hue.
 */
package com.drasanex.yeelib.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.drasanex.yeelib.R;
import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.device.base.DeviceSettings.DeviceMode;
import com.drasanex.yeelib.device.flow.model.DeviceColor;
import com.drasanex.yeelib.managers.AppManager;
import com.drasanex.yeelib.managers.DeviceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DrasanexControlViewTest {
    /**
     * Labels of listener callbacks in the order they arrived. The labels are the strings the
     * assertions match, not the callback names.
     */
    private final List<String> events = new ArrayList<>();
    private DrasanexControlView view;
    /**
     * Static, so every show in the JVM gives its lamp a new id ("ctl-1", "ctl-2", ...) in the
     * shared DeviceManager.
     */
    private static int count;

    @Before
    public void setUp() {
        AppManager.appContext = RuntimeEnvironment.getApplication();
    }

    /** A lamp in the given mode, shown by a control view in a window, its gestures recorded in events. */
    private Device2 show(DeviceMode mode, boolean on) {
        Device2 device = new Device2("ctl-" + (++count), "Lamp", "melvonix.light.ble1", 0);
        device.getSettings().setMode(mode);
        device.getSettings().setBrightness(50);
        device.getSettings().setColor(Color.RED);
        // Two flow colours are set, which is why the flow event is expected to end in " 2".
        device.getSettings().setFlowColors(Arrays.asList(new DeviceColor(Color.RED, 3000), new DeviceColor(Color.BLUE, 3000)));
        device.setOn(on);
        DeviceManager.getInstance().addDevice(device);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new DrasanexControlView(activity, null);
        activity.setContentView(view);
        ShadowLooper.idleMainLooper();
        view.setControlViewListener(new DrasanexControlView.EmptyControlViewListener() {
            @Override public void onColorChanged(int color) { events.add("color " + hue(color)); }
            @Override public void onColorTempChanged(int ct) { events.add("ct " + ct); }
            @Override public void onBrightChanged(int bright) { events.add("bright " + bright); }
            @Override public void onFlowChanged(int interval, int[] colors, int bright) { events.add("flow " + interval + " " + colors.length); }
            @Override public void onModeSwitch(boolean isOff, int titleIcon) { events.add("mode " + (isOff ? "off" : "on")); }
            @Override public void onHueStart() { events.add("power on"); }
            @Override public void onAnimationStart() { events.add("power off"); }
            @Override public void onAnimationEnd() { events.add("flow colours"); }
            @Override public void onFlowStart() { events.add("scenes"); }
            @Override public void onFlowStop() { events.add("camera"); }
        });
        view.setDeviceId(device.getDeviceId());
        // Idling and then clearing drops the callbacks caused by binding the device, so only
        // gestures are recorded.
        ShadowLooper.idleMainLooper();
        events.clear();
        return device;
    }

    private static int hue(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Rounded hue in degrees. Red gives 0, so "color 0" would mean the drag left the colour on
        // red.
        return Math.round(hsv[0]);
    }

    private void drag(float dx, float dy) {
        View touch = view.findViewById(R.id.control_touch_view);
        long t = SystemClock.uptimeMillis();
        float x = 300, y = 400;
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            // Four moves, 20 ms apart, each covering another quarter of the offset. For dx 200
            // that is x 350, 400, 450 and 500, then the lift at 100 ms.
            touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4, 0));
        }
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Runs whatever the gesture posted to the main looper before the caller checks events.
        ShadowLooper.idleMainLooper();
    }

    private float[] background() {
        float[] hsv = new float[3];
        // Assumes the view's background is a ColorDrawable. Otherwise the cast fails.
        Color.colorToHSV(((ColorDrawable) view.getBackground()).getColor(), hsv);
        return hsv;
    }

    @Test
    public void showsTheDeviceStateAndReportsEachGesture() {
        show(DeviceMode.DEVICE_MODE_COLOR, true);
        assertEquals(View.VISIBLE, view.findViewById(R.id.control_button_container).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.control_switch_view).getVisibility());

        drag(200, 0);
        drag(0, -150);
        // Expected trace: the drag right gives a colour event, the drag up a brightness event, and
        // button 4 gives "mode on". The drag left gives a flow event, button 4 again gives "flow
        // colours" and "mode on", 5 gives "scenes" and 6 gives "camera". The first click of 1
        // gives "power off" and "mode off", and the second gives "power on" and "mode on".
        view.findViewById(4).performClick();
        drag(-150, 0);
        view.findViewById(4).performClick();
        view.findViewById(5).performClick();
        view.findViewById(6).performClick();
        view.findViewById(1).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.control_switch_view).getVisibility());
        view.findViewById(1).performClick();

        assertTrue(events.toString(), events.get(0).startsWith("color ") && !events.get(0).equals("color 0"));
        // The brightness reported must differ from the 50 set in show.
        assertTrue(events.toString(), events.get(1).startsWith("bright ") && !events.get(1).equals("bright 50"));
        assertEquals("mode on", events.get(2));
        assertTrue(events.toString(), events.get(3).startsWith("flow ") && events.get(3).endsWith(" 2"));
        assertEquals(Arrays.asList("flow colours", "mode on", "scenes", "camera", "power off", "mode off", "power on", "mode on"),
                events.subList(4, 12));
    }

    @Test
    public void aTouchRightAfterALiftKeepsItsDot() throws InterruptedException {
        show(DeviceMode.DEVICE_MODE_COLOR, true);
        TouchView touch = (TouchView) view.findViewById(R.id.control_touch_view);
        long t = SystemClock.uptimeMillis();
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 400, 0));
        // A new touch arrives 50 ms after the lift at the same point. Half a second later it must
        // still count as touching, so nothing left over from the lift may clear it.
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 300, 400, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, 300, 400, 0));
        Thread.sleep(500);
        assertTrue(touch.touching);
    }

    @Test
    public void colourTemperatureDragKeepsTheWarmHueAndReportsKelvin() {
        show(DeviceMode.DEVICE_MODE_SUNSHINE, true);
        drag(120, 0);
        // After a 120-pixel drag in colour-temperature mode, the background hue is expected at 41
        // degrees, within half a degree.
        assertEquals(41f, background()[0], 0.5f);
        assertTrue(events.toString(), events.size() == 1 && events.get(0).startsWith("ct "));
        int ct = Integer.parseInt(events.get(0).substring(3));
        // The reported value must fall in 1700 to 6500 and be the only event.
        assertTrue("ct " + ct, ct >= 1700 && ct <= 6500);
    }

    @Test
    public void aLampThatIsOffShowsTheNightAndTakesNoGesture() {
        show(DeviceMode.DEVICE_MODE_COLOR, false);
        assertEquals(View.VISIBLE, view.findViewById(R.id.control_switch_view).getVisibility());
        drag(200, 0);
        // While the lamp is off, the switch view is shown and a drag produces no callback at all.
        assertTrue(events.toString(), events.isEmpty());
    }

    @Test
    public void switchingTheLampOnBringsTheCloudsBack() {
        show(DeviceMode.DEVICE_MODE_COLOR, false);
        assertEquals(View.GONE, view.findViewById(R.id.control_cloud_view).getVisibility());
        view.findViewById(1).performClick();
        // Button 1 on an off lamp reports the power first and then the mode, and only after that
        // do the clouds show again.
        assertEquals(Arrays.asList("power on", "mode on"), events);
        assertEquals(View.VISIBLE, view.findViewById(R.id.control_cloud_view).getVisibility());
    }
}
