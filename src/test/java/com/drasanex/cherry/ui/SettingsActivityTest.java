package com.drasanex.cherry.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.drasanex.cherry.R;
import com.drasanex.cherry.widget.ConfirmDialog;
import com.drasanex.start.ConnectedLamp;
import com.drasanex.start.PhoneBluetooth;
import com.drasanex.start.StoredAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.BluetoothLamp;
import standin.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings against the simulated lamp and the app's server: rename, update checks, leaving the lamp, log out, the band row. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	final CloudServer server = new CloudServer();
	BluetoothLamp lamp;

	@Before
	public void connected() {
		new PhoneBluetooth().run();
		// StoredAccount runs here, unlike in the other lamp tests, so the account row has an
		// account to log out.
		new StoredAccount().run();
		new BluetoothLamp().run();
		lamp = BluetoothLamp.lamps.get(0);
		server.run();
	}

	@After
	public void stop() {
		server.stop();
		System.clearProperty("cherry.server");
	}

	/** Runs the main looper in step with the app's own threads (paced writes, HTTP) until done, for at most 60 s of its clock. */
	static void until(BooleanSupplier done) throws InterruptedException {
		// 600 steps of a 30 ms sleep and 100 ms of looper time, about 18 s of real time at most.
		// It returns quietly at the limit, so callers assert the condition afterwards.
		steps(600, 30, done);
	}

	/** Two seconds, of the app's clock and of real time: the lamp has its answers in. */
	static void settle() throws InterruptedException {
		// A condition that is never true runs all 20 steps.
		steps(20, 100, () -> false);
	}

	private static void steps(int most, int sleep, BooleanSupplier done) throws InterruptedException {
		// The condition is checked before every step, so one that is already true costs no sleep
		// and no looper time.
		for (int i = 0; i < most && !done.getAsBoolean(); i++) {
			Thread.sleep(sleep);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	static <T extends Activity> T open(Class<T> screen) throws InterruptedException {
		return open(screen, new Intent());
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) throws InterruptedException {
		// ConnectedLamp runs again on every open, so each screen built here starts from a
		// connected lamp.
		new ConnectedLamp().run();
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		settle();
		return activity;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void renamesTheLampAndChecksForUpdates() throws Exception {
		SettingsActivity settings = open(SettingsActivity.class);
		assertEquals("1.2.6", text(settings, R.id.fw_update_sub));
		assertEquals("1.1.0 ↑", text(settings, R.id.sw_update_sub));

		settings.findViewById(R.id.my_lamp).performClick();
		ConfirmDialog rename = (ConfirmDialog) ShadowDialog.getLatestDialog();
		rename.setContent("Bedside lamp of Alice");
		// The dialog's OK is clicked by its label through ColorflowModeActivityTest.click. The new
		// name must reach both the lamp and the sub-line.
		ColorflowModeActivityTest.click(rename, "OK");
		until(() -> lamp.name.equals("Bedside lamp of Alice"));
		assertEquals("Bedside lamp of Alice", lamp.name);
		assertEquals("Bedside lamp of Alice", text(settings, R.id.lamp_name_sub));

		settings.findViewById(R.id.fw_update).performClick();
		// The update check answers later, so the test waits with peek, which leaves the intent
		// queued, and then takes it.
		until(() -> shadowOf(settings).peekNextStartedActivity() != null);
		Intent update = shadowOf(settings).getNextStartedActivity();
		assertEquals(FWUpdateActivity.class.getName(), update.getComponent().getClassName());
		assertEquals("2.2.18", update.getBundleExtra("fwinfo").getString("version"));

		settings.findViewById(R.id.setting_sw_update).performClick();
		// getLatestDialog still returns the rename dialog until the new one shows, so the test
		// waits for a ConfirmDialog that is a different one.
		until(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog() != rename);
		ColorflowModeActivityTest.click(ShadowDialog.getLatestDialog(), settings.getString(R.string.fw_update_now));
		assertEquals("http://api.example/download/cherry-1.1.0.apk", shadowOf(settings).getNextStartedActivity().getDataString());

		// With the server unreachable, the firmware check ends in the network-error toast.
		System.setProperty("cherry.server", "http://127.0.0.1:1");
		settings.findViewById(R.id.fw_update).performClick();
		until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(settings.getString(R.string.feedback_network_err), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newestFirmwareIsUpToDate() throws Exception {
		// With the lamp already on the newest version, the check shows the up-to-date toast and
		// starts nothing.
		lamp.version = "2.2.18";
		SettingsActivity settings = open(SettingsActivity.class);
		settings.findViewById(R.id.fw_update).performClick();
		until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(settings.getString(R.string.fw_up_to_date), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(settings).getNextStartedActivity());
	}

	@Test
	public void disconnectUnbindAndResetReachTheLampLogOutAndTheBandRow() throws Exception {
		SettingsActivity settings = open(SettingsActivity.class);
		// Six calls on the connection row make the band row visible; only the state after the
		// sixth is checked.
		for (int i = 0; i < 6; i++) {
			settings.connectionClick(null);
		}
		assertEquals(View.VISIBLE, settings.findViewById(R.id.mi_band).getVisibility());
		settings.findViewById(R.id.my_account).performClick();
		ColorflowModeActivityTest.click(ShadowDialog.getLatestDialog(), "OK");
		assertEquals(settings.getString(R.string.setting_login), text(settings, R.id.account_sub));

		settings.findViewById(R.id.disconnect_bt).performClick();
		ColorflowModeActivityTest.click(ShadowDialog.getLatestDialog(), "OK");
		until(() -> !lamp.connected);
		assertFalse(lamp.connected);
		// Each lamp action ends by starting a screen with a different fragment_type extra: 8 after
		// disconnect, 3 after unbind, 5 after reset.
		assertEquals(8, shadowOf(settings).getNextStartedActivity().getIntExtra("fragment_type", 0));

		// Disconnect leaves the lamp's authorised list in place; only unbind must empty it.
		assertFalse(lamp.authorised.isEmpty());
		settings = open(SettingsActivity.class);
		settings.findViewById(R.id.unbind).performClick();
		// Cancel comes first and must change nothing, so the click with the confirm label is what
		// unbinds. Reset below follows the same pattern and clears the first alarm row.
		ColorflowModeActivityTest.click(ShadowDialog.getLatestDialog(), settings.getString(R.string.dialog_cancel));
		settings.findViewById(R.id.unbind).performClick();
		ColorflowModeActivityTest.click(ShadowDialog.getLatestDialog(), settings.getString(R.string.setting_unbind_btn_text));
		until(() -> !lamp.connected);
		assertTrue(lamp.authorised.isEmpty());
		assertEquals(3, shadowOf(settings).getNextStartedActivity().getIntExtra("fragment_type", 0));

		settings = open(SettingsActivity.class);
		settings.findViewById(R.id.setting_recovery).performClick();
		ColorflowModeActivityTest.click(ShadowDialog.getLatestDialog(), settings.getString(R.string.dialog_cancel));
		settings.findViewById(R.id.setting_recovery).performClick();
		ColorflowModeActivityTest.click(ShadowDialog.getLatestDialog(), settings.getString(R.string.recovery_btn_text));
		until(() -> !lamp.connected);
		assertEquals(null, lamp.alarms[0]);
		assertEquals(5, shadowOf(settings).getNextStartedActivity().getIntExtra("fragment_type", 0));
	}
}
