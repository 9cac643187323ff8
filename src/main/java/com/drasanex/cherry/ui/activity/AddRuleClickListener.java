/*
 * Starts CreateInteractRuleActivity, with no extras, from the InteractManagerActivity it holds
 * whenever its button is clicked.
 */
package com.drasanex.cherry.ui.activity;

import android.content.Intent;
import android.view.View;

/** Opens the screen that makes a rule. */
class AddRuleClickListener implements View.OnClickListener {
    private final InteractManagerActivity activity;

    AddRuleClickListener(InteractManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, CreateInteractRuleActivity.class));
    }
}
