/*
 * Routes the title bar's back tap into onBackPressed, so the title bar and the system back button
 * share one path.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;

/** The title bar's back, which asks first when the checks changed. */
class CreateGroupBackListener implements View.OnClickListener {
    private final CreateGroupActivity activity;

    CreateGroupBackListener(CreateGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
