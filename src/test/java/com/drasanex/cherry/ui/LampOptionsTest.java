/*
 * Exercises the lamp's own option screens in Robolectric against the simulated lamp, reading
 * results straight from BluetoothLamp fields. Each test opens screens through
 * SettingsActivityTest.open, which runs ConnectedLamp and lets two seconds pass. The test then
 * acts on views and polls with until() until the lamp's arrays or flags change. Alarm checks
 * compare whole byte rows in lamp.alarms. The delay and night-light checks read the lamp and then
 * the Settings screen. The band test makes a band present and then runs eleven seconds of looper
 * time for the scan.
 */
package com.drasanex.cherry.ui;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;

import com.drasanex.cherry.R;
import com.drasanex.cherry.utils.CherryUtils;
import com.drasanex.cherry.widget.NumberPicker;
import com.drasanex.start.PhoneBluetooth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

import standin.Band;
import standin.BluetoothLamp;

import static com.drasanex.cherry.ui.SettingsActivityTest.open;
import static com.drasanex.cherry.ui.SettingsActivityTest.settle;
import static com.drasanex.cherry.ui.SettingsActivityTest.text;
import static com.drasanex.cherry.ui.SettingsActivityTest.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lamp's own settings screens against the simulated lamp: alarms, delay-off, night light, band. */
@RunWith(RobolectricTestRunner.class)
public class LampOptionsTest {

	BluetoothLamp lamp;

	@Before
	public void lamp() {
		new PhoneBluetooth().run();
		new BluetoothLamp().run();
		// No server is started here; these screens only talk to the lamp.
		lamp = BluetoothLamp.lamps.get(0);
	}

	@Test
	public void alarmsComeFromTheLampSwitchAndEditThere() throws Exception {
		LightAlarmActivity alarms = open(LightAlarmActivity.class);
		assertEquals("07:30", text(alarms, R.id.alarm1_text));
		assertEquals(alarms.getString(R.string.alarm_repeat_everyday), text(alarms, R.id.alarm1_repeat_info));
		assertEquals(View.GONE, alarms.findViewById(R.id.alarm2_detail_info).getVisibility());

		alarms.findViewById(R.id.alarm1_switch).performClick();
		// The switch change is seen by polling byte 7 of the first alarm row until it is 0.
		// settle() then gives the screen time to hide the detail row.
		until(() -> lamp.alarms[0][7] == 0);
		settle();
		assertEquals(View.GONE, alarms.findViewById(R.id.alarm1_detail_info).getVisibility());

		alarms.findViewById(R.id.alarm2).performClick();
		// The row click only queues the editor's intent. Its hour extra must be 22, taken from the
		// second alarm the screen loaded, and the editor is built from that intent.
		Intent edit = shadowOf(alarms).getNextStartedActivity();
		assertEquals(22, edit.getIntExtra("hour", 0));
		AlarmDetailActivity detail = Robolectric.buildActivity(AlarmDetailActivity.class, edit).setup().get();
		assertTrue(detail.findViewById(R.id.alarm_turn_off).isSelected());
		ViewGroup days = (ViewGroup) detail.findViewById(R.id.alarm_days);
		assertTrue(days.getChildAt(4).isSelected());
		assertFalse(days.getChildAt(5).isSelected());
		((TimePicker) detail.findViewById(R.id.alarm_time)).setHour(6);
		detail.findViewById(R.id.alarm_turn_on).performClick();
		// Children 0 and 5 are toggled while child 4 stays selected. The saved row and the repeat
		// label must both show the new set of days.
		days.getChildAt(0).performClick();
		days.getChildAt(5).performClick();
		detail.findViewById(R.id.header_right_btn).performClick();
		// Waits for byte 1 of the second row to become 6, the new hour, then compares the full
		// row. A change in the order of the written fields fails here.
		until(() -> lamp.alarms[1][1] == 6);
		assertArrayEquals(new byte[] { 2, 6, 45, 0, 3, 0, 1, 1, 0x3e }, lamp.alarms[1]);
		settle();
		assertEquals("06:45", text(alarms, R.id.alarm2_text));
		assertEquals(CherryUtils.weekdayText(alarms, "0111110"), text(alarms, R.id.alarm2_repeat_info));
	}

