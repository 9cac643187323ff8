/*
 * Tests the NEW family's Bluetooth lamp code against BluetoothLamp, whose public fields record
 * what the app wrote to it: mode, colour, temperature, brightness, power, flow and delay. Each
 * test starts with the phone's Bluetooth set up and one lamp in reach. After FoundLamps runs,
 * DeviceManager holds a CherryDevice under each lamp's address, and screens are then built for
 * that id through the device_id extra. Because the lamp link writes on its own thread, checks poll
 * with await instead of asserting right after a call. The idle and started helpers come from
 * BluetoothLampTest.
 */
package com.drasanex.cherry.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.drasanex.cherry.R;
import com.drasanex.cherry.ui.ColorflowModeActivity;
import com.drasanex.cherry.ui.view.DeviceBadgeView;
import com.drasanex.start.FoundLamps;
import com.drasanex.start.PhoneBluetooth;
import com.drasanex.yeelib.device.CherryDevice;
import com.drasanex.yeelib.device.DeviceGroup;
import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.device.base.DeviceSettings.DeviceMode;
import com.drasanex.yeelib.managers.DeviceManager;
import com.drasanex.yeelib.models.SceneManager;
import com.drasanex.yeelib.ui.activity.LightSaveActivity;
import com.drasanex.yeelib.ui.view.DrasanexControlView;

import org.junit.Before;
import com.drasanex.yeelib.device.property.DelayState;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import standin.BluetoothLamp;

import static com.drasanex.cherry.ui.BluetoothLampTest.idle;
import static com.drasanex.cherry.ui.BluetoothLampTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The NEW family's Bluetooth lamps against the simulated lamp: scan, connect, control, a group of lamps. */
@RunWith(RobolectricTestRunner.class)
public class CherryLampTest {
    /**
     * The lamp every test starts with, created fresh in phone before each test.
     */
    private BluetoothLamp lamp;

    @Before
    public void phone() {
        // Pauses the shadow choreographer, so frame callbacks follow the looper clock that the
        // idle calls advance.
        ShadowChoreographer.setPaused(true);
        // lamps is static and would otherwise keep the lamps of earlier tests in reach, so it is
        // emptied before this test's lamp is added.
        BluetoothLamp.lamps.clear();
        new PhoneBluetooth().run();
        // present() returns the lamp itself, so the lamp is made and put in reach in one
        // expression.
        lamp = new BluetoothLamp("XMCTD_0A01", -50).present();
    }

