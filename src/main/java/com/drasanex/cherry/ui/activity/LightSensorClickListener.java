/*
 * Toggles light-sensor control on MonoLightActivity, using the button's activated state as the
 * on/off flag.
 */
package com.drasanex.cherry.ui.activity;

import android.hardware.SensorManager;
import android.view.View;

/** Turns the light sensor's control of the brightness on or off. */
class LightSensorClickListener implements View.OnClickListener {
    private final MonoLightActivity activity;

    LightSensorClickListener(MonoLightActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The new state is the opposite of the button's current one, and the button and icon are
        // set together so they stay in step.
        boolean on = !activity.mBtnSensor.isActivated();
        activity.mBtnSensor.setActivated(on);
        activity.mImageSensor.setActivated(on);
        if (on) {
            activity.sensorManager.registerListener(activity.sensorListener, activity.lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            // unregisterListener without a sensor argument removes the listener from every sensor
            // it was registered for.
            activity.sensorManager.unregisterListener(activity.sensorListener);
        }
        // The reading text is cleared in both directions, so a stale value never stays on screen.
        activity.mTextSensor.setText("");
    }
}
