/*
 * Stops the browser's refresh spinner when message 0 arrives; it only clears the spinner, leaves
 * the device list alone and ignores other codes.
 */
package com.drasanex.cherry.ui.activity;

import android.os.Handler;
import android.os.Message;

/** Message 0 ends the LAN browser's pull-to-refresh once discovery has had its time. */
class RefreshHandler extends Handler {
    private final LanDeviceBrowserActivity activity;

    RefreshHandler(LanDeviceBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            activity.mSwipeLayout.setRefreshing(false);
        }
    }
}
