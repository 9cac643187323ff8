/*
 * Shows the signed-in account name in the info text. It also lists every row in the device store
 * whose model is CherryDevice.MODEL, showing the name above the device id. The title bar's back
 * action closes the screen.
 */
package com.drasanex.yeelib.ui.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.drasanex.yeelib.R;
import com.drasanex.yeelib.data.DeviceContract.Devices;
import com.drasanex.yeelib.device.CherryDevice;
import com.drasanex.yeelib.managers.AccountManager;
import com.drasanex.yeelib.ui.view.CommonTitleBar;

/** Bluetooth share: the signed-in account that the phone's Bluetooth lamps are shared under, and the lamps of the store. */
public class BleShareActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_share);
        ((CommonTitleBar) findViewById(R.id.title_bar)).init(getString(R.string.ble_share), v -> finish(), null);
        ((TextView) findViewById(R.id.ble_share_info)).setText(getString(R.string.ble_share_info,
                AccountManager.getInstance().getAccountName()));
        // Flag 0 on the adapter below means it neither requeries nor observes this cursor, so the
        // list shows the store as it was on create.
        Cursor lamps = getContentResolver().query(Devices.CONTENT_URI, null, Devices.Columns.MODEL + " = ?",
                new String[]{CherryDevice.MODEL}, null);
        ((ListView) findViewById(R.id.ble_share_lamps)).setAdapter(new SimpleCursorAdapter(this,
                android.R.layout.simple_list_item_2, lamps, new String[]{Devices.Columns.NAME, Devices.Columns.DEVICE_ID},
                new int[]{android.R.id.text1, android.R.id.text2}, 0));
    }
}
