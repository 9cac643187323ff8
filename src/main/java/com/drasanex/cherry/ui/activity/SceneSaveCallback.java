/*
 * Scene listener for WifiControlViewActivity that toasts a fixed text when the scene list
 * refreshes; recommendation and stop-refresh events are ignored.
 */
package com.drasanex.cherry.ui.activity;

import com.drasanex.yeelib.models.RecommendScene;
import com.drasanex.yeelib.models.SceneManager;

import java.util.List;

/** Tells the user that the scene was saved. */
class SceneSaveCallback implements SceneManager.SceneListener {
    private final WifiControlViewActivity activity;

    SceneSaveCallback(WifiControlViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void refreshSceneList() {
        showToast("Scene saved");
    }

    @Override
    public void showToast(final String message) {
        // runOnUiThread runs the toast at once on the main thread, or queues it there when called
        // from any other thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.showToast(message);
            }
        });
    }

    @Override
    public void onRecommendScenesLoaded(boolean succeed, List<RecommendScene> scenes) {
    }

    @Override
    public void stopRefresh() {
    }
}
