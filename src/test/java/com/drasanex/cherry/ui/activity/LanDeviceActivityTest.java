/*
 * Runs the LAN browser, the button control panel and the touch control screen against lamps served
 * by LanLamps, checking every action on the lamp's recorded power, brightness and flow. Commands
 * reach the lamps asynchronously, so every check goes through await, which is also shared by the
 * group and UPnP tests. The browser's click yields the intent whose device id both control screens
 * then use.
 */
package com.drasanex.cherry.ui.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.drasanex.cherry.R;
import com.drasanex.yeelib.managers.AppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import standin.LanLamps;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LanDeviceActivityTest {
    private final LanLamps lamps = new LanLamps();

    @Before
    public void setUp() {
        AppManager.appContext = RuntimeEnvironment.getApplication();
        // Each test gets its own LanLamps instance, started before the test runs.
        lamps.run();
    }

    /**
     * Polls up to 100 times with 50 ms sleeps, about five seconds, idling the main looper each
     * round so posted callbacks run; a condition already true returns at once, and one never true
     * fails with "timed out".
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static void click(LanDeviceControlActivity panel, int id) {
        panel.findViewById(id).performClick();
    }

    @Test
    public void browserFindsTheLampsAndEachControlReachesTheLamp() throws InterruptedException {
        LanDeviceBrowserActivity browser = Robolectric.buildActivity(LanDeviceBrowserActivity.class).setup().get();
        ListView list = (ListView) browser.findViewById(R.id.lv_devices);
        browser.onRefresh();
        await(() -> {
            // ListView creates its children only on layout, so the list is measured and laid out
            // each round; once the count reaches 2, getChildAt(0) is not null.
            list.measure(0, 0);
            list.layout(0, 0, 720, 1280);
            return list.getCount() == 2;
        });
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(browser).getNextStartedActivity();
        // The id extra is a long here, and -1 is returned when it is missing.
        long id = open.getLongExtra("com.drasanex.cherry.device_id", -1);
        LanLamps.Lamp lamp = lamps.lamp(id);

        LanDeviceControlActivity panel = Robolectric.buildActivity(LanDeviceControlActivity.class,
                new Intent().putExtra("com.drasanex.cherry.device_id", id)).setup().get();
        // Off, then toggle, must turn the lamp on again, and low brightness must give 1.
        click(panel, R.id.btn_device_off);
        await(() -> !lamp.power);
        click(panel, R.id.btn_device_toggle);
        click(panel, R.id.btn_device_low_bright);
        await(() -> lamp.power && lamp.bright == 1);
        click(panel, R.id.btn_device_high_bright);
        click(panel, R.id.btn_device_start_cf);
        // High brightness gives 100, and the started flow must reach the lamp as a comma-separated
        // string of 12 parts.
        await(() -> lamp.bright == 100 && lamp.flow != null && lamp.flow.split(",").length == 12);
        click(panel, R.id.btn_device_stop_cf);
        click(panel, R.id.btn_device_middle_bright);
        // Stopping the flow clears it on the lamp, and middle brightness gives 50.
        await(() -> lamp.flow == null && lamp.bright == 50);

        // The browser's intent is reused, so this screen controls the same lamp.
        LanDeviceActivity screen = Robolectric.buildActivity(LanDeviceActivity.class, open).setup().get();
        View touch = screen.findViewById(R.id.control_touch_view);
        long t = SystemClock.uptimeMillis();
        // A vertical drag from y 400 up to y 250 must move brightness away from 50, and the
        // screen's device must then hold the lamp's new value.
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 400, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300, 250, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300, 250, 0));
        await(() -> lamp.bright != 50 && screen.mDevice.getSettings().getBrightness() == lamp.bright);
        // The control view's child with id 1 toggles power: the first click turns both the lamp
        // and the device off, the second turns them on.
        screen.mControlView.findViewById(1).performClick();
        await(() -> !lamp.power && !screen.mDevice.isOn());
        screen.mControlView.findViewById(1).performClick();
        await(() -> lamp.power && screen.mDevice.isOn());
    }
}
