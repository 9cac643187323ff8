package com.drasanex.yeelib.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.drasanex.yeelib.R;
import com.drasanex.yeelib.managers.AccountManager;
import com.drasanex.yeelib.ui.view.CommonTitleBar;

/** Bluetooth share: the signed-in account that the phone's Bluetooth lamps are shared under. */
public class BleShareActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_share);
        ((CommonTitleBar) findViewById(R.id.title_bar)).init(getString(R.string.ble_share), v -> finish(), null);
        ((TextView) findViewById(R.id.ble_share_info)).setText(getString(R.string.ble_share_info,
                AccountManager.getInstance().getAccountName()));
    }
}
