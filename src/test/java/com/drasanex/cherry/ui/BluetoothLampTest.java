/*
 * Drives the phone app under Robolectric against simulated lamps held in BluetoothLamp.lamps, from
 * the launcher to the main screen and back out. Shared helpers advance the paused main looper in
 * step with real time, launch ContainerActivity after draining screens already started, follow the
 * main screen the container starts, and feed touches or raw response packets to MainScreen. Other
 * test classes call phone(), connect(), idle(), await() and hue() as statics, so changing them
 * changes those tests too.
 */
package com.drasanex.cherry.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drasanex.cherry.CherryApplication;
import com.drasanex.cherry.R;
import com.drasanex.cherry.ui.fragment.AuthorizeFragment;
import com.drasanex.cherry.ui.fragment.CommonFragment;
import com.drasanex.common.BaseApplication;
import com.drasanex.common.bluetooth.core.DeviceManager;
import com.drasanex.common.models.ColorFlowPoint;
import com.drasanex.common.models.Response;
import com.drasanex.common.models.SceneModel;
import com.drasanex.common.utils.ByteUtils;
import com.drasanex.start.PhoneBluetooth;
import com.drasanex.start.StoredAccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.BluetoothLamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The phone app with the simulated lamp: search, authorisation, the main screen's control, losing the lamp. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothLampTest {

	@Before
	public void phone() {
		// Frames advance only when the test idles the looper, so animations cannot move the clock
		// on by themselves.
		ShadowChoreographer.setPaused(true);
		// Otherwise lamps left registered by a previous test would be found by the next search.
		BluetoothLamp.lamps.clear();
		CherryApplication.setInBackground(false);
		// Resets the static started-activity counter so that counts from earlier tests' activities
		// do not carry over.
		ReflectionHelpers.setStaticField(BaseApplication.class, "startedActivities", 0);
		// Runs PhoneBluetooth and then StoredAccount, so launches skip the login screen and go to
		// search, as ContainerActivityTest shows.
		new PhoneBluetooth().run();
		new StoredAccount().run();
	}

	/** Runs the main looper's clock in step with real time (the app paces its writes on its own thread), until the condition holds. */
	static void await(String what, BooleanSupplier condition) throws InterruptedException {
		// At most 400 rounds of 50 ms give 20 s of looper time and about 10 s of real sleep before
		// the final assert fails with the given text.
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			idle(50);
		}
		assertTrue(what, condition.getAsBoolean());
	}

	public static void idle(long ms) throws InterruptedException {
		// Steps in 50 ms slices, so ms is rounded up to whole slices: idle(120) runs three slices,
		// which is 150 ms of looper time and 75 ms of real sleep; idle(0) does nothing.
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			// The real sleep lets work on other threads move on between slices, so their results
			// are posted before the looper runs again.
			Thread.sleep(25);
		}
	}

	static ActivityController<ContainerActivity> launch() {
		return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	static ActivityController<ContainerActivity> launch(Intent intent) {
		// Each call consumes one queued start, so the loop empties the queue and started() then
		// sees only screens started by this launch.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// screens an earlier step started, already followed
		}
		// setup() takes the activity through create, start, resume and becoming visible before it
		// returns.
		return Robolectric.buildActivity(ContainerActivity.class, intent).setup();
	}

	/** The screen the app started next, or null. */
	public static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
	}

	public static boolean started(Class<? extends Activity> screen) {
		return started() != null && started().getComponent().getClassName().equals(screen.getName());
	}

	static boolean startedMainScreen() {
		return started(MainScreen.class);
	}

	static Fragment shown(ActivityController<ContainerActivity> container) {
		return container.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	static boolean message(ActivityController<ContainerActivity> container, int type) {
		// Type values follow the fragment_type extra; in these tests, 1 is the no-device screen
		// and 4 is the unable-to-bind screen.
		return shown(container) instanceof CommonFragment && ((CommonFragment) shown(container)).getType() == type;
	}

	/** The started main screen, as the host opens it, the finished container going. */
	static ActivityController<MainScreen> follow(ActivityController<ContainerActivity> container) throws InterruptedException {
		await("the main screen opens", BluetoothLampTest::startedMainScreen);
		// Consumes the started intent, so later launches and started() checks no longer see it.
		ActivityController<MainScreen> main = Robolectric.buildActivity(MainScreen.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		container.pause().stop().destroy();
		await("the main screen has the lamp's state", () -> main.get().initialized);
		return main;
	}

	/** From the launcher to the main screen with the lamps present (search, connect, authorise). */
	static ActivityController<MainScreen> connect() throws InterruptedException {
		return follow(launch());
	}

	static void drag(MainScreen screen, float x0, float y0, float x1, float y1) throws InterruptedException {
		// All events share one down time; event times step 20 ms per move, and the release comes
		// at 100 ms.
		long t = SystemClock.uptimeMillis();
		screen.controlView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		// Four moves at quarter steps: a drag from (100, 200) to (200, 200) passes x 125, 150, 175
		// and 200 before the up event at the end point.
		for (int i = 1; i <= 4; i++) {
			screen.controlView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0));
		}
		screen.controlView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	@Test
	public void searchConnectsTheStrongestLampAndOpensMainScreenOnceTheLampAuthorises() throws Exception {
		// Signal strength alone picks the lamp. The headset at -30 is the strongest but stays
		// unconnected, and of the two XMCTD-named lamps the one at -45 beats the one at -80.
		BluetoothLamp far = new BluetoothLamp("XMCTD_FA12", -80).present();
		BluetoothLamp near = new BluetoothLamp("XMCTD_0E31", -45).present();
		BluetoothLamp other = new BluetoothLamp("Headset", -30).present();
		connect();
		assertTrue(near.connected);
		assertFalse(far.connected);
		assertFalse(other.connected);
		assertEquals(1, near.authorised.size());
		assertEquals(near.device.getAddress(), DeviceManager.getInstance().getCurrentDevice().getBluetoothDevice().getAddress());
	}

	@Test
	public void noLampRefusalAndFailedConnectionsEndInTheirMessageScreens() throws Exception {
		ActivityController<ContainerActivity> none = launch();
		// The no-device screen is type 1; its 15 s wait fits inside await's 20 s of looper time.
		await("no device found after 15 s", () -> message(none, 1));
		none.pause().stop().destroy();

		BluetoothLamp refusing = new BluetoothLamp("XMCTD_0001", -50).present();
		refusing.behaviour = "refuse";
		ActivityController<ContainerActivity> refused = launch();
		await("unable to bind", () -> message(refused, 4));
		refused.pause().stop().destroy();
		// Dropping and clearing the refusing lamp keeps it out of the next search, so only the
		// failing lamp is found.
		refusing.drop();
		BluetoothLamp.lamps.clear();
		BluetoothLamp failing = new BluetoothLamp("XMCTD_0002", -50).present();
		failing.behaviour = "fail";
		ActivityController<ContainerActivity> failed = launch();
		await("no device found after five reconnects", () -> message(failed, 1));
		// By the time the no-device screen shows, the failing lamp's device has recorded seven
		// GATT objects.
		assertEquals(7, shadowOf(failing.device).getBluetoothGatts().size());
	}

	@Test
	public void aConnectedLampOpensMainScreenAtOnceAndComingBackAsksForAuthorisationAgain() throws Exception {
		BluetoothLamp lamp = new BluetoothLamp("XMCTD_0003", -50).present();
		ActivityController<MainScreen> main = connect();

		ActivityController<ContainerActivity> again = launch();
		// There is no await here: with a lamp already connected, the main screen is started during
		// launch itself.
		assertTrue(startedMainScreen());
		again.pause().stop().destroy();

		main.pause().stop();
		assertTrue(CherryApplication.isInBackground());
		lamp.power = false;
		main.restart().start().resume();
		Intent authorise = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(6, authorise.getIntExtra("fragment_type", 0));
		ActivityController<ContainerActivity> container = launch(authorise);
		assertTrue(shown(container) instanceof AuthorizeFragment);
		MainScreen back = follow(container).get();
		assertFalse(CherryApplication.isInBackground());
		assertFalse("the screen shows the lamp's state", back.powerOn);
	}

	@Test
	public void mainScreenShowsTheLampsStateAsTheLampReportsItAndOnResume() throws Exception {
		BluetoothLamp lamp = new BluetoothLamp("XMCTD_0004", -50).present();
		// Mode 2 shows as SUNSHINE; the later asserts treat mode 1 as colour and mode 3 as a
		// colour flow.
		lamp.mode = 2;
		lamp.temperature = 2700;
		lamp.brightness = 40;
		lamp.name = "Bedside";
		ActivityController<MainScreen> main = connect();
		MainScreen screen = main.get();
		await("the name", () -> "Bedside".equals(((TextView) screen.findViewById(R.id.cherry_lamp_name)).getText().toString()));
		assertTrue(screen.powerOn);
		assertEquals(ControlMode.SUNSHINE, screen.controlView.getMode());
		assertEquals(2700, screen.temperature);
		assertEquals(40, screen.brightness);

		idle(2000);
		screen.colorButton.performClick();
		await("colour", () -> lamp.mode == 1);
		// Another phone sets a colour flow meanwhile; the screen comes back to it.
		lamp.mode = 3;
		lamp.flowColors = new int[] { Color.RED, Color.BLUE };
		main.pause().resume();
		await("the lamp's flow", () -> screen.flowColors != null && screen.flowColors.length == 2);
		assertEquals(ControlMode.COLORFLOW, screen.controlView.getMode());
	}

	@Test
	public void powerColourSunshineAndFlowReachTheLamp() throws Exception {
		BluetoothLamp lamp = new BluetoothLamp("XMCTD_0005", -50).present();
		MainScreen screen = connect().get();

		screen.switchButton.performClick();
		await("off", () -> !lamp.power);
		idle(2000);
		screen.switchButton.performClick();
		await("on", () -> lamp.power);
		idle(2000);

		// The colour is remembered so the assert can require the drag to have changed it, not just
		// to match an unchanged value.
		int before = lamp.color;
		drag(screen, 100, 200, 200, 200);
		await("the dragged hue", () -> lamp.color == screen.currentColor && lamp.color != before);
		// A downward drag from y 150 to 350 lowers brightness; the lamp must match the screen's
		// value and fall below 80.
		drag(screen, 150, 150, 150, 350);
		await("the dragged brightness", () -> lamp.brightness == screen.brightness && lamp.brightness < 80);

		screen.sunshineButton.performClick();
		await("sunshine", () -> lamp.mode == 2);
		idle(1000);
		// A short drag to the right warms the lamp's 3200 a little, from where the pointer stands.
		drag(screen, 100, 200, 120, 200);
		await("the dragged temperature", () -> lamp.temperature == screen.temperature && lamp.temperature < 3200);

		screen.flowButton.performClick();
		await("flow", () -> lamp.mode == 3 && lamp.flowColors.length == 4 && lamp.flowColors[1] == screen.flowColors[1]);
		idle(1000);
		drag(screen, 50, 200, 250, 200);
		// frameDuration is in milliseconds and flowSeconds in whole seconds, so 3000 on the screen
		// means 3 on the lamp; the drag must move it away from 2.
		await("the dragged speed", () -> lamp.flowSeconds == screen.frameDuration / 1000 && lamp.flowSeconds != 2);
	}

	@Test
	public void losingTheLampLeavesForTheNotConnectedScreen() throws Exception {
		BluetoothLamp lamp = new BluetoothLamp("XMCTD_0006", -50).present();
		MainScreen screen = connect().get();
		lamp.drop();
		await("not connected", () -> screen.isFinishing());
		// Type 8 is the not-connected screen, whose title is setting_rebind_title_no_connect.
		assertEquals(8, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("fragment_type", 0));
	}

	@Test
	public void testScreenSendsOnOffAndRgbwPackets() throws Exception {
		BluetoothLamp lamp = new BluetoothLamp("XMCTD_0007", -50).present();
		connect();
		TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
		test.btnOFF(null);
		await("off", () -> !lamp.power);
		test.btnON(null);
		await("on", () -> lamp.power);
		SeekBar red = test.findViewById(R.id.sr);
		red.setProgress(200);
		// The stop-tracking callback is called by hand, since setProgress does not simulate a
		// touch.
		test.onStopTrackingTouch(red);
		// Red at 200, with green and blue at 0, reaches the lamp as rgb(200, 0, 0) with brightness
		// 100.
		await("red", () -> lamp.color == Color.rgb(200, 0, 0) && lamp.brightness == 100);
	}

	static Response packet(String type, String hex) {
		// Spaces are stripped so packets can be written in readable byte groups; the whole hex
		// string becomes the response's single value.
		Response response = new Response();
		response.type = type;
		response.value = new String[] { hex.replace(" ", "") };
		return response;
	}

	@Test
	public void decodesStatusNameSceneAndFlowPackets() throws Exception {
		new BluetoothLamp("XMCTD_0008", -50).present();
		MainScreen screen = connect().get();
		idle(1500);

		// Status: on only for 1, colour and brightness unsigned, temperature high byte first.
		screen.onResponseReceived(packet("4345", "02 01 ff 80 00 00 32 0a 8c 19 00"));
		idle(100);
		assertFalse(screen.deviceStatus.getOn_off_status());
		assertEquals(Color.rgb(255, 128, 0), screen.deviceStatus.getColor());
		assertEquals(50, screen.deviceStatus.getLightness());
		assertEquals(2700, screen.deviceStatus.getColorTemperture());

		// Name: two chunks (flag 0 first, 1 last) joined before decoding, so a character split between them survives.
		byte[] name = "Wandleuchte über Tisch".getBytes(StandardCharsets.UTF_8);
		screen.onResponseReceived(packet("4353", "00 00 0d" + ByteUtils.bytesToHex(Arrays.copyOfRange(name, 0, 13))));
		screen.onResponseReceived(packet("4353", "00 01 0a" + ByteUtils.bytesToHex(Arrays.copyOfRange(name, 13, 23))));
		idle(100);
		assertEquals("Wandleuchte über Tisch", ((TextView) screen.findViewById(R.id.cherry_lamp_name)).getText().toString());

		// Scenes: "name_type" splits at the last underscore, a name without one stays whole, a scene told twice counts once, 0xff ends the list.
		for (String scene : new String[] { "01 Sunset_3", "02 Party", "01 Sunset_3" }) {
			// For example, "01 Sunset_3" gives id "01" and text "Sunset_3", which is 8 bytes or 16
			// hex digits, so the length byte is "08" and the packet reads 01 00 08 followed by the
			// text.
			String text = ByteUtils.bytesToHex(scene.substring(3).getBytes(StandardCharsets.UTF_8));
			screen.onResponseReceived(packet("4371", scene.substring(0, 2) + "00" + String.format("%02x", text.length() / 2) + text));
			screen.onResponseReceived(packet("4371", scene.substring(0, 2) + "0100"));
		}
		screen.onResponseReceived(packet("4371", "ff"));
		List scenes = DeviceManager.getInstance().getCurrentDevice().getScenes();
		assertEquals(2, scenes.size());
		assertEquals("Sunset", ((SceneModel) scenes.get(0)).getName());
		assertEquals(3, ((SceneModel) scenes.get(0)).getTypeId());
		assertEquals("Party", ((SceneModel) scenes.get(1)).getName());

		// Flow points: colour at bytes 4-6, brightness at 8, time at 11-12; 0xff ends them, and a flowing lamp shows them.
		screen.colorFlowPoints = null;
		screen.onResponseReceived(packet("4345", "01 03 00 00 00 00 50 0c 80 19 00"));
		screen.onResponseReceived(packet("434c", "00 02 00 00 ff 00 00 00 50 00 01 07 d0"));
		screen.onResponseReceived(packet("434c", "01 02 00 00 00 00 ff 00 50 00 01 07 d0"));
		screen.onResponseReceived(packet("434c", "ff"));
		idle(100);
		assertEquals(2000, ((ColorFlowPoint) screen.colorFlowPoints.get(0)).time);
		assertEquals(80, ((ColorFlowPoint) screen.colorFlowPoints.get(1)).brightness);
		assertEquals(ControlMode.COLORFLOW, screen.controlView.getMode());
		assertEquals(2, screen.flowColors.length);
		// Red's hue is 0 and blue's is 240; the 0.5 degree tolerance absorbs rounding in the
		// colour conversion.
		assertEquals(0f, hue(screen.flowColors[0]), 0.5f);
		assertEquals(240f, hue(screen.flowColors[1]), 0.5f);
	}

	static float hue(int color) {
		// Converts through HSV and returns only the hue, in degrees from 0 up to 360; saturation
		// and value are dropped.
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		return hsv[0];
	}
}
