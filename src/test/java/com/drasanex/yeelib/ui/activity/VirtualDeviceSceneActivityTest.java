/*
 * Drives the scene screen of a virtual lamp from start to end. It saves the lamp's current state
 * from the control screen, opens the scene screen, taps a recommended scene and then the saved
 * one, and checks that the lamp took each scene's settings. It then checks that the
 * pull-to-refresh spinner comes and goes, and that a destroyed screen no longer gets list updates.
 * The find helper lays out the window at a fixed size and then searches the view tree by text.
 */
package com.drasanex.yeelib.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasanex.cherry.ui.activity.VirtualDeviceControlActivity;
import com.drasanex.yeelib.R;
import com.drasanex.yeelib.device.base.DeviceSettings.DeviceMode;
import com.drasanex.yeelib.device.impl.DrasanexDevice;
import com.drasanex.yeelib.managers.AppManager;
import com.drasanex.yeelib.ui.view.PullDownRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class VirtualDeviceSceneActivityTest {
    /** The shown view with this text, after laying the window out. */
    public static View find(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        // An adapter-backed grid only creates its item views during layout, so without this pass
        // at 720 by 1280 the scene names would not exist to be found.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return find(root, text);
    }

    private static View find(View view, String text) {
        // The search is depth-first and returns the first match in child order, or null.
        // contentEquals compares the text's characters even when getText returns a styled
        // CharSequence.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void recommendedAndSavedScenesApplyAndTheListRefreshes() {
        // SceneManager reads and writes saved scenes through AppManager.appContext's content
        // resolver, so this must be set before any scene is saved or listed.
        AppManager.appContext = RuntimeEnvironment.getApplication();
        DrasanexDevice device = DrasanexDevice.add(1);
        device.setCt(3000);
        device.setBrightness(60L);
        Intent intent = new Intent().putExtra("com.drasanex.cherry.device_id", device.getDeviceId());
        Activity control = Robolectric.buildActivity(VirtualDeviceControlActivity.class, intent).setup().get();
        // Saving here stores the lamp's current state, colour temperature 3000 at brightness 60,
        // which is what the "Unnamed" tile is expected to apply later.
        control.findViewById(R.id.title_bar_save).performClick();

        ActivityController<VirtualDeviceSceneActivity> screen = Robolectric.buildActivity(VirtualDeviceSceneActivity.class, intent).setup();
        Activity scenes = screen.get();
        // Runs the callbacks posted to the main looper while the screen opened, so the scene tiles
        // are filled in before the search.
        ShadowLooper.idleMainLooper();
        find(scenes, "Romance").performClick();
        assertEquals(DeviceMode.DEVICE_MODE_COLOR, device.getSettings().getMode());
        // 0xFF4080 and brightness 40 are the Romance entry of SceneManager's recommended list.
        assertEquals(0xFF4080, device.getSettings().getColor());
        assertEquals(40, device.getSettings().getBrightness());

        find(scenes, "Unnamed").performClick();
        assertEquals(DeviceMode.DEVICE_MODE_SUNSHINE, device.getSettings().getMode());
        assertEquals(3000, device.getSettings().getColorTemperature());
        assertEquals(60, device.getSettings().getBrightness());

        PullDownRefreshGridView grid = (PullDownRefreshGridView) scenes.findViewById(R.id.personal_scene_listview);
        grid.startRefresh(false);
        // The spinner shows as soon as startRefresh is called, and it must be gone only after the
        // queued main-looper work has run.
        assertEquals(View.VISIBLE, scenes.findViewById(R.id.pull_header_prog).getVisibility());
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, scenes.findViewById(R.id.pull_header_prog).getVisibility());

        // A closed screen is told of no scene saved later.
        int shown = grid.getAdapter().getCount();
        screen.pause().stop().destroy();
        control.findViewById(R.id.title_bar_save).performClick();
        // addScene refreshes only the listeners still registered for the device type. An unchanged
        // count shows the destroyed screen was not among them.
        assertEquals(shown, grid.getAdapter().getCount());
    }
}
