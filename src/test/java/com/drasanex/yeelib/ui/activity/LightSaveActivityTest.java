/*
 * Covers two ways a colour reaches a device. Picking a scene in LightSaveActivity applies it to
 * one device, or to every member of a group. CaptureActivity takes a camera picture and applies
 * the colour of its centre pixel. Devices come from DrasanexDevice.add, and groups go through
 * DeviceDataProvider, so the app context is set before each test.
 */
package com.drasanex.yeelib.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.drasanex.yeelib.data.DeviceContract;
import com.drasanex.yeelib.data.DeviceDataProvider;
import com.drasanex.yeelib.device.DeviceGroup;
import com.drasanex.yeelib.device.base.DeviceSettings.DeviceMode;
import com.drasanex.yeelib.device.impl.DrasanexDevice;
import com.drasanex.yeelib.managers.AppManager;
import com.drasanex.yeelib.managers.DeviceManager;
import com.drasanex.yeelib.pickcolor.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LightSaveActivityTest {
    @Before
    public void setUp() {
        // DrasanexDevice.add and DeviceDataProvider both depend on this context.
        AppManager.appContext = RuntimeEnvironment.getApplication();
    }

    /**
     * Opens the picker in start_for_result mode, where choosing a scene finishes the screen, and
     * clicks the scene whose label matches.
     */
    private static Activity pick(String deviceId, String scene) {
        Intent intent = new Intent().putExtra("com.drasanex.cherry.device_id", deviceId).putExtra("start_for_result", true);
        Activity activity = Robolectric.buildActivity(LightSaveActivity.class, intent).setup().get();
        // The scene list fills after setup, so the test idles before searching for the label.
        ShadowLooper.idleMainLooper();
        VirtualDeviceSceneActivityTest.find(activity, scene).performClick();
        return activity;
    }

    /**
     * Returns the provider's row ID for a device, which is what updateGroup takes as a member.
     * Device IDs are not accepted there. It reads the first row only, and closes the cursor before
     * returning.
     */
    private static String rowId(String deviceId) {
        Cursor cursor = DeviceDataProvider.queryDevice(deviceId);
        cursor.moveToFirst();
        String id = cursor.getString(cursor.getColumnIndexOrThrow(DeviceContract.Devices.Columns.ID));
        cursor.close();
        return id;
    }

    @Test
    public void aPickedSceneReachesTheDeviceOrEachMemberOfTheGroup() {
        DrasanexDevice lamp = DrasanexDevice.add(0);
        // "Movie" sets the lamp's colour to 0x3040FF, and the screen finishes once the pick is
        // made.
        assertTrue(pick(lamp.getDeviceId(), "Movie").isFinishing());
        assertEquals(0x3040FF, lamp.getSettings().getColor());

        DrasanexDevice dolphin = DrasanexDevice.add(1), wonder = DrasanexDevice.add(2);
        DeviceManager.getInstance().addDevice(new DeviceGroup("group-1", "Living", "melvonix.light.group", 9));
        List<String> members = new ArrayList<>(List.of(rowId(dolphin.getDeviceId()), rowId(wonder.getDeviceId())));
        // Group members are listed by row ID, so the group only reaches devices already stored by
        // add.
        DeviceDataProvider.updateGroup("group-1", members);
        // "Party" is a flow. Applied to the group, it puts every member into flow mode with three
        // colours.
        pick("group-1", "Party");
        for (DrasanexDevice member : new DrasanexDevice[]{dolphin, wonder}) {
            assertEquals(DeviceMode.DEVICE_MODE_FLOW, member.getSettings().getMode());
            assertEquals(3, member.getSettings().getFlowColors().size());
        }
    }

    @Test
    public void theCameraPicturesCentreColourReachesTheDevice() {
        DrasanexDevice lamp = DrasanexDevice.add(2);
        Intent intent = new Intent().putExtra("com.drasanex.cherry.device_id", lamp.getDeviceId());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        // The capture screen starts the camera at setup, so the request is already pending here.
        ShadowActivity.IntentForResult camera = shadowOf(capture).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

        // A 9×9 picture, blue everywhere except the centre pixel (4, 4). The lamp getting
        // 0xFF8000, the centre colour without its alpha, shows that only the centre is read.
        Bitmap picture = Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF0000FF);
        picture.setPixel(4, 4, 0xFFFF8000);
        shadowOf(capture).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        assertEquals(0xFF8000, lamp.getSettings().getColor());
        assertEquals(DeviceMode.DEVICE_MODE_COLOR, lamp.getSettings().getMode());
        assertTrue(capture.isFinishing());
    }
}
