/*
 * Builds a lamp packet's hex text by joining the code and each argument's toString, then padding
 * with '0'.
 */
package com.drasanex.common.models;

/**
 * One 18-byte lamp packet as hex: the 2-byte code (a CommandType) followed by its arguments,
 * each a hex string, zero-padded to 36 digits.
 */
public class Command {

	private final String value;

	public Command(String code, Object[] args) {
		StringBuilder sb = new StringBuilder(code);
		for (Object arg : args) {
			sb.append(arg);
		}
		// For example, a 4-digit code with one 12-digit argument gets 20 zeros appended.
		while (sb.length() < 36) {
			sb.append('0');
		}
		value = sb.toString();
	}

	public String getValue() {
		return value;
	}
}
