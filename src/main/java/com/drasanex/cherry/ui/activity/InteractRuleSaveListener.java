/*
 * Builds a rule row from the two devices picked on CreateInteractRuleActivity and inserts it
 * through the content resolver at RuleTable.RULE_URI.
 */
package com.drasanex.cherry.ui.activity;

import android.content.ContentValues;
import android.view.View;
import com.drasanex.cherry.R;
import com.drasanex.yeelib.data.InteractContract.RuleTable;

/** Stores the rule joining the two devices picked, and closes the screen. */
class InteractRuleSaveListener implements View.OnClickListener {
    private final CreateInteractRuleActivity activity;

    InteractRuleSaveListener(CreateInteractRuleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Both ends are required; if either is missing, only a toast appears and the screen stays
        // open for another pick.
        if (activity.srcDevice == null || activity.destDevice == null) {
            activity.showToast(activity.getString(R.string.msg_pick_rule_devices));
            return;
        }
        ContentValues values = new ContentValues();
        values.put(RuleTable.Columns.SRC_DEVICE_ID, activity.srcDevice.getDeviceId());
        values.put(RuleTable.Columns.DEST_DEVICE_ID, activity.destDevice.getDeviceId());
        // Only the two device ids are stored, so the rule refers to the devices by id rather than
        // holding device objects.
        activity.getContentResolver().insert(RuleTable.RULE_URI, values);
        activity.finish();
    }
}
