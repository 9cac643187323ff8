/*
 * Runs an interaction rule the moment its list row is tapped: the source and destination device
 * ids are read from the row's cursor and passed, with the row id, to InteractRuleManager.apply.
 */
package com.drasanex.cherry.ui.activity;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import com.drasanex.yeelib.data.InteractContract.RuleTable;
import com.drasanex.yeelib.managers.InteractRuleManager;

/** A tap on a rule runs it at once: the destination takes the source's power. */
class RuleItemClickListener implements AdapterView.OnItemClickListener {
    private final InteractManagerActivity activity;

    RuleItemClickListener(InteractManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks either device
        // column.
        Cursor rule = (Cursor) parent.getItemAtPosition(position);
        InteractRuleManager.apply(id, rule.getString(rule.getColumnIndexOrThrow(RuleTable.Columns.SRC_DEVICE_ID)),
                rule.getString(rule.getColumnIndexOrThrow(RuleTable.Columns.DEST_DEVICE_ID)), true);
    }
}
