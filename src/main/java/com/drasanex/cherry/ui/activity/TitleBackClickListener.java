/*
 * Finishes the QuickCreateGroupActivity it was built with when its back button is clicked, closing
 * that screen.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;

/** The quick group screen's back. */
class TitleBackClickListener implements View.OnClickListener {
    private final QuickCreateGroupActivity activity;

    TitleBackClickListener(QuickCreateGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
