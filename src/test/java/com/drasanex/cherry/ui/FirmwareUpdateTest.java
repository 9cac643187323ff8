package com.drasanex.cherry.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drasanex.cherry.R;
import com.drasanex.start.PhoneBluetooth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BluetoothLamp;
import standin.CloudServer;

import static com.drasanex.cherry.ui.SettingsActivityTest.text;
import static com.drasanex.cherry.ui.SettingsActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The firmware update over Bluetooth: the server's image in OTA chunks, checked by the lamp's CRC. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {

	final CloudServer server = new CloudServer();
	BluetoothLamp lamp;

	@Before
	public void lamp() {
		new PhoneBluetooth().run();
		new BluetoothLamp().run();
		// The test takes the first entry of the list as the lamp it just started.
		lamp = BluetoothLamp.lamps.get(0);
		server.run();
	}

	@After
	public void stop() {
		server.stop();
		System.clearProperty("cherry.server");
	}

	/**
	 * Opens the release-note screen with a fwinfo Bundle and checks its note. It calls
	 * fwUpdate(null) directly, with no view, then builds the progress screen itself from the
	 * intent the note screen started.
	 */
	private UpdateProgressActivity update() throws InterruptedException {
		Bundle info = new Bundle();
		info.putString("version", "2.2.18");
		info.putString("releasenote", "Smoother colour flows");
		info.putString("fileurl", "http://api.example/download/lamp-2.2.18.bin");
		FWUpdateActivity note = SettingsActivityTest.open(FWUpdateActivity.class, new Intent().putExtra("fwinfo", info));
		assertEquals("Smoother colour flows", text(note, R.id.fw_last_version_info));
		note.fwUpdate(null);
		Intent next = shadowOf(note).getNextStartedActivity();
		return Robolectric.buildActivity(UpdateProgressActivity.class, next).setup().get();
	}

	@Test
	public void imageIsSentInChunksAndTheLampTakesIt() throws Exception {
		UpdateProgressActivity ota = update();
		// until() stops without failing when its steps run out, so a timeout shows up in the
		// assertions below.
		until(() -> ota.finished);
		assertEquals(View.VISIBLE, ota.findViewById(R.id.update_complete).getVisibility());
		// Both the lamp's image size and its version are checked, so a run that only looks
		// finished on screen still fails.
		assertEquals(63, lamp.image.size());
		assertEquals("2.2.18", lamp.version);
	}

	@Test
	public void crcMismatchLostConnectionAndNoImageEndInFailure() throws Exception {
		// badChunk 7 makes the lamp reject that chunk. The version must stay at 1.2.6, the lamp's
		// version before any update.
		lamp.badChunk = 7;
		UpdateProgressActivity ota = update();
		String failed = ota.getString(R.string.fw_ota_failure);
		until(() -> text(ota, R.id.progress_num).equals(failed));
		assertEquals(failed, text(ota, R.id.progress_num));
		assertEquals("1.2.6", lamp.version);

		// Resets the lamp for the second case: no bad chunk and an empty image. The lamp is
		// dropped and given settle()'s two seconds before the next run.
		lamp.badChunk = -1;
		lamp.image.clear();
		lamp.drop();
		SettingsActivityTest.settle();
		UpdateProgressActivity lost = update();
		// Waiting for more than ten entries makes the drop happen mid-transfer rather than before
		// the first chunk.
		until(() -> lamp.image.size() > 10);
		lamp.drop();
		until(() -> text(lost, R.id.progress_num).equals(failed));
		assertEquals(failed, text(lost, R.id.progress_num));
		assertEquals("1.2.6", lamp.version);

		// Nothing listens on port 1 of the loopback address, so the app's server calls fail; the
		// teardown clears the property.
		System.setProperty("cherry.server", "http://127.0.0.1:1");
		UpdateProgressActivity unreachable = update();
		until(() -> text(unreachable, R.id.progress_num).equals(failed));
		assertEquals(failed, text(unreachable, R.id.progress_num));
	}

	@Test
	public void tryAgainAfterAFailureSendsTheImageAgain() throws Exception {
		lamp.badChunk = 7;
		UpdateProgressActivity ota = update();
		String failed = ota.getString(R.string.fw_ota_failure);
		until(() -> text(ota, R.id.progress_num).equals(failed));
		lamp.badChunk = -1;
		// The retry runs on the same screen after the failure, and the lamp must still end on the
		// new version.
		ota.tryAgain(null);
		until(() -> ota.finished);
		assertEquals("2.2.18", lamp.version);
	}
}
