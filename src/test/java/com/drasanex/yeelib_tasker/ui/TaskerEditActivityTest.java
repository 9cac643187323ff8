/*
 * Walks the Tasker/Locale edit screen, TaskerEditActivity_backup, as a host would, opening it with
 * the EDIT_SETTING action. Each picker, the device list and then the scene list, is built from the
 * intent the edit screen started for a result, clicked in, and its result fed back with
 * receiveResult. Finishing the screen produces the result, so each test calls finish before
 * reading the result code, the bundle under BUNDLE and the blurb. The second test runs the way
 * back: a saved bundle fills the form, while bundles with no action or an unknown device leave it
 * empty and end in RESULT_CANCELED.
 */
package com.drasanex.yeelib_tasker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.drasanex.start.VirtualDevices;
import com.drasanex.yeelib.action.DeviceAction;
import com.drasanex.yeelib.device.impl.DrasanexDevice;
import com.drasanex.yeelib.ui.activity.LightSaveActivity;
import com.drasanex.yeelib.ui.activity.VirtualDeviceSceneActivityTest;
import com.drasanex.yeelib_tasker.R;
import com.drasanex.yeelib_tasker.locale.TaskerBundles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The Locale/Tasker edit screen as the host opens it with its edit intent, and the bundle it hands back. */
@RunWith(RobolectricTestRunner.class)
public class TaskerEditActivityTest {
    /**
     * Locale plugin action that opens the edit screen, and the extra that carries the saved
     * settings in both directions.
     */
    private static final String EDIT = "com.twofortyfouram.locale.intent.action.EDIT_SETTING";
    private static final String BUNDLE = "com.twofortyfouram.locale.intent.extra.BUNDLE";

    @Test
    public void theScreenPicksADeviceAndASceneAndReturnsTheBundleAndBlurb() {
        // Fills the device list that the device picker shows.
        new VirtualDevices().run();
        TaskerEditActivity_backup edit = Robolectric.buildActivity(TaskerEditActivity_backup.class, new Intent(EDIT)).setup().get();

        edit.findViewById(R.id.btn_select_device).performClick();
        // Robolectric records a started activity instead of running it, so the picker is built by
        // hand from that same intent.
        Intent select = shadowOf(edit).getNextStartedActivityForResult().intent;
        Activity devices = Robolectric.buildActivity(TaskerDeviceSelectActivity.class, select).setup().get();
        // The list is taken as the first child of the picker's content frame.
        ListView list = (ListView) ((ViewGroup) devices.findViewById(android.R.id.content)).getChildAt(0);
        VirtualDeviceSceneActivityTest.find(devices, "");
        // DrasanexDevice.add(2) supplies the name of the entry to click; the edit screen then
        // shows MODELS[2] as the device id.
        shadowOf(list).clickFirstItemContainingText(DrasanexDevice.add(2).getName());
        // Hands the picker's result code and intent back to the edit screen, as the system would.
        shadowOf(edit).receiveResult(select, shadowOf(devices).getResultCode(), shadowOf(devices).getResultIntent());
        assertEquals(DrasanexDevice.MODELS[2], ((TextView) edit.findViewById(R.id.device_id)).getText().toString());
        assertNotNull("the virtual bulb's badge", edit.findViewById(R.id.device_card_view_icon).getBackground());

        ((Spinner) edit.findViewById(R.id.action)).setSelection(DeviceAction.SCENE.getIndex());
        ShadowLooper.idleMainLooper();
        edit.findViewById(R.id.btn_select_scene).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        Activity scenes = Robolectric.buildActivity(LightSaveActivity.class, pick).setup().get();
        ShadowLooper.idleMainLooper();
        VirtualDeviceSceneActivityTest.find(scenes, "Movie").performClick();
        shadowOf(edit).receiveResult(pick, shadowOf(scenes).getResultCode(), shadowOf(scenes).getResultIntent());
        assertEquals("Movie", ((TextView) edit.findViewById(R.id.scene_name)).getText().toString());

        // finish sets the result, so the code and intent are read after it.
        edit.finish();
        Intent result = shadowOf(edit).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        Bundle bundle = result.getBundleExtra(BUNDLE);
        assertEquals(DrasanexDevice.MODELS[2], bundle.getString(TaskerBundles.EXTRA_DEVICE_ID));
        assertEquals("Scene", bundle.getString(TaskerBundles.EXTRA_ACTION));
        // Picking Movie is saved as action "Scene" with parameter "4", and the blurb joins device,
        // action and parameter in exactly this form.
        assertEquals("4", bundle.getString(TaskerBundles.EXTRA_PARAM));
        assertEquals("Device: " + DrasanexDevice.MODELS[2] + ", Action: Scene, Param: 4",
                result.getStringExtra("com.twofortyfouram.locale.intent.extra.BLURB"));
    }

    @Test
    public void aSavedBundleFillsTheFormAndOneWithoutDeviceOrActionIsRefused() {
        new VirtualDevices().run();
        Bundle saved = TaskerBundles.generateBundle(null, "", DrasanexDevice.MODELS[1], "Bright", "30");
        // A saved bundle for MODELS[1] with action Bright and parameter 30 must set the spinner to
        // BRIGHT and the brightness bar to 30.
        TaskerEditActivity_backup edit = open(saved);
        assertEquals(DeviceAction.BRIGHT.getIndex(), ((Spinner) edit.findViewById(R.id.action)).getSelectedItemPosition());
        assertEquals(30, ((ProgressBar) edit.findViewById(R.id.prog_bright)).getProgress());
        edit.finish();
        // Finishing without changes returns the same bundle; the check compares toString output
        // because Bundle has no value equality.
        assertEquals(saved.toString(), shadowOf(edit).getResultIntent().getBundleExtra(BUNDLE).toString());

        // A null action and a device id that is not in the list are both refused: the device field
        // stays empty and finishing cancels.
        for (Bundle refused : new Bundle[]{TaskerBundles.generateBundle(null, "", DrasanexDevice.MODELS[1], null, "30"),
                TaskerBundles.generateBundle(null, "", "no-such-device", "On", "")}) {
            edit = open(refused);
            assertEquals("", ((TextView) edit.findViewById(R.id.device_id)).getText().toString());
            edit.finish();
            assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
        }
    }

    private static TaskerEditActivity_backup open(Bundle bundle) {
        // The saved bundle travels in the BUNDLE extra of the edit intent, where the host puts it.
        Intent intent = new Intent(EDIT).putExtra(BUNDLE, bundle);
        return Robolectric.buildActivity(TaskerEditActivity_backup.class, intent).setup().get();
    }
}