	@Test
	public void aOnceAlarmPastTodayIsForTomorrow() throws Exception {
		// Opens the editor from extras alone: index 3 lands in lamp.alarms[2], type 1 and hour 0.
		// 00:00 is already past today, so the last byte must carry tomorrow's day of month.
		AlarmDetailActivity detail = open(AlarmDetailActivity.class, new Intent().putExtra("index", 3).putExtra("type", 1).putExtra("hour", 0));
		Calendar tomorrow = Calendar.getInstance();
		// Calendar.add rolls the last day of a month over to day 1, matching what the lamp should
		// get.
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		detail.findViewById(R.id.header_right_btn).performClick();
		until(() -> lamp.alarms[2] != null);
		assertArrayEquals(new byte[] { 3, 0, 0, 0, 1, 0, 1, 1, (byte) tomorrow.get(Calendar.DAY_OF_MONTH) }, lamp.alarms[2]);
	}

	@Test
	public void delayIsPickedSavedOnTheLampAndDiscardAsked() throws Exception {
		DelaySetActivity delay = open(DelaySetActivity.class);
		NumberPicker picker = (NumberPicker) delay.findViewById(R.id.minite);
		// setValueInternal with true is reached by reflection on the platform NumberPicker so the
		// change listener fires as after a scroll; the public setValue does not notify.
		ReflectionHelpers.callInstanceMethod(android.widget.NumberPicker.class, picker, "setValueInternal",
				ClassParameter.from(int.class, 25), ClassParameter.from(boolean.class, true));
		assertEquals(delay.getString(R.string.delay_light_time_detail, 25), text(delay, R.id.delay_detail));
		// Back with an unsaved value keeps the screen open and shows a dialog instead of
		// finishing.
		delay.onBackPressed();
		assertFalse(delay.isFinishing());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// The save button writes to the lamp. The test waits for delayOn, then checks the minutes
		// and that the screen finished. Settings must then show the same 25 minutes.
		delay.findViewById(R.id.header_right_img_btn).performClick();
		until(() -> lamp.delayOn);
		assertEquals(25, lamp.delayMinutes);
		assertTrue(delay.isFinishing());
		SettingsActivity settings = open(SettingsActivity.class);
		assertEquals(settings.getString(R.string.delay_light_time, 25), text(settings, R.id.delay_light_sub));
	}

	@Test
	public void nightLightReachesTheLampAndShowsInSettings() throws Exception {
		// Byte 1 of the lamp's night-light row is preset to 20. The written row must keep it,
		// because the screen only edits the enable flag and times.
		lamp.nightLight[1] = 20;
		open(SettingsActivity.class);
		NightLightActivity night = open(NightLightActivity.class);
		((CheckBox) night.findViewById(R.id.night_light_enable)).setChecked(true);
		((TimePicker) night.findViewById(R.id.night_light_start)).setHour(21);
		((TimePicker) night.findViewById(R.id.night_light_start)).setMinute(30);
		night.findViewById(R.id.header_right_btn).performClick();
		until(() -> lamp.nightLight[0] == 1);
		// 21:30 appears as 0x21 and 0x30, so each hour and minute is written as two decimal digits
		// in one byte.
		assertArrayEquals(new byte[] { 1, 20, 0x21, 0x30, 0x06, 0 }, lamp.nightLight);
		// With the deviceinfo preferences cleared, the Settings sub-line can only come from the
		// lamp's row.
		night.getSharedPreferences("deviceinfo", 0).edit().clear().commit();
		SettingsActivity settings = open(SettingsActivity.class);
		assertEquals("21:30-06:00", text(settings, R.id.night_light_sub));
	}

	@Test
	public void aBandNearbyIsFoundAndBoundToTheLamp() throws Exception {
		MibandActivity none = open(MibandActivity.class);
		// Eleven seconds of looper time let the scan run out with no band present, which gives the
		// no-device title.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertEquals(none.getString(R.string.mi_band_nodevice_title), text(none, R.id.title));

		// Band.present makes a band visible, and a fresh screen scans again.
		Band.present("MI Band 2", "88:0F:10:00:00:01");
		MibandActivity activity = open(MibandActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		View single = null;
		// The last fragment that is not hidden wins, and its view holds the single-band title and
		// the bind button.
		for (Fragment shown : activity.getSupportFragmentManager().getFragments()) {
			single = shown.isHidden() ? single : shown.getView();
		}
		assertEquals(activity.getString(R.string.mi_band_single_title), ((TextView) single.findViewById(R.id.title)).getText().toString());
		// The right button binds: the lamp's band field must then hold the band's address, and the
		// screen finishes.
		single.findViewById(R.id.double_btn_right).performClick();
		until(() -> lamp.band != null);
		assertEquals("88:0F:10:00:00:01", lamp.band);
		assertTrue(activity.isFinishing());
	}
}
