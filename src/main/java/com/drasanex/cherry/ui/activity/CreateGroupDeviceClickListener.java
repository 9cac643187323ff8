/*
 * performClick runs the check box's own toggle and click listeners, so a tap anywhere on the row
 * counts as a tap on the box; the row must contain that check box.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;
import com.drasanex.cherry.R;

/** A tap on a device row of the group editor toggles its check box. */
class CreateGroupDeviceClickListener implements View.OnClickListener {
    private final CreateGroupActivity activity;

    CreateGroupDeviceClickListener(CreateGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        v.findViewById(R.id.check_box_add_device).performClick();
    }
}
