/*
 * Shows one connection state on CherryConnectActivity when run and moves the progress bar with it;
 * previousState is accepted but not stored.
 */
package com.drasanex.cherry.ui.activity;

import com.drasanex.yeelib.device.base.Device2;

/** A connection state of CherryConnectActivity's device, shown with its progress; once ready, the hand-off follows. */
class CherryConnectStateRunnable implements Runnable {
    private final CherryConnectActivity activity;
    private final int newState;

    CherryConnectStateRunnable(CherryConnectActivity activity, int newState, int previousState) {
        this.activity = activity;
        this.newState = newState;
    }

    @Override
    public void run() {
        ConnectionStateRunnable.showState(activity, newState);
        // Progress is the state number times 20, so state 3 gives 60; the connected state always
        // gives 100.
        activity.mProgressBar.setProgress(newState == Device2.STATE_CONNECTED ? 100 : newState * 20);
        if (newState == Device2.STATE_CONNECTED) {
            // The hand-off waits 500 ms through the activity's handler, so the finished screen
            // shows briefly.
            activity.handler.sendEmptyMessageDelayed(ConnectHandler.MSG_CONNECTED, 500);
        }
    }
}
