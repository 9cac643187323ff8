/*
 * Hides the cursor of the activity's device-name field on click, so the field no longer looks as
 * if it is being edited.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;

/** Ends editing the lamp's name. */
class SaveNameClickListener implements View.OnClickListener {
    private final MonoLightActivity activity;

    SaveNameClickListener(MonoLightActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mDeviceNameEditText.setCursorVisible(false);
    }
}
