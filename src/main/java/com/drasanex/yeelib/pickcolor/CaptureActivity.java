/*
 * Looks up the device from the intent and launches the camera once. It then reads the centre pixel
 * of the returned thumbnail, applies that colour as a scene, and closes.
 */
package com.drasanex.yeelib.pickcolor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.managers.DeviceManager;
import com.drasanex.yeelib.models.Scene;

/**
 * Picks a colour with the camera: takes a picture through the phone's camera, and sets the device named by the
 * "com.drasanex.cherry.device_id" extra to the colour at the picture's centre.
 */
public class CaptureActivity extends Activity {
    private Device2 device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = DeviceManager.getDevice(getIntent().getStringExtra("com.drasanex.cherry.device_id"));
        if (device == null) {
            finish();
            return;
        }
        // Skipped when the activity is recreated, so a rotation doesn't open the camera a second
        // time.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            // With no output file given, the camera returns a small Bitmap in the "data" extra.
            Bitmap picture = (Bitmap) data.getExtras().get("data");
            // Masking drops the alpha byte, leaving 0xRRGGBB.
            int color = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2) & 0xFFFFFF;
            // Keeps the current brightness; -1 leaves colour temperature unused, as in the
            // recommended scenes.
            device.applyScene(new Scene("camera", "color", device.getSettings().getBrightness(), -1, color, null));
        }
        // The activity also closes when the capture is cancelled.
        finish();
    }
}
