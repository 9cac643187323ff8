/*
 * Runs on the main looper, so startControlActivity is called on the UI thread whatever thread sent
 * the message. It shares ConnectHandler's MSG_CONNECTED code and ignores every other what value.
 */
package com.drasanex.cherry.ui.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** CherryConnectActivity's delayed step: the hand-off to the control screen, a moment after the lamp is ready. */
class CherryConnectHandler extends Handler {
    private final CherryConnectActivity activity;

    CherryConnectHandler(CherryConnectActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == ConnectHandler.MSG_CONNECTED) {
            activity.startControlActivity();
        }
    }
}
