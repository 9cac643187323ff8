/*
 * Each change notification restarts loader 0 with no arguments and the browser activity as
 * callbacks, so the device cursor is queried again on the handler passed in.
 */
package com.drasanex.cherry.ui.activity;

import android.database.ContentObserver;
import android.os.Handler;

/** Reloads the LAN browser's device list whenever the device data changes. */
class DeviceObserver extends ContentObserver {
    private final LanDeviceBrowserActivity activity;

    DeviceObserver(LanDeviceBrowserActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        activity.getLoaderManager().restartLoader(0, null, activity);
    }
}
