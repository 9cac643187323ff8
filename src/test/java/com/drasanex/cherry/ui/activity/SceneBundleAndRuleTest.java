/*
 * Creates, edits, lists and launches a scene bundle, and creates, fires and clears an interact
 * rule, all on GroupsTestBase's virtual lamps. Bundles are read back from SceneBundleManager, and
 * a rule is checked only by its effect: switching the source lamp must switch the destination,
 * never the other way.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.drasanex.cherry.R;
import com.drasanex.yeelib.device.base.DeviceSettings.DeviceMode;
import com.drasanex.yeelib.managers.SceneBundleManager;
import com.drasanex.yeelib.models.SceneBundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SceneBundleAndRuleTest extends GroupsTestBase {
    /**
     * Clicks each listed row in turn; clicking a checked row unchecks it, as the edit below shows
     * with row 3.
     */
    private static void pick(CreateSceneBundleActivity screen, int... positions) {
        for (int position : positions) {
            screen.mDeviceListView.performItemClick(row(screen.mDeviceListView, position), position, 0);
        }
    }

    @Test
    public void bundlesAreCreatedEditedListedAndLaunched() {
        // These states are set before the bundle is made; launching it later must restore red on
        // lamp 0.
        lamps[0].setRgb(0xFF0000);
        lamps[3].setCt(2700);
        CreateSceneBundleActivity create = open(CreateSceneBundleActivity.class);
        View confirm = create.mTitleBar.findViewById(R.id.title_bar_right);
        // The confirm button stays hidden until at least one device is picked.
        assertEquals(View.GONE, confirm.getVisibility());
        pick(create, 0, 3);
        assertEquals(View.VISIBLE, confirm.getVisibility());
        confirm.performClick();
        // Confirming opens the name dialog, and saving the name finishes the screen.
        name("Evening");
        assertTrue(create.isFinishing());
        SceneBundle bundle = SceneBundleManager.getInstance().getSceneBundles().get(0);
        // Members keep the pick order: lamp 0, then lamp 3.
        assertEquals(Arrays.asList(lamps[0].getDeviceId(), lamps[3].getDeviceId()), Arrays.asList(bundle.getDevices().toArray()));

        // Editing opens by the bundle id extra with its devices pre-checked; picking 3 and 5
        // unchecks lamp 3 and adds lamp 5, leaving two devices.
        CreateSceneBundleActivity edit = open(CreateSceneBundleActivity.class, "com.drasanex.cherry.scene_bundle_id", bundle.getId());
        assertTrue(edit.adapter.isChecked(3));
        pick(edit, 3, 5);
        edit.mTitleBar.findViewById(R.id.title_bar_right).performClick();
        assertTrue(edit.isFinishing());
        bundle = SceneBundleManager.getInstance().getSceneBundle(bundle.getId());
        // Editing without the name dialog keeps the name "Evening".
        assertEquals("Evening", bundle.getName());
        assertTrue(bundle.containsDevice(lamps[5].getDeviceId()) && !bundle.containsDevice(lamps[3].getDeviceId()));

        SceneBundleActivity list = open(SceneBundleActivity.class);
        View item = row(list.mSceneBundleListView, 0);
        assertEquals("2 devices", ((TextView) item.findViewById(R.id.scene_bundle_device_num)).getText().toString());
        // Both lamps are changed after saving; launching must restore lamp 0 to red and lamp 5 to
        // DEVICE_MODE_SUNSHINE.
        lamps[0].setRgb(0x0000FF);
        lamps[5].setRgb(0x00FF00);
        item.findViewById(R.id.scene_bundle_launch_button).performClick();
        assertEquals(0xFF0000, lamps[0].getSettings().getColor());
        assertEquals(DeviceMode.DEVICE_MODE_SUNSHINE, lamps[5].getSettings().getMode());
    }

    @Test
    public void aRuleSwitchesItsDestinationWhenItsSourceSwitches() throws InterruptedException {
        CreateInteractRuleActivity create = open(CreateInteractRuleActivity.class);
        // Saving with no source or destination must leave the screen open.
        create.mBtnSave.performClick();
        assertFalse("both devices are needed", create.isFinishing());
        // Lamp 0 is the source and lamp 1 the destination.
        create.mSrcDeviceList.performItemClick(row(create.mSrcDeviceList, 0), 0, 0);
        create.mDestDeviceList.performItemClick(row(create.mDestDeviceList, 1), 1, 0);
        create.mBtnSave.performClick();
        assertTrue(create.isFinishing());

        InteractManagerActivity rules = open(InteractManagerActivity.class);
        // The rules list fills asynchronously, so its count is polled.
        LanDeviceActivityTest.await(() -> rules.mInteractListview.getAdapter().getCount() == 1);
        assertEquals(lamps[1].getName(), ((TextView) row(rules.mInteractListview, 0).findViewById(R.id.rule_dest_name)).getText().toString());

        // Source off turns the destination off; destination on leaves the source off; source on
        // turns the destination on.
        lamps[0].turnOff();
        ShadowLooper.idleMainLooper();
        assertFalse(lamps[1].isOn());
        lamps[1].turnOn();
        ShadowLooper.idleMainLooper();
        assertFalse("the source does not follow its destination", lamps[0].isOn());
        lamps[1].turnOff();
        lamps[0].turnOn();
        ShadowLooper.idleMainLooper();
        assertTrue(lamps[1].isOn());

        // After clearing, switching the source off must leave the destination on.
        rules.mBtnClear.performClick();
        LanDeviceActivityTest.await(() -> rules.mInteractListview.getAdapter().getCount() == 0);
        lamps[0].turnOff();
        ShadowLooper.idleMainLooper();
        assertTrue(lamps[1].isOn());
    }
}
