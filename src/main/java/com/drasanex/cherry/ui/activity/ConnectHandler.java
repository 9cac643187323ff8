/*
 * Runs on the main looper, so startControlActivity is called on the UI thread; only MSG_CONNECTED
 * is acted on.
 */
package com.drasanex.cherry.ui.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** BluetoothConnectActivity's delayed step: the hand-off to the control screen, a moment after the lamp is ready. */
class ConnectHandler extends Handler {
    /**
     * A shared message code that CherryConnectHandler and both state runnables use too.
     */
    static final int MSG_CONNECTED = 1;
    private final BluetoothConnectActivity activity;

    ConnectHandler(BluetoothConnectActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_CONNECTED) {
            activity.startControlActivity();
        }
    }
}
