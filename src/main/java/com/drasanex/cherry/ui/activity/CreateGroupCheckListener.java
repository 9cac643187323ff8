/*
 * Plugs into GroupDeviceAdapter's check callback with an empty onCheckChanged, so a toggled row's
 * position and new state are received and nothing more happens.
 */
package com.drasanex.cherry.ui.activity;

import com.drasanex.yeelib.ui.adapter.GroupDeviceAdapter;

/** The group editor reads the checks from its adapter when it saves or closes, so a change needs nothing here. */
class CreateGroupCheckListener implements GroupDeviceAdapter.CheckListener {
    private final CreateGroupActivity activity;

    CreateGroupCheckListener(CreateGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckChanged(int position, boolean checked) {
    }
}
