/*
 * Screen that shows whether the phone is on Wi-Fi and, on next, opens AddVirtualDeviceActivity for
 * a result. The check reruns in onResume, so coming back from system settings updates the text. A
 * RESULT_OK from the add screen is passed up, and this screen closes.
 */
package com.drasanex.cherry.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drasanex.cherry.R;
import com.drasanex.yeelib.ui.activity.BaseActivity;
import com.drasanex.yeelib.ui.view.CommonTitleBar;

/**
 * First step of adding a device: the phone has to be on Wi-Fi, the network the new device joins. Next opens the
 * add-device screen; once a device was added there, this step reports RESULT_OK to the device list.
 */
public class WiFiCheckActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_wifi_check);
        findViewById(R.id.wifi_check_layout).setBackground(getBackgroundDrawable());
        ((CommonTitleBar) findViewById(R.id.title_bar)).init(getString(R.string.virtual_device_add_device),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, null);
        findViewById(R.id.wifi_check_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onActivityResult matches request code 1, so changing it here means changing it
                // there too.
                startActivityForResult(new Intent(WiFiCheckActivity.this, AddVirtualDeviceActivity.class), 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or other results leave this screen open, so the user can try again.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // All three must hold: a null info means no active network, and a connected mobile network
        // fails the type check.
        boolean onWifi = info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        ((TextView) findViewById(R.id.wifi_check_state))
                .setText(onWifi ? R.string.wifi_check_connected : R.string.wifi_check_not_connected);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes this screen to BaseActivity's removeActivity once it is destroyed.
        removeActivity(this);
    }
}
