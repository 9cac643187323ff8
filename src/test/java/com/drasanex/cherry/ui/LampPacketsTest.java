/*
 * Checks the lamp packet code by building packets and reading them back: alarm packets go through
 * CherryUtils.alarmPacket and then ProtocolCodec.parseTimer, a status reading goes through
 * CherryDeviceStatus, and the firmware-update steps run on an UpdateProgressActivity. That
 * activity's device is replaced by one that records the first four bytes of each OTA write, so the
 * test can check the order and content of the packets sent.
 */
package com.drasanex.cherry.ui;

import android.os.Looper;

import com.drasanex.cherry.utils.CherryUtils;
import com.drasanex.common.models.BluetoothLEDevice;
import com.drasanex.common.models.CherryDeviceStatus;
import com.drasanex.common.models.Response;
import com.drasanex.common.models.TimerModel;
import com.drasanex.common.protocol.ProtocolCodec;
import com.drasanex.common.utils.ByteUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The rules the alarm, status and firmware-update jobs rest on: alarm packets, the status reading, OTA packets and the image check. */
@RunWith(RobolectricTestRunner.class)
public class LampPacketsTest {

	@Test
	public void alarmPacketsCarryDaysAndTheEnableFlagAndReadBack() {
		String weekdays = CherryUtils.alarmPacket(3, 6, 45, 0, 3, new String[] { "1", "0", "1", "0", "1", "0", "0" }, 1, 2, false, true).getValue();
		// The expected value is 36 hex digits, 18 bytes, so copyOfRange(2, 18) below hands
		// parseTimer the last 16 bytes.
		assertEquals("435803062d00030102011500" + "000000000000", weekdays);
		TimerModel timer = ProtocolCodec.parseTimer(Arrays.copyOfRange(ByteUtils.hexToBytes(weekdays), 2, 18));
		// The repeat string reads back as the seven day flags joined in order, and the name reads
		// back as the zero-padded hour and minute.
		assertEquals("1010100", timer.getRepeat());
		assertEquals(3, timer.getMode());
		assertEquals("06:45", timer.getName());

		String once = CherryUtils.alarmPacket(1, 7, 0, 0, 1, new String[] { "15" }, 0, 1, false, false).getValue();
		// Only the first 24 hex digits are checked. This alarm, built with false as its last
		// argument, must parse back as not enabled.
		assertEquals("435801070000010001000f00", once.substring(0, 24));
		assertFalse(ProtocolCodec.parseTimer(Arrays.copyOfRange(ByteUtils.hexToBytes(once), 2, 18)).isEnable());
	}

	@Test
	public void aStatusReadingGivesTheLampsTemperature() {
		// Of the eleven status bytes, the last two are 25 and 5, and the reading expected is 25.5.
		// The 0.001 tolerance allows for float rounding.
		assertEquals(25.5f, new CherryDeviceStatus((byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 50, (byte) 0x0c, (byte) 0x80, (byte) 25, (byte) 5).getTemperture(), 0.001f);
	}

	@Test
	public void otaPacketsAndTheImageSumAsTheLampAnswersIt() {
		final List<String> sent = new ArrayList<String>();
		UpdateProgressActivity ota = new UpdateProgressActivity();
		ota.device = new BluetoothLEDevice() {
			@Override
			public void OTAWrite(byte[] value) {
				// Each write keeps only its first 8 hex digits, which is the part the packet list
				// below compares.
				sent.add(ByteUtils.bytesToHex(value).substring(0, 8));
			}
		};
		ota.requestOta(2);
		ota.syncState.syncId = 0x012a;
		UpdateProgressActivity.sendWriteFlash(ota);
		ota.versionBytes = new String[] { "22", "18" };
		UpdateProgressActivity.sendOtaEnd(ota);
		// The sync id 0x012a and the version strings "22" and "18" show up in order at the end of
		// the second and third packets.
		assertEquals(Arrays.asList("80010200", "8005012a", "80072218"), sent);

		// 200 bytes of 0xff add up to 51000, 0xc738: above 0x7fff the lamp's answer still matches.
		Arrays.fill(ota.fileBuffer, 0, 200, (byte) 0xff);
		ota.fileLength = 200;
		Response crc = new Response();
		crc.id = "C8:0F:10:01:00:00";
		crc.type = "8104";
		// The answer's type matches the first four digits of its value, which then carries the sum
		// 0xc738. It is padded to 36 hex digits.
		crc.value = new String[] { "8104c738" + "0000000000000000000000000000" };
		ota.onResponse(crc);
		// Idling the main looper runs the work that has been queued there, so that any write
		// following the answer is recorded before the list is checked.
		shadowOf(Looper.getMainLooper()).idle();
		// A matching sum makes the activity send the same packet that sendWriteFlash produced for
		// sync id 0x012a, as the fourth entry.
		assertEquals(Arrays.asList("80010200", "8005012a", "80072218", "8005012a"), sent);
	}
}
