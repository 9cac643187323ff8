/*
 * Stands in for the camera app by answering picture-capture requests. run registers the object for
 * activity lifecycle events, and each resume checks whether the resumed activity has a pending
 * ACTION_IMAGE_CAPTURE request. If it does, the request is consumed and the PNG is decoded into a
 * Bitmap. The Bitmap is then delivered on the main looper as a RESULT_OK answer with the bitmap in
 * the "data" extra. Afterwards the colour of the device named by the activity's device id extra is
 * printed, so the run's output shows what the picture did.
 */
package com.drasanex.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.managers.DeviceManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in for the phone's camera app (START_BEFORE=com.drasanex.start.Camera): answers each picture request
 * (MediaStore.ACTION_IMAGE_CAPTURE) with the picture the run gives, the PNG named by $CAMERA_PICTURE (else
 * src/test/resources/standin/camera.png: orange in the middle, blue around).
 */
public class Camera implements Runnable, Application.ActivityLifecycleCallbacks {
    @Override
    public void run() {
        // Nothing else happens here; all work waits until an activity resumes, which is when its
        // shadow shows what it started for a result.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityResumed(final Activity activity) {
        final ShadowActivity shadow = shadowOf(activity);
        // Peeking leaves a request that is not a picture capture queued for anything else that
        // inspects it; a null peek means nothing was started.
        final ShadowActivity.IntentForResult request = shadow.peekNextStartedActivityForResult();
        if (request == null || !MediaStore.ACTION_IMAGE_CAPTURE.equals(request.intent.getAction())) {
            return;
        }
        // The capture request is removed only now, so the same request is answered once even if
        // the activity resumes again.
        shadow.getNextStartedActivityForResult();
        String file = System.getenv().getOrDefault("CAMERA_PICTURE", "src/test/resources/standin/camera.png");
        byte[] png;
        // A missing or unreadable file stops the run with IllegalStateException instead of
        // answering with no picture.
        try {
            png = Files.readAllBytes(Paths.get(file));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        final Bitmap picture = BitmapFactory.decodeByteArray(png, 0, png.length);
        System.out.println("CAMERA " + file + " " + picture.getWidth() + "x" + picture.getHeight());
        // Delivery is posted, so it runs on a later main-looper turn, after onActivityResumed has
        // returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
                // This is read after receiveResult, so it shows the colour the activity set from
                // the picture.
                Device2 device = DeviceManager.getDevice(activity.getIntent().getStringExtra("com.drasanex.cherry.device_id"));
                System.out.printf("CAMERA the device's colour is now #%06x%n", device.getSettings().getColor());
            }
        });
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
    @Override public void onActivityStarted(Activity activity) { }
    @Override public void onActivityPaused(Activity activity) { }
    @Override public void onActivityStopped(Activity activity) { }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
    @Override public void onActivityDestroyed(Activity activity) { }
}
