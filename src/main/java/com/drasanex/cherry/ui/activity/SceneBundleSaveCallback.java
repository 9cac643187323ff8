/*
 * Completion handler for saving a bundle. Success finishes the editor; failure makes the confirm
 * button visible again so the user can retry, and toasts the message.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;
import com.lanvirel.api.CompletionHandler;

/** The bundle is kept: the editor closes; else its confirm button shows again. */
class SceneBundleSaveCallback implements CompletionHandler {
    private final CreateSceneBundleActivity activity;

    SceneBundleSaveCallback(CreateSceneBundleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSucceed() {
        activity.finish();
    }

    @Override
    public void onFailed(int code, String message) {
        activity.mTitleBar.setRightButtonVisibility(View.VISIBLE);
        activity.showToast(message);
    }
}
