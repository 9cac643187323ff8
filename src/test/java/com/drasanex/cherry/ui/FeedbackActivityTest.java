/*
 * Checks FeedbackActivity against a local CloudServer. An empty send is refused with a toast, and
 * typed text survives the activity being destroyed. A send posts the text with the app and
 * firmware versions from the launching intent, then finishes the activity and removes the saved
 * draft.
 */
package com.drasanex.cherry.ui;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.drasanex.cherry.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback: refused when empty, posted with the app and firmware data, the draft kept. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

	private final CloudServer server = new CloudServer();

	@After
	public void stop() {
		server.stop();
		System.clearProperty("cherry.server");
	}

	private static ActivityController<FeedbackActivity> open() {
		// The post's app and firmware fields must echo these version extras.
		return Robolectric.buildActivity(FeedbackActivity.class,
				new Intent().putExtra("appVersion", "1.0.0(1)").putExtra("fwVersion", "2.0.08")).setup();
	}

	private static void type(FeedbackActivity activity, String content, String contact) {
		((EditText) activity.findViewById(R.id.setting_feedback_info)).setText(content);
		((EditText) activity.findViewById(R.id.setting_feedback_contact)).setText(contact);
	}

	@Test
	public void emptyIsRefusedDraftStaysAndContentReachesTheServer() throws Exception {
		server.run();
		ActivityController<FeedbackActivity> controller = open();
		FeedbackActivity activity = controller.get();
		activity.send(activity.findViewById(R.id.header_right_btn));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.feedback_info), ShadowToast.getTextOfLatestToast());

		type(activity, "The lamp flickers", "alice@example.org");
		// Destroying the activity with text typed keeps that text as a draft for the next open.
		controller.pause().stop().destroy();
		activity = open().get();
		assertEquals("The lamp flickers", ((EditText) activity.findViewById(R.id.setting_feedback_info)).getText().toString());

		activity.send(activity.findViewById(R.id.header_right_btn));
		// Polls for up to 100 × 50 ms, 5 s of real time, because the post reaches the server from
		// another thread.
		for (int i = 0; i < 100 && server.feedback.isEmpty(); i++) {
			Thread.sleep(50);
		}
		// A short extra sleep followed by a looper idle lets the reply's handling reach the main
		// thread before the finish and draft checks.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		JSONObject posted = server.feedback.get(0);
		assertEquals("The lamp flickers", posted.getString("content"));
		assertEquals("alice@example.org", posted.getString("contact"));
		assertEquals("1.0.0(1)", posted.getString("app"));
		assertEquals("2.0.08", posted.getString("firmware"));
		assertEquals("cherry", posted.getString("app_model"));
		assertTrue(activity.isFinishing());
		// The draft is kept under content in the FeedbackActivity preferences and is removed after
		// a successful send.
		assertFalse(activity.getSharedPreferences("FeedbackActivity", 0).contains("content"));
	}
}
