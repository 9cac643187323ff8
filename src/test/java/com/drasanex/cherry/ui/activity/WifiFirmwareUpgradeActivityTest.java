/*
 * Checks the firmware upgrade screen: the donut control screen starts it, lamp 70001 upgrades to
 * the end, and lamp 70004 shows a download failure. Every outcome is read from the
 * mAlreadyLatestVersion text once it becomes visible. The await helper polls for that text while
 * the CloudServer replies.
 */
package com.drasanex.cherry.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WifiFirmwareUpgradeActivityTest extends WifiLampTestBase {
    /**
     * Needs the view to be visible and its text to start with the given words. This lets the
     * failure message carry extra text after its prefix.
     */
    private static BooleanSupplier shows(final WifiFirmwareUpgradeActivity activity, final String text) {
        return () -> activity.mAlreadyLatestVersion.getVisibility() == View.VISIBLE
                && activity.mAlreadyLatestVersion.getText().toString().startsWith(text);
    }

    @Test
    public void upgradesToTheEndOrShowsTheFailure() throws Exception {
        // Only checks that the firmware button asks for the upgrade screen. The screen itself is
        // then opened directly for the same lamp.
        DonutControlViewActivity donut = open(DonutControlViewActivity.class, "70001");
        donut.mBtnFirmware.performClick();
        assertEquals(WifiFirmwareUpgradeActivity.class.getName(),
                shadowOf(donut).getNextStartedActivity().getComponent().getClassName());

        WifiFirmwareUpgradeActivity activity = open(WifiFirmwareUpgradeActivity.class, "70001");
        assertEquals("1.0.4", activity.mCurrentVersion.getText().toString());
        assertEquals("Smoother fades", activity.mTvReleaseNote.getText().toString());
        activity.mBtnConfirm.performClick();
        await(shows(activity, "Upgraded"));
        assertEquals(100, activity.mProgressBar.getProgress());
        // After a successful upgrade, the progress bar is full and the current version reads
        // 1.0.6.
        assertEquals("1.0.6", activity.mCurrentVersion.getText().toString());
        // The confirm button is made visible again so it can be pressed a second time. That second
        // press must report the firmware as up to date.
        activity.mBtnConfirm.setVisibility(View.VISIBLE);
        activity.mBtnConfirm.performClick();
        await(shows(activity, "The firmware is up to date"));

        WifiFirmwareUpgradeActivity failing = open(WifiFirmwareUpgradeActivity.class, "70004");
        failing.mBtnConfirm.performClick();
        await(shows(failing, "Upgrade failed: download failed"));
        // The failing lamp's progress is expected to stop at 25.
        assertEquals(25, failing.mProgressBar.getProgress());
    }
}
