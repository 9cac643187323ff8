/*
 * Decodes one status reply into readable values. Colour channels and lightness become ints from 0
 * to 255, two bytes combine into a colour temperature, and a whole part plus tenths form a float
 * temperature. All values are set in the constructor and only read afterwards.
 */
package com.drasanex.common.models;

public class SPPDeviceStatus {

	private int blue;
	private int colorTemperture;
	private int green;
	private int lightness;
	private byte mode;
	private byte on_off_status;
	private int red;
	private float temperture;
	private int white;

	private byte colorTempertureH;

	private byte colorTempertureL;

	private byte tempertureInteger;

	private byte temperturFraction;

	public SPPDeviceStatus(byte on_off_status, byte mode, byte red, byte green, byte blue, byte white, byte lightness, byte colorTempertureH, byte colorTempertureL, byte tempertureInteger, byte temperturFraction) {
		this.on_off_status = on_off_status;
		this.mode = mode;
		// Masking removes the sign of Java's signed bytes: (byte) 0xFF, which is -1, becomes 255.
		this.red = (red & 0xff);
		this.green = (green & 0xff);
		this.blue = (blue & 0xff);
		this.white = (white & 0xff);
		this.lightness = (lightness & 0xff);
		this.colorTempertureH = colorTempertureH;
		this.colorTempertureL = colorTempertureL;
		// The high byte is multiplied by 256 and the unsigned low byte is added: H 0x12 and L 0xC8
		// give 18 * 256 + 200 = 4808.
		this.colorTemperture = (colorTempertureH << 8) + (0xff & colorTempertureL);
		this.tempertureInteger = tempertureInteger;
		this.temperturFraction = temperturFraction;
		// Whole degrees and tenths: 25 and 5 give 25.5.
		this.temperture = tempertureInteger + temperturFraction / 10f;
	}

	public int getBlue() {
		return blue;
	}

	public int getColorTemperture() {
		return colorTemperture;
	}

	public int getGreen() {
		return green;
	}

	public int getLightness() {
		return lightness;
	}

	public byte getMode() {
		return mode;
	}

	/**
	 * True only for the byte value 1; 0 and every other value read as off.
	 */
	public boolean getOn_off_status() {
		return on_off_status == (byte) 1;
	}

	public int getRed() {
		return red;
	}

	public float getTemperture() {
		return temperture;
	}

	public int getWhite() {
		return white;
	}

	@Override
	public String toString() {
		// Prints the raw byte fields as signed numbers next to the decoded ints.
		return on_off_status + " mode = " + mode + " red = " + red + " green = " + green + " blue = " + blue + " white = " + white + " lightness = " + lightness + " " + colorTempertureH + " " + colorTempertureL + " " + tempertureInteger + " " + temperturFraction + "===>" + colorTemperture + " ";
	}
}
