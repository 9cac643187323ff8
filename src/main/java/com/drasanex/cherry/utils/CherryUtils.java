/*
 * Builds the Cherry lamp's command packets as Command objects whose arguments are two-digit hex
 * strings. Every number passes through hex(), and brightness also passes through level(). It also
 * holds small logging, status-bar, dp and weekday-text helpers used across the UI.
 */
package com.drasanex.cherry.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.drasanex.common.models.Command;
import com.drasanex.common.models.type.CommandType;

import java.text.DateFormatSymbols;

/**
 * The app's own helper: the Cherry lamp's command packets, logging and small UI
 * helpers. A brightness or temperature of -1 (or above 100 for brightness) keeps the lamp's value:
 * it goes out as 0.
 */
public class CherryUtils {

	/**
	 * Every log line uses the tag "cherry", so one logcat filter shows them all.
	 */
	public static void log(String msg) {
		Log.d("cherry", msg);
	}

	/** Dark status-bar text on light screens. */
	public static void setDarkStatusBarText(boolean dark, Activity activity) {
		View decor = activity.getWindow().getDecorView();
		int flags = decor.getSystemUiVisibility();
		// Only the light-status-bar bit is set or cleared; the other system UI flags are kept as
		// they were.
		decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
	}

	public static int dpToPx(Context context, float dp) {
		return (int) dpToPxFloat(context, dp);
	}

	public static float dpToPxFloat(Context context, float dp) {
		// The added 0.5 makes dpToPx's int cast round to nearest: 10 dp at density 2.625 gives
		// 26.75, which is stored as 26.
		return dp * context.getResources().getDisplayMetrics().density + 0.5f;
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** The weekdays of a repeat mask ("1010100", Monday first), e.g. "Mon Wed Fri". */
	public static String weekdayText(Context context, String repeat) {
		// getShortWeekdays is indexed from Sunday at 1 to Saturday at 7, so mask index i maps to
		// i+2 and the last index (Sunday) maps to 1; "1010100" gives Mon, Wed, Fri in an English
		// locale. Characters after the seventh are ignored.
		String[] days = new DateFormatSymbols().getShortWeekdays();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < repeat.length() && i < 7; i++) {
			if (repeat.charAt(i) == '1') {
				sb.append(sb.length() > 0 ? " " : "").append(days[i == 6 ? 1 : i + 2]);
			}
		}
		return sb.toString();
	}

	private static String hex(int value) {
		// Only the low byte is kept: 300 is 0x12c, which becomes "2c", and -1 becomes "ff".
		return String.format("%02x", value & 0xff);
	}

	private static int level(int value) {
		// 50 stays 50, while -1 and 101 both become 0.
		return value < 0 || value > 100 ? 0 : value;
	}

	/** Status query. */
	public static Command statusPacket() {
		return new Command(CommandType.STATUS.code, new Object[0]);
	}

	public static Command powerPacket(boolean on) {
		// "01" switches the lamp on and "02" switches it off.
		return new Command(CommandType.POWER.code, new Object[] { on ? "01" : "02" });
	}

	public static Command colorPacket(int color, int brightness) {
		// Arguments are red, green, blue, a fixed "00", then the brightness.
		return new Command(CommandType.COLOR.code, new Object[] { hex(Color.red(color)), hex(Color.green(color)), hex(Color.blue(color)), "00", hex(level(brightness)) });
	}

	/** Colour temperature in kelvin. */
	public static Command temperaturePacket(int temperature, int brightness) {
		// The kelvin value is sent high byte first: 4000 gives "0f" then "a0"; a negative value is
		// sent as 0.
		return new Command(CommandType.TEMPERATURE.code, new Object[] { hex(Math.max(temperature, 0) >> 8), hex(Math.max(temperature, 0)), hex(level(brightness)) });
	}

	/** Mode switch: mode 1 sunshine, 3 colour (with the colour or the temperature of that mode). */
	public static Command modePacket(int mode, int flag, int kind, int color, int temperature, int brightness) {
		return new Command(CommandType.MODE.code, new Object[] { hex(mode), hex(flag), hex(kind), hex(Color.red(color)), hex(Color.green(color)), hex(Color.blue(color)), hex(Math.max(temperature, 0) >> 8), hex(Math.max(temperature, 0)), hex(level(brightness)) });
	}

	/** A colour flow of up to four colours, each held for the given seconds. */
	public static Command flowPacket(int[] colors, int seconds) {
		// Four header values plus three per colour, with at most four colours: two colours give 10
		// arguments. An empty array sends a count of "00" and no colours.
		Object[] args = new Object[4 + 3 * Math.min(colors.length, 4)];
		args[0] = hex(2);
		// Header is a fixed "02", a fixed "01", the hold time and the colour count; the hold time
		// keeps only its low byte.
		args[1] = "01";
		args[2] = hex(seconds);
		args[3] = hex(Math.min(colors.length, 4));
		for (int i = 0; i < colors.length && i < 4; i++) {
			args[4 + 3 * i] = hex(Color.red(colors[i]));
			args[5 + 3 * i] = hex(Color.green(colors[i]));
			args[6 + 3 * i] = hex(Color.blue(colors[i]));
		}
		return new Command(CommandType.SIMPLECOLORFLOW.code, args);
	}

	/**
	 * An alarm: its slot, time, mode, days (mode 1: the day of the month, mode 2: "00", mode 3: one
	 * "1"/"0" per weekday, Monday first), gradual, on_off and whether it is enabled.
	 */
	public static Command alarmPacket(int syncId, int hour, int minute, int second, int mode, String[] states, int gradual, int on_off, boolean delete, boolean enable) {
		int days = 0;
		// In mode 3 weekday i sets bit i: {"1","0","1"} gives 5, sent as "05".
		if (mode == 3) {
			for (int i = 0; i < states.length; i++) {
				days |= "1".equals(states[i]) ? 1 << i : 0;
			}
		} else {
			// Other modes send states[0] as a number, so it must parse as an integer and the array
			// must not be empty.
			days = Integer.parseInt(states[0]);
		}
		// The enable flag goes before the days and the delete flag comes last.
		return new Command(CommandType.ALARM.code, new Object[] { hex(syncId), hex(hour), hex(minute), hex(second), hex(mode), hex(gradual), hex(on_off), enable ? "01" : "00", hex(days), delete ? "01" : "00" });
	}

	/** Beacon off. */
	public static Command beaconOffPacket() {
		return new Command(CommandType.BEACON.code, new Object[] { "00" });
	}
}
