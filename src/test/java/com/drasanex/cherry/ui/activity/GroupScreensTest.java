/*
 * Drives the group screens, the connect screen and a group control screen's gestures through
 * Robolectric, using the six virtual lamps from GroupsTestBase and, where needed, one lamp served
 * by LanLamps. Each test opens a screen with open, acts on its views or on the control view's
 * listener, then checks the started intent, the store or the lamps' settings. Groups list their
 * members by store row id, so members are always looked up through rowId. LAN lamps answer on
 * another thread, so their state is polled with LanDeviceActivityTest.await, which also runs work
 * posted to the main looper.
 */
package com.drasanex.cherry.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.drasanex.cherry.R;

import com.drasanex.yeelib.data.DeviceDataProvider;
import com.drasanex.yeelib.device.DeviceGroup;
import com.drasanex.yeelib.device.LanDevice;
import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.device.base.DeviceSettings.DeviceMode;
import com.drasanex.yeelib.device.impl.DrasanexDevice;
import com.drasanex.yeelib.managers.DeviceManager;
import com.drasanex.yeelib.managers.LanDeviceManager;
import com.drasanex.yeelib.pickcolor.CaptureActivity;
import com.drasanex.yeelib.ui.activity.LightSaveActivity;
import com.drasanex.yeelib.ui.view.DrasanexControlView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;

