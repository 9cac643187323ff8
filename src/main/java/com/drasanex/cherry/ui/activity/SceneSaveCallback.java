package com.drasanex.cherry.ui.activity;

import com.lanvirel.api.CompletionHandler;

/** Tells the user whether the scene was saved. */
class SceneSaveCallback implements CompletionHandler {
    private final WifiControlViewActivity activity;

    SceneSaveCallback(WifiControlViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSucceed() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.showToast("Scene saved");
            }
        });
    }

    @Override
    public void onFailed(int errCode, final String description) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.showToast("Scene not saved: " + description);
            }
        });
    }
}
