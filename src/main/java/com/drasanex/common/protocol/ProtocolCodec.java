/*
 * Turns the raw bytes of an alarm notification into a TimerModel.
 */
package com.drasanex.common.protocol;

import com.drasanex.common.models.TimerModel;

/**
 * Reads an alarm notification: sync id, hour, minute, second, mode, gradual, on_off, enabled, and
 * the repeat days as bits (bit 0 Monday).
 */
public class ProtocolCodec {

	/**
	 * Needs at least nine bytes; each field is read unsigned (0 to 255), enabled is any non-zero
	 * byte, and a repeat byte of 0x15 gives "1010100".
	 */
	public static TimerModel parseTimer(byte[] v) {
		StringBuilder repeat = new StringBuilder();
		for (int day = 0; day < 7; day++) {
			repeat.append((v[8] >> day & 1) == 1 ? '1' : '0');
		}
		return new TimerModel(v[0] & 0xff, v[1] & 0xff, v[2] & 0xff, v[3] & 0xff, v[4] & 0xff, v[5] & 0xff, v[6] & 0xff, v[7] != 0, repeat.toString());
	}
}
