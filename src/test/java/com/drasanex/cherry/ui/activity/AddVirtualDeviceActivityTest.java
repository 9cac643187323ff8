/*
 * Robolectric tests of the virtual-device screens. The add screen's buttons put virtual devices
 * into DeviceManager, and DeviceManagerActivity then lists them. Each catalogue row adds its
 * device and starts a control activity. The names helper forces a layout pass so the ListView
 * creates its row views, then reads each row's name text in row order.
 */
package com.drasanex.cherry.ui.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.drasanex.cherry.R;
import com.drasanex.yeelib.device.impl.DrasanexDevice;
import com.drasanex.yeelib.device.impl.StripeDevice;
import com.drasanex.yeelib.device.impl.VirtualMangoDevice;
import com.drasanex.yeelib.managers.AppManager;
import com.drasanex.yeelib.managers.DeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddVirtualDeviceActivityTest {
    private static List<String> names(ListView list) {
        // A ListView only creates child views during layout, so without measure and layout
        // getChildCount stays zero. The 720 by 1280 box gives room for the six rows the tests
        // read.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.device_item_name);
            // Rows without a device_item_name view are skipped rather than failing, so the result
            // holds only device names.
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    @Test
    public void theFiveButtonsAddTheirDevicesToTheDeviceList() throws InterruptedException {
        // Set before any activity is built, so code reading AppManager.appContext gets the
        // Robolectric application.
        AppManager.appContext = RuntimeEnvironment.getApplication();
        AddVirtualDeviceActivity add = Robolectric.buildActivity(AddVirtualDeviceActivity.class).setup().get();
        for (int id : new int[]{R.id.btn_add_virtual_cherry, R.id.btn_add_virtual_dolphin, R.id.btn_add_virtual_wonder,
                R.id.btn_add_virtual_mango, R.id.btn_add_virtual_strip}) {
            add.findViewById(id).performClick();
        }
        // Only the devices at MODELS indices 3 and 4 are checked by type here; all five are
        // checked by name in the list further down.
        assertTrue(DeviceManager.getDevice(DrasanexDevice.MODELS[3]) instanceof VirtualMangoDevice);
        assertTrue(DeviceManager.getDevice(DrasanexDevice.MODELS[4]) instanceof StripeDevice);

        DeviceManagerActivity devices = Robolectric.buildActivity(DeviceManagerActivity.class).setup().get();
        ListView list = (ListView) devices.findViewById(R.id.lv_devices);
        // The list may fill after setup. This polls up to 100 times, sleeping 10 ms and running
        // queued main-looper work each round, which is at most about a second. It stops once the
        // list has six rows: the five virtual devices plus the one extra row the list shows even
        // when empty.
        for (int i = 0; i < 100 && list.getCount() < 6; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // containsAll rather than equals, because the list also holds a row without a name and may
        // hold other stored devices.
        assertTrue(names(list).containsAll(List.of("Cherry (virtual)",
                "Dolphin (virtual)", "Wonder (virtual)", "Mango (virtual)", "Strip (virtual)")));
    }

    @Test
    public void aCatalogueRowAddsItsDeviceAndOpensItsControlScreen() {
        VirtualDeviceMangerActivity catalogue = Robolectric.buildActivity(VirtualDeviceMangerActivity.class).setup().get();
        ListView list = (ListView) catalogue.findViewById(R.id.lv_devices);
        assertEquals(List.of("Cherry (virtual)", "Dolphin (virtual)", "Wonder (virtual)", "Mango (virtual)",
                "Strip (virtual)", "Ceiling (virtual)"), names(list));

        // Position 5 is the sixth row, Ceiling. The started intent carries the new device's id in
        // the device_id extra, and looking that id up in DeviceManager proves the click also added
        // the device.
        list.performItemClick(list.getChildAt(5), 5, 5);
        Intent ceiling = shadowOf(catalogue).getNextStartedActivity();
        assertEquals(VirtualDeviceControlActivity.class.getName(), ceiling.getComponent().getClassName());
        assertEquals("Ceiling (virtual)", ((DrasanexDevice) DeviceManager.getDevice(
                ceiling.getStringExtra("com.drasanex.cherry.device_id"))).getName());

        // Row 3 is Mango, which opens VirtualMangoControlActivity instead of the
        // VirtualDeviceControlActivity that Ceiling opened.
        list.performItemClick(list.getChildAt(3), 3, 3);
        assertEquals(VirtualMangoControlActivity.class.getName(), shadowOf(catalogue).getNextStartedActivity().getComponent().getClassName());
    }
}
