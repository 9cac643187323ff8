/*
 * Save stores lamp 70003's current state as its default on the cloud lamp.
 */
package com.drasanex.yeelib.ui.activity;

import com.drasanex.cherry.ui.activity.WifiLampTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetDefaultActivityTest extends WifiLampTestBase {
    @Test
    public void theLampsCurrentStateBecomesItsDefault() throws Exception {
        SetDefaultActivity activity = open(SetDefaultActivity.class, "70003");
        activity.saveButton.performClick();
        // The saved default must match the lamp's state when the test starts: brightness 80,
        // temperature 3500, power on. The save runs asynchronously, so the test polls for it.
        await(() -> {
            JSONObject saved = (JSONObject) cloud.lamp("70003").get("default");
            return saved != null && saved.optInt("bright") == 80 && saved.optInt("ct") == 3500
                    && "on".equals(saved.optString("power"));
        });
    }
}
