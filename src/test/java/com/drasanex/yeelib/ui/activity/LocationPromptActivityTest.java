/*
 * Shows LocationPromptActivity's prompt for each index: 1 asks for coarse location, 3 opens
 * location settings and 0 finishes at once. The "don't ask" tick is kept in shared preferences,
 * and a prompt opened later starts with it ticked.
 */
package com.drasanex.yeelib.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.CheckBox;

import com.drasanex.yeelib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LocationPromptActivityTest {
    /**
     * The index travels in the LOCATION_PROMPT_INDEX extra and picks the prompt.
     */
    static LocationPromptActivity open(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationPromptActivity.class)
                .putExtra("LOCATION_PROMPT_INDEX", index);
        return Robolectric.buildActivity(LocationPromptActivity.class, intent).setup().get();
    }

    @Test
    public void eachIndexShowsItsPromptAndDontAskIsKept() {
        LocationPromptActivity permission = open(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Ticking the box and confirming both happen in the dialog. The permission request comes
        // after idling.
        dialog.findViewById(R.id.check_box_no_prompt).performClick();
        dialog.findViewById(R.id.btn_right).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION,
                shadowOf(permission).getLastRequestedPermission().requestedPermissions[0]);
        // The screen stays open until the permission result arrives. Then it finishes.
        assertFalse(permission.isFinishing());
        permission.onRequestPermissionsResult(0, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(permission.isFinishing());
        // The tick is stored under "checked" in the "dont_ask_location_tip" preferences.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("dont_ask_location_tip", 0).getBoolean("checked", false));

        LocationPromptActivity service = open(3);
        dialog = ShadowDialog.getLatestDialog();
        // The box starts ticked because the previous prompt saved the preference in this same
        // test.
        assertTrue(((CheckBox) dialog.findViewById(R.id.check_box_no_prompt)).isChecked());
        dialog.findViewById(R.id.btn_right).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(service).getNextStartedActivity().getAction());

        // Index 0 has no prompt, and the screen is already finishing after setup.
        assertTrue(open(0).isFinishing());
    }
}
