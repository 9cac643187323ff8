/*
 * Confirm takes one of two paths. With no bundle loaded, the editor first asks for a name,
 * starting from an empty one. With a bundle loaded, it saves at once.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;

/** The bundle editor's confirm: a new bundle is named first, an edited one saved. */
class SceneBundleConfirmListener implements View.OnClickListener {
    private final CreateSceneBundleActivity activity;

    SceneBundleConfirmListener(CreateSceneBundleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.sceneBundle == null) {
            activity.showNameDialog("");
        } else {
            activity.saveSceneBundle();
        }
    }
}
