/*
 * Drives the remote-binding screen against the lamp cloud that WifiLampTestBase provides. Lamp
 * 70004 completes a binding and counts a remote. Lamp 70001 never answers, so the screen's timeout
 * turns the button to Retry.
 */
package com.drasanex.yeelib.ui.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.drasanex.cherry.ui.activity.WifiLampTestBase;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AddNewRemoteActivityTest extends WifiLampTestBase {
    @Test
    public void pagesAdvanceAsTheLampBindsTheRemote() throws Exception {
        final AddNewRemoteActivity activity = open(AddNewRemoteActivity.class, "70004");
        // Idling runs the work the screen posts at start before its button text is read.
        ShadowLooper.idleMainLooper();
        assertEquals("Connect", activity.connectButton.getText().toString());
        activity.connectButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.diffuseView.getVisibility());
        // Binding completes away from the main thread, so the test polls for the remote image
        // instead of idling once.
        await(() -> activity.remoteLightImage.getVisibility() == View.VISIBLE);
        assertEquals(1, cloud.lamp("70004").get("remotes"));
        assertEquals("Done", activity.connectButton.getText().toString());
    }

    @Test
    public void aLampThatNeverAnswersTimesOutToTheRetry() {
        AddNewRemoteActivity activity = open(AddNewRemoteActivity.class, "70001");
        ShadowLooper.idleMainLooper();
        activity.connectButton.performClick();
        ShadowLooper.idleMainLooper();
        // Moving the clock 5 seconds fires the screen's timeout. retryCount counts the timeouts,
        // here one.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("Retry", activity.connectButton.getText().toString());
        assertEquals(1, activity.retryCount);
    }
}
