/*
 * Loads the work and rest minutes from what the lamp last received, then writes new ones back
 * through the pickers and OK.
 */
package com.drasanex.yeelib.ui.activity;

import static org.junit.Assert.assertEquals;

import com.drasanex.cherry.ui.activity.WifiLampTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PomodoroActivityTest extends WifiLampTestBase {
    @Test
    public void minutesLoadFromTheServersHistoryAndAreWrittenBack() throws Exception {
        // set_pdo_time [30, 8] is sent to the cloud lamp before the screen opens, so the screen's
        // load finds 30 and 8 there.
        cloud.lamp("70003").call(new JSONObject("{\"method\":\"set_pdo_time\",\"params\":[30,8]}"));
        final PomodoroActivity activity = open(PomodoroActivity.class, "70003");
        // The load is asynchronous, so the test polls for it.
        await(() -> activity.workMinutes == 30 && activity.restMinutes == 8);
        assertEquals("Work 30 min, rest 8 min", activity.workInfo.getText().toString());

        activity.workLayout.performClick();
        assertEquals(30, activity.workTimePicker.getTimeMinute());
        // Only OK sends the values, as pdo_work and pdo_rest, and it also updates the summary
        // text.
        activity.workTimePicker.setCurrentTimeMinute(25);
        activity.restTimePicker.setCurrentTimeMinute(5);
        activity.okButton.performClick();
        awaitLamp("70003", "pdo_work", 25);
        awaitLamp("70003", "pdo_rest", 5);
        assertEquals("Work 25 min, rest 5 min", activity.workInfo.getText().toString());
    }
}
