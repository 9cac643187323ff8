/*
 * Shows the account's devices as a plain list of names and returns the picked device's id to the
 * calling screen as the activity result.
 */
package com.drasanex.yeelib_tasker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.managers.DeviceManager;

import java.util.ArrayList;
import java.util.List;

/** Lists the devices; the one picked goes back to the edit screen by its id. */
public class TaskerDeviceSelectActivity extends AbstractPluginActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is read once at creation, so devices added or removed later do not appear until
        // the screen is opened again.
        final List<Device2> devices = DeviceManager.getInstance().getDevices();
        // Names are built in the same order as devices, so one list position indexes both.
        List<String> names = new ArrayList<>();
        for (Device2 device : devices) {
            names.add(device.getName());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id goes back under this extra key with RESULT_OK, and finish returns control
                // to the calling screen.
                setResult(RESULT_OK, new Intent().putExtra("com.drasanex.cherry.device_id", devices.get(position).getDeviceId()));
                finish();
            }
        });
        setContentView(list);
    }
}
