/*
 * After any check change, compares every row's check with the editor's initial checkedPositions
 * and shows the right title button only while some row differs.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;
import com.drasanex.yeelib.ui.adapter.GroupDeviceAdapter;

/** Shows the confirm button while the checked devices differ from those the editor opened with. */
class SceneBundleCheckListener implements GroupDeviceAdapter.CheckListener {
    private final CreateSceneBundleActivity activity;

    SceneBundleCheckListener(CreateSceneBundleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckChanged(int position, boolean checked) {
        boolean changed = false;
        for (int i = 0; i < activity.adapter.getCount(); i++) {
            // Example: the editor opened with rows 0 and 2 checked; unchecking row 2 and checking
            // it again makes every row match, so the button hides.
            changed |= activity.adapter.isChecked(i) != activity.checkedPositions.contains(i);
        }
        activity.mTitleBar.setRightButtonVisibility(changed ? View.VISIBLE : View.GONE);
    }
}
