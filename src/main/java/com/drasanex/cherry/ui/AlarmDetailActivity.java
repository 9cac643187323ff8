/*
 * Fills the alarm editor from its intent extras (time, on_off, type, repeat) and builds the
 * Monday-first weekday row at runtime. onClick keeps the action pair and the repeat choices as
 * exclusive selections, and the field mode is what save reads for the repeat kind. Save turns the
 * picker, mode and day selections into the state strings for CherryUtils.alarmPacket and writes
 * the packet's hex to the current lamp.
 */
package com.drasanex.cherry.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.drasanex.cherry.R;
import com.drasanex.cherry.utils.CherryUtils;
import com.drasanex.cherry.widget.AlarmTextView;
import com.drasanex.common.bluetooth.core.DeviceManager;
import com.drasanex.common.models.DrasanexDevice;
import com.drasanex.common.utils.ByteUtils;

import java.text.DateFormatSymbols;
import java.util.Arrays;

/**
 * Sets one alarm slot ("index" 1 to 5): its time, whether it turns the lamp on or off, and
 * whether it runs once (today, or tomorrow when the time has passed), every day or on the chosen
 * weekdays ("type" 3, "repeat" Monday first; the chosen row and days are selected); "gradual" is
 * kept. Save sends it to the lamp, enabled.
 */
public class AlarmDetailActivity extends Activity implements View.OnClickListener {

	private TimePicker timePicker;
	private AlarmTextView turnOn, turnOff, once, everyday;
	private final AlarmTextView[] days = new AlarmTextView[7];
	/**
	 * Repeat kind: 1 once, 2 every day, 3 the picked weekdays. It starts from the type extra
	 * (default 2) and is changed only by onClick.
	 */
	private int mode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_detail);
		((TextView) findViewById(R.id.header_title_text)).setText(R.string.light_alarm);
		TextView save = (TextView) findViewById(R.id.header_right_btn);
		save.setText(R.string.save);
		save.setOnClickListener(this);
		findViewById(R.id.header_left_btn).setOnClickListener(this);
		timePicker = (TimePicker) findViewById(R.id.alarm_time);
		timePicker.setIs24HourView(true);
		// The picker opens at the hour and minute extras, or at 07:00 when they are absent, in
		// 24-hour form.
		timePicker.setHour(getIntent().getIntExtra("hour", 7));
		timePicker.setMinute(getIntent().getIntExtra("minute", 0));
		turnOn = choice(R.id.alarm_turn_on);
		turnOff = choice(R.id.alarm_turn_off);
		once = choice(R.id.alarm_once);
		everyday = choice(R.id.alarm_everyday);
		int onOff = getIntent().getIntExtra("on_off", 1);
		// An on_off of 1 or 3 selects turn-on, and any other value selects turn-off. Save sends
		// back only 1 or 2, so a 3 is written back as 1.
		select(onOff == 1 || onOff == 3 ? turnOn : turnOff);
		mode = getIntent().getIntExtra("type", 2);
		String repeat = getIntent().getStringExtra("repeat");
		// getShortWeekdays is indexed by the Calendar day constants (Sunday 1 to Saturday 7, slot
		// 0 unused). So i + 2 maps i 0..5 to Monday..Saturday, and i 6 wraps to Sunday at 1.
		String[] names = new DateFormatSymbols().getShortWeekdays();
		for (int i = 0; i < 7; i++) {
			days[i] = new AlarmTextView(this);
			days[i].setText(names[i == 6 ? 1 : i + 2]);
			days[i].setGravity(Gravity.CENTER);
			// A day starts selected only in weekday mode and when repeat has '1' at its position.
			// For repeat "1000001", Monday and Sunday start selected; a shorter string leaves the
			// later days off.
			days[i].setSelected(mode == 3 && repeat != null && i < repeat.length() && repeat.charAt(i) == '1');
			days[i].setOnClickListener(this);
			((LinearLayout) findViewById(R.id.alarm_days)).addView(days[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		once.setSelected(mode == 1);
		everyday.setSelected(mode == 2);
	}

	private AlarmTextView choice(int id) {
		AlarmTextView view = (AlarmTextView) findViewById(id);
		view.setOnClickListener(this);
		return view;
	}

	private void select(AlarmTextView view) {
		turnOn.setSelected(view == turnOn);
		turnOff.setSelected(view == turnOff);
	}

	@Override
	public void onClick(View v) {
		if (v == turnOn || v == turnOff) {
			select((AlarmTextView) v);
			return;
		}
		// indexOf gives -1 for any view not in days, which sends the header buttons past this
		// branch.
		int day = Arrays.asList(days).indexOf(v);
		if (v == once || v == everyday || day >= 0) {
			mode = v == once ? 1 : v == everyday ? 2 : 3;
			once.setSelected(mode == 1);
			everyday.setSelected(mode == 2);
			for (int i = 0; i < 7; i++) {
				// Once or every day (day -1, mode not 3) clears every weekday. A weekday tap flips
				// only the tapped day and keeps the others: with Monday selected, a tap on Friday
				// leaves both selected, and a second Friday tap drops Friday again.
				days[i].setSelected(mode == 3 && days[i].isSelected() != (i == day));
			}
			return;
		}
		DrasanexDevice device = DeviceManager.getInstance().getCurrentDevice();
		if (v.getId() == R.id.header_right_btn && device != null) {
			// Mode 2 sends the single state "00", and mode 1 sends the single value
			// LightAlarmActivity.oneShotDay gives for the picked time. Mode 3 gets a seven-slot
			// array that the loop below fills.
			String[] states = mode == 2 ? new String[] { "00" } : mode == 1 ? new String[] { LightAlarmActivity.oneShotDay(timePicker.getHour(), timePicker.getMinute(), 0) } : new String[7];
			// Runs only in weekday mode and writes "1" or "0" per day, Monday first, so no picked
			// day gives seven "0".
			for (int i = 0; mode == 3 && i < 7; i++) {
				states[i] = days[i].isSelected() ? "1" : "0";
			}
			// index and gradual pass through from the extras (defaults 1 and 0), and the action
			// becomes 1 for turn-on and 2 for turn-off.
			device.write(ByteUtils.hexToBytes(CherryUtils.alarmPacket(getIntent().getIntExtra("index", 1), timePicker.getHour(), timePicker.getMinute(), 0, mode, states,
					getIntent().getIntExtra("gradual", 0), turnOn.isSelected() ? 1 : 2, false, true).getValue()));
		}
		// Reached by back and by save, with or without a current device; without one, nothing is
		// written.
		finish();
	}
}
