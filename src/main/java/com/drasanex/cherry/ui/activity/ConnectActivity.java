/*
 * Takes the device list once from DeviceManager, registers for connection changes on each device
 * and asks every unconnected one to connect. Each change posts a full redraw of one text block
 * with a line per device, built by showStates. onDestroy unregisters from that same list, so every
 * listener registered here is removed.
 */
package com.drasanex.cherry.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drasanex.cherry.R;
import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.listeners.SceneCallback;
import com.drasanex.yeelib.managers.DeviceManager;
import com.drasanex.yeelib.ui.activity.BaseActivity;
import com.drasanex.yeelib.ui.view.CommonTitleBar;

import java.util.List;

/** Connects every device that is not connected, and shows each device's connection state as it changes. */
public class ConnectActivity extends BaseActivity implements SceneCallback {
    private List<Device2> devices;
    private TextView statesView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_connect);
        findViewById(R.id.connect_layout).setBackground(getBackgroundDrawable());
        ((CommonTitleBar) findViewById(R.id.title_bar)).init(getString(R.string.group_connect), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, null);
        statesView = (TextView) findViewById(R.id.connect_states);
        devices = DeviceManager.getInstance().getDevices();
        for (Device2 device : devices) {
            // Registering before connect means no state change caused by that connect is missed.
            device.registerConnectionListener(this);
            if (!device.isConnected()) {
                device.connect();
            }
        }
        showStates();
    }

    private void showStates() {
        StringBuilder states = new StringBuilder();
        for (Device2 device : devices) {
            // Connected wins over connecting, and anything else reads as offline.
            states.append(device.getName()).append(": ").append(getString(device.isConnected() ? R.string.common_text_status_online
                    : device.isConnecting() ? R.string.common_text_status_connecting : R.string.common_text_status_offline)).append('\n');
        }
        statesView.setText(states);
    }

    @Override
    public void onConnectionStateChanged(int oldState, int newState) {
        // Posting lets this callback be called from any thread, since view changes must happen on
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showStates();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (Device2 device : devices) {
            device.unregisterConnectionListener(this);
        }
        removeActivity(this);
    }
}
