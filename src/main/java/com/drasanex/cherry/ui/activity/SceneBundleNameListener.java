/*
 * On the name dialog's button, reads the text of its dialog_edit_text field and passes it
 * unchanged, even when empty, to saveNewSceneBundle.
 */
package com.drasanex.cherry.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import com.drasanex.cherry.R;

/** The name dialog's OK: saves the new bundle under the name given. */
class SceneBundleNameListener implements DialogInterface.OnClickListener {
    private final CreateSceneBundleActivity activity;

    SceneBundleNameListener(CreateSceneBundleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog must hold a view with this id; otherwise findViewById returns null and
        // getText throws.
        String name = ((EditText) ((Dialog) dialog).findViewById(R.id.dialog_edit_text)).getText().toString();
        activity.saveNewSceneBundle(name);
    }
}
