/*
 * Finishes the CreateSceneBundleActivity it was built with when clicked, closing the editor
 * without saving anything itself.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;

/** The bundle editor's back. */
class SceneBundleBackListener implements View.OnClickListener {
    private final CreateSceneBundleActivity activity;

    SceneBundleBackListener(CreateSceneBundleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
