/*
 * Launches ContainerActivity with different intents and checks which fragment fills its container:
 * login or search on a launcher start, help and the message screens by fragment_type, and the
 * screens their buttons lead to. Sign-in is driven through AuthorizeActivity's result, with
 * AsyncTasks run inline, and the stored profile is read back from shared preferences. Helpers idle
 * the main looper 300 ms after launching and before each fragment lookup, since fragment changes
 * only land once the looper runs.
 */
package com.drasanex.cherry.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.drasanex.cherry.R;
import com.drasanex.cherry.ui.fragment.CommonFragment;
import com.drasanex.cherry.ui.fragment.HelpFragment;
import com.drasanex.cherry.ui.fragment.LoginFragment;
import com.drasanex.cherry.ui.fragment.SearchFragment;
import com.drasanex.start.PhoneBluetooth;
import com.drasanex.start.StoredAccount;
import com.xiaomi.account.openauth.AuthorizeActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The phone app's entry: ContainerActivity as the launcher opens it, and its login and message screens. */
@RunWith(RobolectricTestRunner.class)
public class ContainerActivityTest {

	@Before
	public void phone() {
		// Frames wait for the test: the search screen's particles never stop, and would move the clock on.
		ShadowChoreographer.setPaused(true);
		// Every test starts with PhoneBluetooth run; only some also run StoredAccount.
		new PhoneBluetooth().run();
	}

	@After
	public void noAccount() {
		// Clears the account name a sign-in test sets, so later tests get a sign-in that stores
		// nothing.
		System.clearProperty("xiaomi.account");
	}

	private static ContainerActivity launch(Intent intent) {
		ActivityController<ContainerActivity> controller = Robolectric.buildActivity(ContainerActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		return controller.get();
	}

	private static ContainerActivity launch() {
		return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	private static Fragment shown(ContainerActivity activity) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void firstStartShowsLoginAndStoredAccountShowsSearch() {
		assertTrue(shown(launch()) instanceof LoginFragment);
		new StoredAccount().run();
		assertTrue(shown(launch()) instanceof SearchFragment);
	}

	@Test
	public void skipOpensSearch() {
		ContainerActivity activity = launch();
		activity.jump(null);
		assertTrue(shown(activity) instanceof SearchFragment);
	}

	private static void signIn(ContainerActivity activity) throws Exception {
		// AsyncTasks run on the calling thread, so work started by login finishes before the next
		// line.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		activity.login(null);
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(AuthorizeActivity.class.getName(), request.intent.getComponent().getClassName());
		// The sign-in screen is set up from the same request intent, and its result code and data
		// are handed back to the container as if it had finished.
		Activity signIn = Robolectric.buildActivity(AuthorizeActivity.class, request.intent).setup().get();
		shadowOf(activity).receiveResult(request.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
		// Lets the container act on the result before the test reads preferences.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	@Test
	public void signInStoresTheRunsAccountAndOpensSearch() throws Exception {
		// Set before launch; the sign-in then returns this name, which is stored as
		// data.miliaoNick in the userinfo JSON.
		System.setProperty("xiaomi.account", "Alice");
		ContainerActivity activity = launch();
		signIn(activity);
		String profile = activity.getSharedPreferences("userData", Context.MODE_PRIVATE).getString("userinfo", null);
		assertEquals("Alice", new JSONObject(profile).getJSONObject("data").getString("miliaoNick"));
		assertTrue(shown(activity) instanceof SearchFragment);
	}

	@Test
	public void cancelledSignInStaysOnLogin() throws Exception {
		// No name is set here, so the sign-in result carries no account, nothing is stored and
		// login stays on screen.
		ContainerActivity activity = launch();
		signIn(activity);
		assertNull(activity.getSharedPreferences("userData", Context.MODE_PRIVATE).getString("userinfo", null));
		assertTrue(shown(activity) instanceof LoginFragment);
	}

	@Test
	public void registerAndPrivacyLinkOpenTheirScreens() {
		ContainerActivity activity = launch();
		activity.reg(null);
		assertEquals(RegeistActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.secret(null);
		// secret opens a VIEW intent for a fixed page rather than a screen of the app.
		Intent privacy = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, privacy.getAction());
		assertEquals("http://www.miui.com/res/doc/privacy/cn.html", privacy.getDataString());
	}

	@Test
	public void helpShowsTheAppVersion() {
		ContainerActivity activity = launch(new Intent().putExtra("fragment_type", 2));
		assertTrue(shown(activity) instanceof HelpFragment);
		// The version line must start with the app's version name followed by its code in
		// brackets.
		assertTrue(text(activity, R.id.version_info).startsWith("软件版本: 1.0.0 (1)"));
	}

	@Test
	public void anIntentThatComesWhilePausedShowsItsScreenOnResume() {
		ActivityController<ContainerActivity> controller = Robolectric.buildActivity(ContainerActivity.class, new Intent()).setup();
		controller.pause().newIntent(new Intent().putExtra("fragment_type", 2)).resume();
		assertTrue(shown(controller.get()) instanceof HelpFragment);
	}

	@Test
	public void messageScreensShowTheirTextsAndButtons() {
		// Each row pairs a fragment_type with the title string its message screen shows.
		int[][] types = { { 1, R.string.no_device_found_title }, { 3, R.string.setting_rebind_title }, { 4, R.string.unable_bind },
				{ 5, R.string.setting_rebind_title_recovery }, { 8, R.string.setting_rebind_title_no_connect } };
		ContainerActivity activity = launch(new Intent().putExtra("fragment_type", 1));
		for (int[] type : types) {
			// onNewIntent is called directly, so one activity is reused for every type.
			activity.onNewIntent(new Intent().putExtra("fragment_type", type[0]));
			assertTrue(shown(activity) instanceof CommonFragment);
			assertEquals(activity.getString(type[1]), text(activity, R.id.common_fragment_title));
		}
		activity.onNewIntent(new Intent().putExtra("fragment_type", 1));
		// Idles so the new fragment's buttons exist before they are looked up.
		shown(activity);
		// On the no-device screen the second button opens help and the first starts a new search;
		// on the type 8 screen the second button starts a search.
		activity.findViewById(R.id.common_fragment_btn2).performClick();
		assertTrue(shown(activity) instanceof HelpFragment);
		activity.onNewIntent(new Intent().putExtra("fragment_type", 1));
		shown(activity);
		activity.findViewById(R.id.common_fragment_btn1).performClick();
		assertTrue(shown(activity) instanceof SearchFragment);
		activity.onNewIntent(new Intent().putExtra("fragment_type", 8));
		shown(activity);
		activity.findViewById(R.id.common_fragment_btn2).performClick();
		assertTrue(shown(activity) instanceof SearchFragment);
	}
}
