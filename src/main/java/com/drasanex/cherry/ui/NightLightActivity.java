/*
 * Loads the night-light settings from the deviceinfo preferences into a check box and two 24-hour
 * pickers. On save it builds one NIGHTLIGHT command from them and writes its hex to the current
 * lamp. The preferences are updated only after that write, in the same string forms they are read
 * in.
 */
package com.drasanex.cherry.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;

import com.drasanex.cherry.R;
import com.drasanex.common.bluetooth.core.DeviceManager;
import com.drasanex.common.models.Command;
import com.drasanex.common.models.DrasanexDevice;
import com.drasanex.common.models.type.CommandType;
import com.drasanex.common.utils.ByteUtils;

/**
 * The lamp's night light: on or off and the hours it runs (from the stored "nlstart"/"nlend").
 * Save sends it to the lamp (hours and minutes as BCD) with the brightness the lamp gave
 * ("nlbrightness") and keeps it.
 */
public class NightLightActivity extends Activity implements View.OnClickListener {

	private CheckBox enable;
	private TimePicker start, end;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_night_light);
		((TextView) findViewById(R.id.header_title_text)).setText(R.string.night_light);
		TextView save = (TextView) findViewById(R.id.header_right_btn);
		save.setText(R.string.save);
		save.setOnClickListener(this);
		findViewById(R.id.header_left_btn).setOnClickListener(this);
		enable = (CheckBox) findViewById(R.id.night_light_enable);
		enable.setChecked(getSharedPreferences("deviceinfo", MODE_PRIVATE).getBoolean("nlenable", false));
		start = time(R.id.night_light_start, getSharedPreferences("deviceinfo", MODE_PRIVATE).getString("nlstart", "22:00"));
		// The stored end time carries a leading '-' (default "-06:00"); time strips it, so the
		// picker gets 6 and 0.
		end = time(R.id.night_light_end, getSharedPreferences("deviceinfo", MODE_PRIVATE).getString("nlend", "-06:00"));
	}

	private TimePicker time(int id, String hhmm) {
		TimePicker picker = (TimePicker) findViewById(id);
		// Expects hour and minute digits joined by ':', with any '-' marks removed before the
		// split.
		String[] parts = hhmm.replace("-", "").split(":");
		picker.setIs24HourView(true);
		picker.setHour(Integer.parseInt(parts[0]));
		picker.setMinute(Integer.parseInt(parts[1]));
		return picker;
	}

	/**
	 * Two decimal digits read as hex give a BCD byte: 7 becomes "07", and 23 becomes "23", which
	 * is byte 0x23.
	 */
	private static String bcd(int value) {
		return String.format("%02d", value);
	}

	@Override
	public void onClick(View v) {
		DrasanexDevice device = DeviceManager.getInstance().getCurrentDevice();
		if (v.getId() == R.id.header_right_btn && device != null) {
			// The arguments in order are the enable flag "01" or "00", the brightness as two hex
			// digits (the default 0x32 gives "32"), then the start hour, start minute, end hour
			// and end minute in BCD.
			device.write(ByteUtils.hexToBytes(new Command(CommandType.NIGHTLIGHT.code, new Object[] { enable.isChecked() ? "01" : "00",
					String.format("%02x", getSharedPreferences("deviceinfo", MODE_PRIVATE).getInt("nlbrightness", 0x32)),
					bcd(start.getHour()), bcd(start.getMinute()), bcd(end.getHour()), bcd(end.getMinute()) }).getValue()));
			// The settings are saved only when a lamp got the command, so back or a missing lamp
			// leaves them as they were. The end keeps its '-' prefix to match what onCreate reads.
			getSharedPreferences("deviceinfo", MODE_PRIVATE).edit().putBoolean("nlenable", enable.isChecked())
					.putString("nlstart", bcd(start.getHour()) + ":" + bcd(start.getMinute())).putString("nlend", "-" + bcd(end.getHour()) + ":" + bcd(end.getMinute())).apply();
		}
		finish();
	}
}
