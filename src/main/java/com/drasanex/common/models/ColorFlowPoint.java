/*
 * One colour-flow step that can travel in a Parcel, as in the "colors" list the main screen
 * receives. createFromParcel must read brightness, colour and time in the same order writeToParcel
 * writes them.
 */
package com.drasanex.common.models;

import android.os.Parcel;
import android.os.Parcelable;

/** One step of a colour flow: colour, brightness and how long it lasts. */
public class ColorFlowPoint implements Parcelable {

	public int brightness;
	public int color;
	public short time;

	public static final Creator<ColorFlowPoint> CREATOR = new Creator<ColorFlowPoint>() {
		@Override
		public ColorFlowPoint createFromParcel(Parcel in) {
			ColorFlowPoint point = new ColorFlowPoint();
			point.brightness = in.readInt();
			point.color = in.readInt();
			// Time travels as an int and is narrowed back to short, so its value is unchanged.
			point.time = (short) in.readInt();
			return point;
		}

		@Override
		public ColorFlowPoint[] newArray(int size) {
			return new ColorFlowPoint[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Changing this order must be matched in createFromParcel, or fields are read into the
		// wrong members.
		out.writeInt(brightness);
		out.writeInt(color);
		out.writeInt(time);
	}
}
