/*
 * Tests DeviceManagerActivity's device list, the add path through the Wi-Fi check and the
 * add-virtual screens, and when refresh is allowed. Before each test a DeviceScanner that only
 * records is added to DeviceManager. Its start, stop and refresh calls appear in scans in call
 * order, and the tests read them instead of running real scans.
 */
package com.drasanex.cherry.ui.activity;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drasanex.cherry.R;
import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.managers.AppManager;
import com.drasanex.yeelib.managers.DeviceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceManagerActivityTest {
    /**
     * JUnit makes a new test instance for each test, so every test starts with an empty list.
     */
    private final List<String> scans = new ArrayList<>();

    @Before
    public void setUp() {
        AppManager.appContext = RuntimeEnvironment.getApplication();
        DeviceManager.getInstance().addScanner(new DeviceManager.DeviceScanner() {
            // Records the duration too; opening the list is expected to produce "scan 10000".
            @Override public void startScan(int millis) { scans.add("scan " + millis); }
            @Override public void stopScan() { scans.add("stop"); }
            @Override public void refresh() { scans.add("refresh"); }
        });
    }

    private DeviceManagerActivity open() {
        DeviceManagerActivity activity = Robolectric.buildActivity(DeviceManagerActivity.class).setup().get();
        // Runs the work posted during setup, such as the first scan, before the test reads
        // anything.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Measure and layout make the list create the row views that getChildAt returns.
     */
    private static ListView list(DeviceManagerActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.lv_devices);
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        return list;
    }

    @Test
    public void listsTheStoredDevicesAndOpensTheirSettings() {
        // One stored device plus the list's extra row gives a count of 2. With no device, the
        // refresh test sees a count of 1.
        DeviceManager.getInstance().addDevice(new Device2("dm-lamp", "Bedside", "melvonix.light.ble1", 0));
        DeviceManagerActivity activity = open();
        ListView list = list(activity);

        assertEquals(2, list.getCount());
        assertEquals("Bedside", ((TextView) list.getChildAt(0).findViewById(R.id.device_item_name)).getText().toString());
        assertEquals("scan 10000", scans.get(scans.size() - 1));

        // Tapping a device row opens DeviceSettingsActivity, which shows the model of the device
        // it was opened for.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceSettingsActivity.class.getName(), settings.getComponent().getClassName());
        DeviceSettingsActivity screen = Robolectric.buildActivity(DeviceSettingsActivity.class, settings).setup().get();
        assertEquals("melvonix.light.ble1", ((TextView) screen.findViewById(R.id.device_settings_model)).getText().toString());
    }

    @Test
    public void aDeviceAddedAfterTheWifiCheckClosesTheCheckAndTheList() {
        DeviceManagerActivity activity = open();
        ListView list = list(activity);
        // With no devices, row 0 is the extra row. Tapping it starts WiFiCheckActivity for a
        // result.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult check = shadowOf(activity).getNextStartedActivityForResult();
        WiFiCheckActivity wifi = Robolectric.buildActivity(WiFiCheckActivity.class, check.intent).setup().get();
        wifi.findViewById(R.id.wifi_check_next).performClick();
        ShadowActivity.IntentForResult add = shadowOf(wifi).getNextStartedActivityForResult();
        AddVirtualDeviceActivity screen = Robolectric.buildActivity(AddVirtualDeviceActivity.class, add.intent).setup().get();
        // The Wonder button adds a device, and title_bar_left leaves the add screen. Its result
        // code is passed back to the Wi-Fi check, which must finish and pass its own code to the
        // list, which must then finish too. Results are forwarded by hand because each screen was
        // built on its own.
        screen.findViewById(R.id.btn_add_virtual_wonder).performClick();
        screen.findViewById(R.id.title_bar_left).performClick();

        shadowOf(wifi).receiveResult(add.intent, shadowOf(screen).getResultCode(), null);
        assertTrue(wifi.isFinishing());
        shadowOf(activity).receiveResult(check.intent, shadowOf(wifi).getResultCode(), null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refreshIsRefusedWithoutBluetoothAndNetwork() {
        DeviceManagerActivity activity = open();
        assertEquals(1, list(activity).getCount());
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.device_list_refresh);

        // With the default Bluetooth and network state, refresh reaches the scanner.
        activity.onRefresh();
        assertEquals("refresh", scans.get(scans.size() - 1));

        // With no Bluetooth and no active network, refresh only shows the toast. scans is cleared
        // first, so the zero count shows nothing was recorded.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        scans.clear();
        activity.onRefresh();
        assertEquals(activity.getString(R.string.common_text_please_check_bluetooth_and_network), ShadowToast.getTextOfLatestToast());
        assertEquals(0, scans.size());

        // Pausing stops scanning. Because scans was cleared, "stop" is the first entry.
        activity.onPause();
        assertEquals("stop", scans.get(0));
    }
}
