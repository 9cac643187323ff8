/*
 * Opens RemoteControllerActivity for the cloud lamp 70002 and checks that it subscribes, writes
 * its callbacks to the log and shows firmware 2.0.0 as both current and latest. Unsubscribing must
 * remove the cloud's subscription and connecting must add it back; the log and the subscriptions
 * change asynchronously, so both are awaited.
 */
package com.drasanex.cherry.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteControllerActivityTest extends WifiLampTestBase {
    @Test
    public void connectsSubscribesAndShowsTheFirmwareInItsLog() throws Exception {
        final RemoteControllerActivity activity = open(RemoteControllerActivity.class, "70002");
        await(() -> activity.textViewLog.getText().toString().contains("subscribeCallback: onSuccess"));
        assertEquals("2.0.0", activity.mCurVersionView.getText().toString());
        assertEquals("2.0.0", activity.mLatestVersionView.getText().toString());

        // Unsubscribe is checked both in the log and in the cloud's subscriptions.
        activity.mUnsubscribeButton.performClick();
        await(() -> activity.textViewLog.getText().toString().contains("cloudCallback: onSuccess"));
        assertFalse(cloud.subscriptions.containsKey("70002"));
        activity.mConnToCloudButton.performClick();
        await(() -> cloud.subscriptions.containsKey("70002"));
    }
}
