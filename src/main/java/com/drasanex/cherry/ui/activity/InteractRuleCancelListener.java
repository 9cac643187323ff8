/*
 * Finishes CreateInteractRuleActivity without writing anything, so any devices picked so far are
 * dropped with the screen.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;

/** Closes the rule screen without a rule. */
class InteractRuleCancelListener implements View.OnClickListener {
    private final CreateInteractRuleActivity activity;

    InteractRuleCancelListener(CreateInteractRuleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
