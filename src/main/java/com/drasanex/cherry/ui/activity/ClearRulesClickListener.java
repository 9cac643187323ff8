/*
 * Deletes from the rule table with a null selection, which by ContentResolver convention removes
 * every row, and asks no confirmation.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;
import com.drasanex.yeelib.data.InteractContract.RuleTable;

/** Deletes every rule. */
class ClearRulesClickListener implements View.OnClickListener {
    private final InteractManagerActivity activity;

    ClearRulesClickListener(InteractManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.getContentResolver().delete(RuleTable.RULE_URI, null, null);
    }
}