import standin.LanLamps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupScreensTest extends GroupsTestBase {
    /** A LAN lamp of its own id, found by the LAN search. */
    private static LanLamps lanLamp(long id) throws InterruptedException {
        // The property is set just before run and cleared right after, so it cannot carry into a
        // later test's LanLamps.
        System.setProperty("lan.lamps", id + ":melvonix.light.color1:Lamp " + id);
        LanLamps lan = new LanLamps();
        lan.run();
        System.clearProperty("lan.lamps");
        // Discovery answers asynchronously; without the wait, getDevice(id) in the caller could
        // still return null.
        LanDeviceManager.getInstance().discoverDevices();
        LanDeviceActivityTest.await(() -> LanDeviceManager.getInstance().getDevice(id) != null);
        return lan;
    }

    @Test
    public void theManagerListsGroupsOpensOneAddsAndClearsAll() throws InterruptedException {
        // Living holds lamps 0 and 2 and Desk holds lamps 1 and 3; the list must show both groups.
        DeviceGroup living = group("Living", 0, 2);
        group("Desk", 1, 3);
        GroupManagerActivity screen = open(GroupManagerActivity.class);
        assertEquals(2, screen.mGroupListview.getAdapter().getCount());

        // Row 0 is Living, the group created first, and its click must start GroupControlActivity
        // with Living's device id.
        screen.mGroupListview.performItemClick(row(screen.mGroupListview, 0), 0, 0);
        Intent control = shadowOf(screen).getNextStartedActivity();
        assertEquals(GroupControlActivity.class.getName(), control.getComponent().getClassName());
        assertEquals(living.getDeviceId(), control.getStringExtra("com.drasanex.cherry.device_id"));
        // getNextStartedActivity returns the started intents in order, so the add button's intent
        // is read only after the row's intent has been taken.
        screen.mBtnAdd.performClick();
        assertEquals(CreateGroupActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Clearing is checked twice: the adapter empties later and is polled, and Living's row
        // must be gone from the store.
        screen.mBtnClear.performClick();
        LanDeviceActivityTest.await(() -> screen.mGroupListview.getAdapter().getCount() == 0);
        assertEquals(0, DeviceDataProvider.queryDevice(living.getDeviceId()).getCount());
    }

    @Test
    public void eachGestureOfTheGroupScreenReachesEveryMemberVirtualOrOnTheLan() throws Exception {
        // Lamp 3001 is the group's LAN member, stored under the device id "3001", next to virtual
        // lamp 0 and the strip.
        LanLamps lan = lanLamp(3001);
        LanLamps.Lamp lanLamp = lan.lamp(3001);
        DrasanexDevice strip = lamps[4];
        // The strip is flowing before the screen opens, so the check below shows that opening the
        // group screen stops it.
        strip.startFlow(500, new int[]{Color.RED, Color.BLUE}, 80);
        DeviceGroup group = DeviceGroup.create("Mixed", Arrays.asList(rowId(lamps[0].getDeviceId()), rowId(strip.getDeviceId()), rowId("3001")));

        GroupControlActivity screen = open(GroupControlActivity.class, "com.drasanex.cherry.device_id", group.getDeviceId());
        assertFalse("a flowing member stops as the screen shows", strip.isFlowing());
        // The control view keeps its listener in a private field; reading it by reflection lets
        // the test send gestures without touch events.
        Field field = DrasanexControlView.class.getDeclaredField("controlListener");
        field.setAccessible(true);
        DrasanexControlView.ControlViewListener gestures = (DrasanexControlView.ControlViewListener) field.get(screen.mControlView);

        // The colour is sent with its alpha byte, 0xFF112233, and every member must end up at
        // 0x112233.
        gestures.onColorChanged(0xFF112233);
        gestures.onBrightChanged(30);
        LanDeviceActivityTest.await(() -> lanLamp.rgb == 0x112233 && lanLamp.bright == 30);
        for (DrasanexDevice lamp : new DrasanexDevice[]{lamps[0], strip}) {
            assertEquals(0x112233, lamp.getSettings().getColor());
            assertEquals(30, lamp.getSettings().getBrightness());
        }
        // A colour temperature must put the strip into DEVICE_MODE_SUNSHINE and set 2700 on the
        // LAN lamp.
        gestures.onColorTempChanged(2700);
        LanDeviceActivityTest.await(() -> lanLamp.ct == 2700);
        assertEquals(DeviceMode.DEVICE_MODE_SUNSHINE, strip.getSettings().getMode());
        // Three flow colours are sent, so lamp 0 must keep all three.
        gestures.onFlowChanged(400, new int[]{Color.RED, Color.GREEN, Color.BLUE}, 60);
        LanDeviceActivityTest.await(() -> lanLamp.flow != null);
        assertEquals(3, lamps[0].getSettings().getFlowColors().size());
        // onAnimationStart turns every member off and onHueStart turns them back on; the LAN lamp
        // is checked both on the lamp and through DeviceManager.
        gestures.onAnimationStart();
        assertFalse(lamps[0].isOn() || strip.isOn());
        LanDeviceActivityTest.await(() -> !lanLamp.power);
        gestures.onHueStart();
        assertTrue(lamps[0].isOn() && strip.isOn());
        LanDeviceActivityTest.await(() -> lanLamp.power && DeviceManager.getDevice("3001").isOn());
    }

    @Test
    public void favoriteOpensTheGroupsScenesCameraTheColourCameraAndNightLightNothing() {
        // The control view's buttons are found by their ids: 5 must start LightSaveActivity with
        // the group's id, 7 must start nothing, and 6 must start CaptureActivity.
        DeviceGroup group = group("Desk", 0, 2);
        GroupControlActivity screen = open(GroupControlActivity.class, "com.drasanex.cherry.device_id", group.getDeviceId());
        screen.mControlView.findViewById(5).performClick();
        Intent scenes = shadowOf(screen).getNextStartedActivity();
        assertEquals(LightSaveActivity.class.getName(), scenes.getComponent().getClassName());
        assertEquals(group.getDeviceId(), scenes.getStringExtra("com.drasanex.cherry.device_id"));

        // The camera permission is granted first, so the colour camera button can start its
        // screen.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen.mControlView.findViewById(7).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        screen.mControlView.findViewById(6).performClick();
        assertEquals(CaptureActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void connectReachesADeviceThatIsNotConnected() throws InterruptedException {
        // Lamp 2001 is marked disconnected, so the connect screen must bring it back to Online.
        lanLamp(2001);
        LanDevice lamp = LanDeviceManager.getInstance().getDevice(2001);
        lamp.setConnectionState(Device2.STATE_DISCONNECTED);

        ConnectActivity screen = open(ConnectActivity.class);
        TextView states = (TextView) screen.findViewById(R.id.connect_states);
        // The states text gets one "name: Online" part per device, and the virtual lamp 0 must be
        // among them.
        LanDeviceActivityTest.await(() -> states.getText().toString().contains(lamp.getName() + ": Online"));
        assertTrue(states.getText().toString().contains(lamps[0].getName() + ": Online"));
    }

    @Test
    public void aGroupScreenForAnUnknownIdOrNoIdCloses() {
        // The screen must finish during create both without the id extra and with an unknown id,
        // and the unknown id must not be added to DeviceManager.
        assertTrue(Robolectric.buildActivity(GroupControlActivity.class).create().get().isFinishing());
        assertTrue(Robolectric.buildActivity(GroupControlActivity.class,
                new Intent().putExtra("com.drasanex.cherry.device_id", "group.none")).create().get().isFinishing());
        assertNull(DeviceManager.getDevice("group.none"));
    }
}
