/*
 * Adds nothing to SceneBundleSaveCallback: success finishes the editor, and failure shows confirm
 * again and toasts the message.
 */
package com.drasanex.cherry.ui.activity;

/** As a saved bundle: the editor closes, or its confirm button shows again. */
class SceneBundleUpdateCallback extends SceneBundleSaveCallback {
    SceneBundleUpdateCallback(CreateSceneBundleActivity activity) {
        super(activity);
    }
}
