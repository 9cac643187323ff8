/*
 * Converts between bytes and lowercase hex text, and turns bytes into UTF-8 text, for building and
 * reading lamp packets.
 */
package com.drasanex.common.utils;

import java.nio.charset.StandardCharsets;

/** Hex and byte conversions for the lamp's packets. */
public class ByteUtils {

	public static String bytesToHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(byteToHex(b));
		}
		return sb.toString();
	}

	public static String byteToHex(byte b) {
		// Masking makes the byte unsigned, so -1 gives "ff" rather than a sign.
		return String.format("%02x", b & 0xff);
	}

	public static byte[] hexToBytes(String hex) {
		// Two digits per byte, e.g. "4340" gives 0x43, 0x40; an odd last digit is dropped, and
		// non-hex digits throw NumberFormatException.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	/** UTF-8 text of the hex string, or null when it is no hex. */
	public static String hexToString(String hex) {
		try {
			return new String(hexToBytes(hex), StandardCharsets.UTF_8);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** The bytes as text, up to the first zero byte. */
	public static String bytesToString(byte[] bytes) {
		int end = 0;
		while (end < bytes.length && bytes[end] != 0) {
			end++;
		}
		return new String(bytes, 0, end, StandardCharsets.UTF_8);
	}

	public static short toShort(byte high, byte low) {
		// High byte first, e.g. 0x01 and 0xF4 give 500; a high byte from 0x80 up gives a negative
		// short.
		return (short) (((high & 0xff) << 8) | (low & 0xff));
	}
}
