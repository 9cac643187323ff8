package com.drasanex.cherry.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.drasanex.cherry.R;
import com.drasanex.cherry.widget.AlarmTextView;
import com.drasanex.common.bluetooth.core.DeviceManager;
import com.drasanex.common.models.DrasanexDevice;
import com.drasanex.common.utils.ByteUtils;
import com.lidroid.xutils.db.b.b;

import java.util.Calendar;

/**
 * Sets one alarm slot ("index" 1 to 5): its time, whether it turns the lamp on or off, and
 * whether it runs once or every day (the chosen row is selected); weekdays ("repeat", "type" 3)
 * and "gradual" are kept. Save sends it to the lamp, enabled.
 */
public class AlarmDetailActivity extends Activity implements View.OnClickListener {

	private TimePicker timePicker;
	private AlarmTextView turnOn, turnOff, once, everyday;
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
		timePicker.setHour(getIntent().getIntExtra("hour", 7));
		timePicker.setMinute(getIntent().getIntExtra("minute", 0));
		turnOn = choice(R.id.alarm_turn_on);
		turnOff = choice(R.id.alarm_turn_off);
		once = choice(R.id.alarm_once);
		everyday = choice(R.id.alarm_everyday);
		int onOff = getIntent().getIntExtra("on_off", 1);
		select(onOff == 1 || onOff == 3 ? turnOn : turnOff);
		mode = getIntent().getIntExtra("type", 2);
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
		if (v == once || v == everyday) {
			mode = v == once ? 1 : 2;
			once.setSelected(mode == 1);
			everyday.setSelected(mode == 2);
			return;
		}
		DrasanexDevice device = DeviceManager.getInstance().getCurrentDevice();
		if (v.getId() == R.id.header_right_btn && device != null) {
			String repeat = getIntent().getStringExtra("repeat");
			String[] states = mode == 2 ? new String[] { "00" } : mode == 1 ? new String[] { String.format("%02d", Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) } : new String[7];
			for (int i = 0; mode == 3 && i < 7; i++) {
				states[i] = repeat != null && i < repeat.length() && repeat.charAt(i) == '1' ? "1" : "0";
			}
			device.write(ByteUtils.hexToBytes(b.a(getIntent().getIntExtra("index", 1), timePicker.getHour(), timePicker.getMinute(), 0, mode, states,
					getIntent().getIntExtra("gradual", 0), turnOn.isSelected() ? 1 : 2, false, true).getValue()));
		}
		finish();
	}
}
