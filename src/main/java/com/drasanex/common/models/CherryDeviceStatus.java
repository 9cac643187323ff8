/*
 * A Cherry lamp's status, with the fields parsed by SPPDeviceStatus from eleven bytes, plus a
 * getter for its colour as one int.
 */
package com.drasanex.common.models;

import android.graphics.Color;

/** The 11-byte status of a Cherry lamp, read as SPPDeviceStatus reads it. */
public class CherryDeviceStatus extends SPPDeviceStatus {

	public CherryDeviceStatus(byte onOff, byte mode, byte red, byte green, byte blue, byte white, byte lightness, byte ctH, byte ctL, byte tempInt, byte tempFrac) {
		super(onOff, mode, red, green, blue, white, lightness, ctH, ctL, tempInt, tempFrac);
	}

	public int getColor() {
		// Packs the three channels into an opaque ARGB int; the white channel is not part of it.
		return Color.rgb(getRed(), getGreen(), getBlue());
	}
}
