/*
 * Scene listener for CherryControlActivity: a scene-list refresh becomes the saved toast, and any
 * other message goes straight to the activity's toast. Recommendation and stop-refresh events are
 * ignored.
 */
package com.drasanex.cherry.ui.activity;

import com.drasanex.cherry.R;
import com.drasanex.yeelib.models.RecommendScene;
import com.drasanex.yeelib.models.SceneManager;

import java.util.List;

/** CherryControlActivity's scene saved: it says so. */
class SceneAddCallback implements SceneManager.SceneListener {
    private final CherryControlActivity activity;

    SceneAddCallback(CherryControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void refreshSceneList() {
        // The list refresh is taken as the sign that the add finished.
        activity.showToast(activity.getString(R.string.virtual_device_scene_saved));
    }

    @Override
    public void showToast(String message) {
        activity.showToast(message);
    }

    @Override
    public void onRecommendScenesLoaded(boolean succeed, List<RecommendScene> scenes) {
    }

    @Override
    public void stopRefresh() {
    }
}
