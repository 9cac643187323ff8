/*
 * Shows a list of six virtual devices and, when a row is tapped, adds that device and opens its
 * control screen. onCreate sets the layout, binds the view fields, styles the background and title
 * bar, fills the list through a SimpleAdapter of image and text maps, and then attaches the click
 * listener. The tapped row's position is the only link between the list and the device that is
 * added.
 */
package com.drasanex.cherry.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.drasanex.cherry.R;
import com.drasanex.yeelib.device.impl.DrasanexDevice;
import com.drasanex.yeelib.device.impl.VirtualMangoDevice;
import com.drasanex.yeelib.ui.activity.BaseActivity;
import com.drasanex.yeelib.ui.view.CommonTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VirtualDeviceMangerActivity extends BaseActivity {

    public static final String TAG = VirtualDeviceMangerActivity.class.getSimpleName();

    /**
     * These three fields are set by ButterKnife.bind in onCreate and stay null before that call.
     */
    @Bind(R.id.title_bar)
    CommonTitleBar mTitleBar;

    @Bind(R.id.lv_devices)
    ListView mVirtualDeviceListView;

    @Bind(R.id.device_manager_layout)
    LinearLayout mDeviceManagerLayout;

    /**
     * Builds one map per row under the two keys the adapter reads. The order rows are added here
     * is the position onItemClick passes to DrasanexDevice.add, so row 0 is the cherry name and
     * row 5 the ceiling name.
     */
    private void populateDeviceList() {
        ArrayList<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The image value is a drawable resource id, kept as an Integer in the map.
        map.put("ItemImage", R.drawable.icon_drasanex_lamp);
        // The label joins the device name string and the virtual_device string with one space
        // between them.
        map.put("ItemText", getString(R.string.drasanex_device_name_cherry) + " " + getString(R.string.virtual_device));
        listItem.add(map);

        HashMap<String, Object> map1 = new HashMap<String, Object>();
        map1.put("ItemImage", R.drawable.icon_drasanex_bulb);
        map1.put("ItemText", getString(R.string.drasanex_device_name_mono) + " " + getString(R.string.virtual_device));
        listItem.add(map1);

        HashMap<String, Object> map2 = new HashMap<String, Object>();
        map2.put("ItemImage", R.drawable.icon_drasanex_bulb);
        map2.put("ItemText", getString(R.string.drasanex_device_name_color) + " " + getString(R.string.virtual_device));
        listItem.add(map2);

        HashMap<String, Object> map3 = new HashMap<String, Object>();
        // This row pairs the mango icon with the lamp name, and a tap on it passes position 3.
        map3.put("ItemImage", R.drawable.icon_drasanex_mango);
        map3.put("ItemText", getString(R.string.drasanex_device_name_lamp) + " " + getString(R.string.virtual_device));
        listItem.add(map3);

        HashMap<String, Object> map4 = new HashMap<String, Object>();
        map4.put("ItemImage", R.drawable.icon_drasanex_stripe);
        map4.put("ItemText", getString(R.string.drasanex_device_name_strip) + " " + getString(R.string.virtual_device));
        listItem.add(map4);

        HashMap<String, Object> map5 = new HashMap<String, Object>();
        map5.put("ItemImage", R.drawable.icon_drasanex_luna);
        map5.put("ItemText", getString(R.string.drasanex_device_name_ceiling) + " " + getString(R.string.virtual_device));
        listItem.add(map5);

        // The from and to arrays pair by index: ItemImage goes to device_item_badge_view and
        // ItemText goes to device_item_name.
        SimpleAdapter adapter = new SimpleAdapter(this, listItem, R.layout.list_item_device,
                new String[]{"ItemImage", "ItemText"},
                new int[]{R.id.device_item_badge_view, R.id.device_item_name}
        );
        mVirtualDeviceListView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_virtual_device_manger);

        // This must follow setContentView so the ids exist, and must come before any use of the
        // bound fields below.
        ButterKnife.bind(this);

        mDeviceManagerLayout.setBackground(getBackgroundDrawable());
        mTitleBar.init(getString(R.string.title_virtual_device_experience), 
                new TitleBarBackListener(this), 
                null);
        mTitleBar.setTitleTextSize(16);

        // The rows are filled before the listener is attached, and both calls depend on
        // mVirtualDeviceListView being bound.
        populateDeviceList();
        mVirtualDeviceListView.setOnItemClickListener(new AddVirtualDeviceListener(this));
    }

    /** A row tapped: its virtual device is added and its control screen opens (the lamp's own for the mango). */
    static class AddVirtualDeviceListener implements AdapterView.OnItemClickListener {
        /**
         * The static nested class reaches the activity only through this explicit reference, which
         * it uses to start the next screen.
         */
        private final Activity activity;

        AddVirtualDeviceListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position runs from 0 to 5 in the row order set in populateDeviceList, and id is not
            // used.
            DrasanexDevice device = DrasanexDevice.add(position);
            Class<?> screen = device instanceof VirtualMangoDevice
                    ? VirtualMangoControlActivity.class : VirtualDeviceControlActivity.class;
            // The device id travels under the extra key com.drasanex.cherry.device_id, so the
            // opened screen must read that same key.
            activity.startActivity(new Intent(activity, screen)
                    .putExtra("com.drasanex.cherry.device_id", device.getDeviceId()));
        }
    }
}
