/*
 * Holds one alarm as plain values and gives it identity through its text: equals and hashCode both
 * go through toString, so two alarms match only when every field matches.
 */
package com.drasanex.common.models;

/**
 * One of a lamp's alarms. mode 1 runs once, 2 every day, 3 on the days of repeat ("1010100",
 * Monday first); on_off 1 or 3 switches the lamp on.
 */
public class TimerModel {

	int syncId, hour, minute, second, mode, gradual, on_off;
	boolean enable;
	String repeat;

	public TimerModel(int syncId, int hour, int minute, int second, int mode, int gradual, int on_off, boolean enable, String repeat) {
		this.syncId = syncId;
		this.hour = hour;
		this.minute = minute;
		this.second = second;
		this.mode = mode;
		this.gradual = gradual;
		this.on_off = on_off;
		this.enable = enable;
		this.repeat = repeat;
	}

	public int getSyncId() { return syncId; }
	public int getHour() { return hour; }
	public int getMinute() { return minute; }
	public int getSecond() { return second; }
	public int getMode() { return mode; }
	public int getGradual() { return gradual; }
	public int getOn_off() { return on_off; }
	public boolean isEnable() { return enable; }
	public String getRepeat() { return repeat; }

	/**
	 * Zero-padded hour and minute, e.g. hour 7 and minute 5 give "07:05".
	 */
	public String getName() {
		return String.format("%02d:%02d", hour, minute);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof TimerModel && toString().equals(o.toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	/**
	 * Every field goes into the text, e.g. sync id 3 at 07:05 with second 0 starts "3 07:05:0 ",
	 * which keeps equals and hashCode in step with each other.
	 */
	@Override
	public String toString() {
		return syncId + " " + getName() + ":" + second + " " + mode + " " + gradual + " " + on_off + " " + enable + " " + repeat;
	}
}
