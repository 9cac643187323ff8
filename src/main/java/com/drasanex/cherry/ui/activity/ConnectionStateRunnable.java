/*
 * Wraps one device state for BluetoothConnectActivity and, when run, redraws the connect screen
 * through the static showState, which CherryConnectActivity's classes call as well. On reaching
 * the connected state it queues MSG_CONNECTED on the activity's handler 500 ms later.
 * previousState is accepted but not stored.
 */
package com.drasanex.cherry.ui.activity;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.drasanex.cherry.R;
import com.drasanex.yeelib.device.CherryDevice;
import com.drasanex.yeelib.device.base.Device2;

/** A connection state of BluetoothConnectActivity's device, shown on the UI thread; once ready, the hand-off follows. */
class ConnectionStateRunnable implements Runnable {
    private final BluetoothConnectActivity activity;
    private final int state;

    ConnectionStateRunnable(BluetoothConnectActivity activity, int state, int previousState) {
        this.activity = activity;
        this.state = state;
    }

    @Override
    public void run() {
        showState(activity, state);
        if (state == Device2.STATE_CONNECTED) {
            activity.handler.sendEmptyMessageDelayed(ConnectHandler.MSG_CONNECTED, 500);
        }
    }

    /**
     * The connect screens' steps: each is ticked once the device is past it (link, authorisation, update check,
     * sync); the state's text, the tip to press the lamp while it authorises, Retry after a failure, the success
     * note when ready.
     */
    static void showState(Activity activity, int state) {
        ((CheckBox) activity.findViewById(R.id.cb_connecting)).setChecked(state >= CherryDevice.STATE_AUTHORIZING);
        ((CheckBox) activity.findViewById(R.id.cb_authing)).setChecked(state >= CherryDevice.STATE_CHECKING_UPDATE);
        ((CheckBox) activity.findViewById(R.id.cb_check_update)).setChecked(state >= CherryDevice.STATE_SYNCING);
        ((CheckBox) activity.findViewById(R.id.cb_sync_device)).setChecked(state == Device2.STATE_CONNECTED);
        // The >= checks above rely on the CherryDevice state numbers rising in step order. The
        // text array is indexed by state number, and Math.min clamps any state past its end to the
        // last entry: 5 entries and state 7 give entry 4.
        String[] texts = activity.getResources().getStringArray(R.array.ble_connection_states);
        ((TextView) activity.findViewById(R.id.connection_state)).setText(texts[Math.min(state, texts.length - 1)]);
        activity.findViewById(R.id.auth_tip_view).setVisibility(state == CherryDevice.STATE_AUTHORIZING ? View.VISIBLE : View.GONE);
        activity.findViewById(R.id.button_retry).setVisibility(state == Device2.STATE_DISCONNECTED ? View.VISIBLE : View.GONE);
        activity.findViewById(R.id.layout_connect_success_info)
                .setVisibility(state == Device2.STATE_CONNECTED ? View.VISIBLE : View.GONE);
    }
}
