/*
 * A plain holder for a lamp's night-light setting, with 24-hour start and end times held as
 * separate hour and minute fields.
 */
package com.drasanex.common.models;

/** The night-light setting of a lamp: on or off, its brightness and the hours it runs. */
public class CherryNightLight {

	public boolean enable;
	public int brightness;
	public int startHour;
	public int startMinute;
	public int endHour;
	public int endMinute;

	public CherryNightLight(boolean enable, int brightness, int startHour, int startMinute, int endHour, int endMinute) {
		this.enable = enable;
		this.brightness = brightness;
		this.startHour = startHour;
		this.startMinute = startMinute;
		this.endHour = endHour;
		this.endMinute = endMinute;
	}
}
