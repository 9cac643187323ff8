/*
 * Checks two screens built straight from intents in Robolectric, with no lamp or server: the
 * disconnect message screen and the login screen. Both tests read, through the shadow, the intent
 * the screen started and check that the screen finished. The second test runs StoredAccount
 * between two builds, which changes the login screen's start-up path.
 */
package com.drasanex.cherry.ui;

import android.content.Intent;
import android.widget.TextView;

import com.drasanex.cherry.R;
import com.drasanex.start.StoredAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens that only an intent starts: the message screen and the older login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartedByIntentTest {

	@Test
	public void disconnectedShowsItsExtrasAndSearchesAgainInAFreshTask() {
		DisconnectedActivity activity = Robolectric.buildActivity(DisconnectedActivity.class,
				new Intent().putExtra("title", "Lost").putExtra("info", "Out of reach")).setup().get();
		// Title and info come only from the intent extras; the button label is the app's own
		// string.
		assertEquals("Lost", ((TextView) activity.findViewById(R.id.no_connect_title)).getText().toString());
		assertEquals("Out of reach", ((TextView) activity.findViewById(R.id.no_connect_title_info)).getText().toString());
		assertEquals(activity.getString(R.string.disconnected_btn), ((TextView) activity.findViewById(R.id.no_connect_btn)).getText().toString());
		activity.findViewById(R.id.no_connect_btn).performClick();
		Intent search = shadowOf(activity).getNextStartedActivity();
		assertEquals(7, search.getIntExtra("fragment_type", 0));
		// Starting with clear-task and new-task together replaces the current task instead of
		// stacking the search on it.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, search.getFlags());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void loginScreenSkipsToSearchAndGoesThereAtOnceWithAStoredAccount() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// jump(null) is called with no view, as its button would, and leads to the same
		// fragment_type 7 as the disconnect button.
		login.jump(null);
		assertEquals(7, shadowOf(login).getNextStartedActivity().getIntExtra("fragment_type", 0));
		assertTrue(login.isFinishing());

		new StoredAccount().run();
		// With an account stored, the login screen starts ContainerActivity during setup and
		// finishes without any click.
		LoginActivity stored = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(ContainerActivity.class.getName(), shadowOf(stored).getNextStartedActivity().getComponent().getClassName());
		assertTrue(stored.isFinishing());
	}
}