    /** Runs the main looper in step with real time (the lamp link paces its writes on its own thread) until it holds. */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // Runs at most 300 rounds of idle(50), roughly fifteen seconds. The condition is checked
        // once more afterwards so a timeout fails with the given description.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            idle(50);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    static Intent forLamp(String id) {
        return new Intent().putExtra("com.drasanex.cherry.device_id", id);
    }

    /**
     * Shared start for tests that need a ready link: it registers the lamps in reach, connects the
     * first lamp's device and waits until it reports connected.
     */
    private CherryDevice connected() throws InterruptedException {
        new FoundLamps().run();
        CherryDevice device = DeviceManager.getDevice(lamp.device.getAddress());
        device.connect();
        await("the lamp is ready", device::isConnected);
        return device;
    }

    @Test
    public void scanningListsTheLampsInReach() throws Exception {
        // Adds a weaker second lamp and a device named Headset. The expected count of 3 is the two
        // lamps plus the list's extra row, so the headset must not be listed.
        new BluetoothLamp("XMCTD_0B02", -70).present();
        new BluetoothLamp("Headset", -40).present();
        Activity list = Robolectric.buildActivity(DeviceManagerActivity.class).setup().get();
        ListView devices = list.findViewById(R.id.lv_devices);
        await("both lamps are listed, with the footer " + devices.getAdapter().getCount(), () -> devices.getAdapter().getCount() == 3);
        assertTrue(DeviceManager.getDevice(lamp.device.getAddress()) instanceof CherryDevice);
    }

    @Test
    public void connectingOpensTheControlScreenOnceTheLampIsReady() throws Exception {
        new FoundLamps().run();
        // Building BluetoothConnectActivity for the lamp is enough to start connecting. Success
        // shows as CherryControlActivity starting, with the lamp recording exactly one
        // authorisation.
        Robolectric.buildActivity(BluetoothConnectActivity.class, forLamp(lamp.device.getAddress())).setup();
        await("the control screen opens", () -> started(CherryControlActivity.class));
        assertEquals(1, lamp.authorised.size());
        assertTrue(DeviceManager.getDevice(lamp.device.getAddress()).isConnected());
    }

    @Test
    public void aFailedConnectionShowsItsStateAndRetryConnects() throws Exception {
        // With behaviour "fail" the first attempt ends in the failed state. Switching to "grant"
        // before Retry lets the retry reach the control screen.
        lamp.behaviour = "fail";
        new FoundLamps().run();
        CherryConnectActivity screen = Robolectric.buildActivity(CherryConnectActivity.class, forLamp(lamp.device.getAddress())).setup().get();
        await("Retry shows", () -> screen.mBtnRetry.getVisibility() == View.VISIBLE);
        assertEquals("Connection failed", screen.mConnectionStateView.getText().toString());
        lamp.behaviour = "grant";
        screen.mBtnRetry.performClick();
        await("the control screen opens", () -> started(CherryControlActivity.class));
    }

    @Test
    public void theControlScreenCommandsReachTheLampAndItsStateComesBack() throws Exception {
        CherryDevice device = connected();
        CherryControlActivity screen = Robolectric.buildActivity(CherryControlActivity.class, forLamp(device.getDeviceId())).setup().get();
        // Gestures are sent through the control view's own listener, so they take the same path a
        // touch would.
        DrasanexControlView.ControlViewListener control = WifiControlViewActivityTest.listener(screen.mControlView);
        // Lets the status read made at opening finish before any gesture is sent.
        idle(1000); // the status read as the screen opens
        // The first temperature gesture, made while in colour mode, is only checked for moving the
        // lamp to mode 2. The second gesture and the brightness of 30 are checked for their
        // values, and then for the brightness coming back into the device settings.
        control.onColorTempChanged(5000);
        await("a temperature gesture in colour mode puts the lamp in sunshine mode", () -> lamp.mode == 2);
        control.onColorTempChanged(5000);
        control.onBrightChanged(30);
        await("temperature and brightness reach the lamp", () -> lamp.temperature == 5000 && lamp.brightness == 30);
        await("and come back", () -> device.getSettings().getBrightness() == 30);
        // Colour follows the same pattern of two gestures, then mode 1 with the exact green value
        // 0xFF00FF00.
        control.onColorChanged(0xFF00FF00);
        control.onColorChanged(0xFF00FF00);
        await("the colour reaches the lamp", () -> lamp.mode == 1 && lamp.color == 0xFF00FF00);
        // A 3000 ms flow of two colours arrives as mode 3 with flowSeconds 3, since 3000 / 1000 =
        // 3, and two flow colours.
        control.onFlowChanged(3000, new int[]{0xFFFF0000, 0xFF0000FF}, 60);
        control.onFlowChanged(3000, new int[]{0xFFFF0000, 0xFF0000FF}, 60);
        await("the flow reaches the lamp", () -> lamp.mode == 3 && lamp.flowSeconds == 3 && lamp.flowColors.length == 2);
        await("and its colours come back", () -> device.getSettings().getFlowColors().size() == 2);
        // onAnimationStart switches power off and onHueStart switches it on. Each is checked both
        // on the lamp and on the device's own state.
        control.onAnimationStart();
        await("off", () -> !lamp.power && !device.isOn());
        control.onHueStart();
        await("on", () -> lamp.power && device.isOn());
        // DelayState(true, 20, 20) must arrive as delayOn with 20 minutes. The mode check
        // afterwards shows the delay left the device in the flow mode set earlier.
        device.sendCommand(Device2.COMMAND_DELAY_ON, new DelayState(true, 20, 20));
        await("the delay-off reaches the lamp", () -> lamp.delayOn && lamp.delayMinutes == 20);
        assertEquals(DeviceMode.DEVICE_MODE_FLOW, device.getSettings().getMode());
    }

    @Test
    public void aLampBackInReachTakesCommandsAgainAfterOneSentWhileItWasGone() throws Exception {
        CherryDevice device = connected();
        // Takes the lamp out of reach. The turnOff sent while it is gone must not stop a later
        // turnOff from reaching the lamp once the device has reconnected.
        lamp.drop();
        await("gone", () -> !device.isConnected());
        device.turnOff();
        idle(500);
        device.connect();
        await("the lamp is ready again", device::isConnected);
        device.turnOff();
        await("off", () -> !lamp.power);
    }

    @Test
    public void theControlScreenSavesItsSceneOpensItsPickersAndClosesWhenTheLampGoes() throws Exception {
        lamp.mode = 3;
        CherryDevice device = connected();
        ActivityController<CherryControlActivity> controller =
                Robolectric.buildActivity(CherryControlActivity.class, forLamp(device.getDeviceId())).setup();
        CherryControlActivity screen = controller.get();
        // Saving stores exactly one scene for this device type.
        screen.mSaveView.performClick();
        assertEquals(1, SceneManager.getInstance().getScenes(device.getDeviceType()).size());
        // onFlowStart opens LightSaveActivity. onAnimationEnd instead asks ColorflowModeActivity
        // for a result, and the colours picked there are returned by hand under "colors".
        WifiControlViewActivityTest.listener(screen.mControlView).onFlowStart();
        assertTrue(started(LightSaveActivity.class));
        WifiControlViewActivityTest.listener(screen.mControlView).onAnimationEnd();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ColorflowModeActivity.class.getName(), picker.getComponent().getClassName());
        // Three colours are returned, so the lamp must run a mode 3 flow with three colours.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("colors", new int[]{Color.RED, Color.BLUE, Color.GREEN}));
        await("the picked colours flow on the lamp", () -> lamp.mode == 3 && lamp.flowColors.length == 3);
        // Losing the lamp must finish the control screen, which is polled through isFinishing.
        lamp.drop();
        await("losing the lamp closes the screen", screen::isFinishing);
    }

    @Test
    public void aGroupOfLampsConnectsAndTakesPowerAndBrightnessTogether() throws Exception {
        BluetoothLamp second = new BluetoothLamp("XMCTD_0B02", -70).present();
        new FoundLamps().run();
        // The group connect screen gets "lamps" as its id and starts CherryGroupControlActivity at
        // once, while the members are still connecting.
        Robolectric.buildActivity(CherryGroupConnectActivity.class, forLamp("lamps")).setup();
        assertTrue(started(CherryGroupControlActivity.class));
        CherryDevice one = DeviceManager.getDevice(lamp.device.getAddress());
        CherryDevice two = DeviceManager.getDevice(second.device.getAddress());
        await("every member connects", () -> one.isConnected() && two.isConnected());
        // The group screen is built from the intent the application recorded as started, so it
        // receives the extras the connect screen sent.
        CherryGroupControlActivity group = Robolectric.buildActivity(CherryGroupControlActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        DrasanexControlView.ControlViewListener control = WifiControlViewActivityTest.listener(group.mControlView);
        control.onBrightChanged(20);
        control.onAnimationStart();
        await("both lamps dim and go off", () -> lamp.brightness == 20 && second.brightness == 20 && !lamp.power && !second.power);
        control.onHueStart();
        await("both come on", () -> lamp.power && second.power);
        // A DeviceGroup built from both lamps' store row ids passes one colour to every member. It
        // is given as the long 0xFF0000FFL and read back on each lamp as the int 0xFF0000FF.
        DeviceGroup both = DeviceGroup.create("Lamps", Arrays.asList(GroupsTestBase.rowId(one.getDeviceId()), GroupsTestBase.rowId(two.getDeviceId())));
        both.setColor(0xFF0000FFL);
        await("a group's colour reaches both lamps", () -> lamp.color == 0xFF0000FF && second.color == 0xFF0000FF);
    }

    @Test
    public void theBeaconDemoAdvertisesItsPayloadUntilStopped() {
        BeaconDemoActivity demo = Robolectric.buildActivity(BeaconDemoActivity.class).setup().get();
        demo.mBtnStartBeacon.performClick();
        // The start click leaves work on the main looper; idling it makes the advertising request
        // happen before the counts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(demo.advertiser).getAdvertisementRequestCount());
        // keyAt(0) is the first manufacturer id in the advertised data, which must be 0x0157.
        assertEquals(0x0157, shadowOf(demo.advertiser).getLastAdvertisingData().getManufacturerSpecificData().keyAt(0));
        // The log line being checked is written from this callback, so it is invoked directly with
        // the demo's own settings before the log is read.
        demo.advertiseCallback.onStartSuccess(demo.advertiseSettings); // as the Bluetooth stack answers
        assertTrue(demo.mBeaconLogView.getText().toString().contains("beacon started: mode 1, tx power 3, connectable true"));
        demo.mBtnStopBeacon.performClick();
        // Stopping must remove the advertising request and end the log with "beacon stopped".
        assertEquals(0, shadowOf(demo.advertiser).getAdvertisementRequestCount());
        assertTrue(demo.mBeaconLogView.getText().toString().endsWith("beacon stopped"));
    }

    @Test
    public void theBadgeTintsByStateAndTakesAnyModel() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceBadgeView badge = new DeviceBadgeView(host, null);
        // A Device2 with a model the app doesn't know, connected and on. The badge still shows and
        // tints the colour icon for it.
        Device2 unknown = new Device2("x", "Other", "melvonix.light.unknown", 5);
        unknown.setConnectionState(Device2.STATE_CONNECTED);
        unknown.setOn(true);
        badge.setDevive(unknown);
        View color = badge.findViewById(R.id.device_card_view_icon_color);
        assertEquals(View.VISIBLE, color.getVisibility());
        assertTrue("tinted with the colour", color.getBackground().getColorFilter() != null);
        // A CherryDevice that has only been constructed hides the colour icon, and the main icon
        // gets the offline tint instead.
        badge.setDevive(new CherryDevice("C8:0F:10:09:09:09", "XMCTD_0909"));
        assertEquals(View.INVISIBLE, color.getVisibility());
        assertTrue("offline tint", badge.findViewById(R.id.device_card_view_icon).getBackground().getColorFilter() != null);
    }
}
