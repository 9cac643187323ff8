/*
 * Exercises ColorflowModeActivity: picking a colour on the wheel, moving a point on the photo tab,
 * saving, and the confirmation dialog that appears when leaving with changes. Helpers dispatch
 * single touch events, walk a dialog's views to click a button by its text, and open the editor
 * after letting pending main-looper work run. The last test reuses BluetoothLampTest's setup and
 * helpers to check that saved colours reach the lamp through the main screen.
 */
package com.drasanex.cherry.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.drasanex.cherry.R;
import com.drasanex.cherry.widget.ColorPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.BluetoothLamp;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The colour-flow editor: colour and photo tabs, save to the main screen, discard on back. */
@RunWith(RobolectricTestRunner.class)
public class ColorflowModeActivityTest {

	private static ColorflowModeActivity open() throws InterruptedException {
		ColorflowModeActivity activity = Robolectric.buildActivity(ColorflowModeActivity.class).setup().get();
		// Sleeps 200 ms of real time before running 600 ms of looper time, so work posted from
		// other threads in the meantime also runs before the views are read.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		return activity;
	}

	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	static void click(Dialog dialog, String text) {
		// Breadth-first walk: the list grows while it is read, with each view's children appended
		// after it, so the matching Button nearest the root is clicked.
		List<View> views = new ArrayList<View>();
		views.add(dialog.getWindow().getDecorView());
		for (int i = 0; i < views.size(); i++) {
			View v = views.get(i);
			if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
				v.performClick();
				return;
			}
			for (int c = 0; v instanceof ViewGroup && c < ((ViewGroup) v).getChildCount(); c++) {
				views.add(((ViewGroup) v).getChildAt(c));
			}
		}
		// Fails the test if no Button in the tree has exactly that text.
		throw new AssertionError("no button " + text);
	}

	/** Drags a quarter turn round the colour wheel, which picks another colour. */
	private static void dragOnWheel(ColorflowModeActivity activity) {
		View wheel = activity.findViewById(R.id.colorselect);
		// The centre uses the width on both axes, so the wheel is taken as square. With a width of
		// 400, c is 200 and r is 116, and the drag goes from (84, 200) to (200, 84).
		float c = wheel.getWidth() / 2f, r = wheel.getWidth() * 0.29f;
		touch(wheel, MotionEvent.ACTION_DOWN, c - r, c);
		touch(wheel, MotionEvent.ACTION_MOVE, c - r, c);
		touch(wheel, MotionEvent.ACTION_MOVE, c, c - r);
		touch(wheel, MotionEvent.ACTION_UP, c, c - r);
	}

	@Test
	public void editsColoursOnBothTabsSavesThemAndAsksBeforeDiscarding() throws Exception {
		ColorflowModeActivity unchanged = open();
		unchanged.back(null);
		// With no edits, back finishes the editor at once and shows no dialog.
		assertTrue(unchanged.isFinishing());

		ColorflowModeActivity activity = open();
		int before = (Integer) activity.colorSelectorFragment.getColors().get(1);
		activity.findViewById(R.id.color2).performClick();
		dragOnWheel(activity);
		int picked = (Integer) activity.colorSelectorFragment.getColors().get(1);
		assertNotEquals(before, picked);
		assertEquals(0xff, Color.alpha(picked));

		activity.back(null);
		assertFalse(activity.isFinishing());
		// The dialog's discard button is found by its label; clicking it finishes the editor.
		click(ShadowDialog.getLatestDialog(), "舍弃更改");
		assertTrue(activity.isFinishing());

		activity = open();
		activity.findViewById(R.id.btn_photo).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		List<ColorPoint> points = new ArrayList<ColorPoint>();
		ViewGroup photo = (ViewGroup) activity.photoColorFragment.getView();
		for (int i = 0; i < photo.getChildCount(); i++) {
			if (photo.getChildAt(i) instanceof ColorPoint) {
				points.add((ColorPoint) photo.getChildAt(i));
			}
		}
		List first = activity.photoColorFragment.getColors();
		touch(points.get(0), MotionEvent.ACTION_DOWN, 0, 0);
		// Dragging the first point a third of the view's width across changes the first colour the
		// fragment reports.
		touch(points.get(0), MotionEvent.ACTION_MOVE, photo.getWidth() / 3f, 0);
		assertNotEquals(first.get(0), activity.photoColorFragment.getColors().get(0));

		activity.save(null);
		// This is the first broadcast since the test began; its colors extra must hold the photo
		// tab's first two colours, so the save uses the photo tab's list.
		Intent saved = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.drasanex.cherry.COLORFLOW_ACTION", saved.getAction());
		List colors = activity.photoColorFragment.getColors();
		assertArrayEquals(new int[] { (Integer) colors.get(0), (Integer) colors.get(1) }, saved.getIntArrayExtra("colors"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void editsStillAskBeforeDiscardingAfterLeavingTheAppForAMoment() throws Exception {
		ActivityController<ColorflowModeActivity> controller = Robolectric.buildActivity(ColorflowModeActivity.class).setup();
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		ColorflowModeActivity activity = controller.get();
		dragOnWheel(activity);
		// A full stop-and-restart cycle must not lose the record that the wheel was edited.
		controller.pause().stop().restart().start().resume();
		Thread.sleep(200);
		activity.back(null);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void savedColoursFlowOnTheLampThroughTheMainScreen() throws Exception {
		// This class has no setup of its own, so it runs BluetoothLampTest's setup directly for a
		// fresh phone and an empty lamp list.
		new BluetoothLampTest().phone();
		BluetoothLamp lamp = new BluetoothLamp("XMCTD_1A2B", -55).present();
		MainScreen screen = BluetoothLampTest.connect().get();
		screen.flowButton.performClick();
		BluetoothLampTest.idle(1500);
		screen.clickColorflow(null);
		// The editor is built from the intent the main screen started, so it gets whatever the
		// main screen passed in.
		ColorflowModeActivity editor = Robolectric.buildActivity(ColorflowModeActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		editor.save(null);
		// Saving unedited colours must still reach the lamp: the lamp's flow must equal the
		// screen's, with the third colour's hue within 2 degrees of the given colour.
		BluetoothLampTest.await("the saved flow", () -> Arrays.equals(lamp.flowColors, screen.flowColors)
				&& Math.abs(BluetoothLampTest.hue(lamp.flowColors[2]) - BluetoothLampTest.hue(Color.rgb(219, 37, 109))) < 2);
	}
}
