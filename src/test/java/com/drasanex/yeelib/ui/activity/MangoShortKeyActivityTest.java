/*
 * Sets lamp 70003's short key to focus, delay or a chosen scene. Each choice is written to the
 * cloud lamp as a shortkey number: focus 0, delay 1, scene 2. A scene also writes its command and
 * its name.
 */
package com.drasanex.yeelib.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.drasanex.cherry.ui.activity.WifiLampTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MangoShortKeyActivityTest extends WifiLampTestBase {
    @Test
    public void focusDelayOrAChosenSceneBecomesTheShortKey() throws Exception {
        MangoShortKeyActivity activity = open(MangoShortKeyActivity.class, "70003");
        // Lamp 70003 starts with focus as its short key, so the focus mark shows on opening.
        assertEquals(View.VISIBLE, activity.focusMark.getVisibility());

        activity.delayModeLayout.performClick();
        awaitLamp("70003", "shortkey", 1);
        activity.focusModeLayout.performClick();
        awaitLamp("70003", "shortkey", 0);

        // The scene choice first opens SceneListActivity. The short key only changes once that
        // screen's result comes back.
        activity.diyModeLayout.performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(SceneListActivity.class.getName(), list.getComponent().getClassName());
        // A "scene" extra of 1 picks the scene that gives "ct [4000,100]" and the name "Reading".
        shadowOf(activity).receiveResult(list, Activity.RESULT_OK, new Intent().putExtra("scene", 1));
        awaitLamp("70003", "shortkey", 2);
        assertEquals("ct [4000,100]", cloud.lamp("70003").get("shortkey_scene"));
        // The name is stored encoded, not as plain text, and this compares the exact string
        // including its trailing newline. A change in how the name is encoded breaks this line.
        assertEquals("UmVhZGluZw==\n", cloud.lamp("70003").get("shortkey_name"));
        assertEquals("Reading", activity.diySceneName.getText().toString());
        assertEquals(View.VISIBLE, activity.diyMark.getVisibility());
    }
}
