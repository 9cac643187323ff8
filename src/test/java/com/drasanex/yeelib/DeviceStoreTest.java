/*
 * Checks the device store and the managers built on it. Storing a device twice must keep one row
 * whose state reads back. The registry must return a live device before a stored one and keep what
 * it reads from the store. A group's member list must be replaced as a whole and resolved through
 * store row ids. Each test first sets the application context, which the store uses.
 */
package com.drasanex.yeelib;

import android.database.Cursor;

import com.drasanex.yeelib.data.DeviceContract;
import com.drasanex.yeelib.data.DeviceDataProvider;
import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.device.base.DeviceSettings;
import com.drasanex.yeelib.managers.AppManager;
import com.drasanex.yeelib.managers.DeviceManager;
import com.drasanex.yeelib.managers.GroupDeviceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DeviceStoreTest {
    @Before
    public void setUp() {
        AppManager.appContext = RuntimeEnvironment.getApplication();
    }

    /**
     * Every test lamp shares the same model string and last argument, so only id and name tell
     * them apart.
     */
    private static Device2 lamp(String id, String name) {
        return new Device2(id, name, "melvonix.light.blue", 1);
    }

    /**
     * This is the same lookup as Groups.rowId, using the contract's column constant.
     */
    private static String rowId(String deviceId) {
        Cursor cursor = DeviceDataProvider.queryDevice(deviceId);
        cursor.moveToFirst();
        String id = cursor.getString(cursor.getColumnIndexOrThrow(DeviceContract.Devices.Columns.ID));
        cursor.close();
        return id;
    }

    @Test
    public void storingADeviceAgainUpdatesItsRowAndStateReadsBack() {
        Device2 device = lamp("store-1", "Desk");
        DeviceDataProvider.updateDevice(device);
        device.setOn(true);
        device.getSettings().setMode(DeviceSettings.DeviceMode.DEVICE_MODE_COLOR);
        device.getSettings().setBrightness(42);
        device.getSettings().setColor(0x00FF00);
        // This second store of the same id must update the existing row, which the count of one
        // checks; it also writes the power, mode, brightness and colour set since the first store.
        DeviceDataProvider.updateDevice(device);

        Cursor all = DeviceDataProvider.queryDevices();
        assertEquals(1, all.getCount());
        all.close();

        Device2 read = DeviceDataProvider.readDevice("store-1");
        assertEquals("Desk", read.getName());
        assertTrue(read.isOn());
        assertEquals(DeviceSettings.DeviceMode.DEVICE_MODE_COLOR, read.getSettings().getMode());
        assertEquals(42, read.getSettings().getBrightness());
        assertEquals(0x00FF00, read.getSettings().getColor());
        // An id that was never stored reads back as null.
        assertNull(DeviceDataProvider.readDevice("store-none"));
    }

    @Test
    public void registryPrefersTheLiveDeviceAndFallsBackToTheStore() {
        DeviceDataProvider.updateDevice(lamp("reg-stored", "Stored"));
        Device2 live = lamp("reg-live", "Live");
        DeviceManager.getInstance().addDevice(live);

        // The registry returns the added instance itself, not one rebuilt from the store.
        assertSame(live, DeviceManager.getDevice("reg-live"));
        Device2 stored = DeviceManager.getDevice("reg-stored");
        assertEquals("Stored", stored.getName());
        // The second lookup returns the same object, so the first lookup kept the device it read
        // from the store.
        assertSame(stored, DeviceManager.getDevice("reg-stored"));
        // An id unknown to both the registry and the store gives null.
        assertNull(DeviceManager.getDevice("reg-unknown"));
        // adding registers the device in the store too
        assertEquals("Live", DeviceDataProvider.readDevice("reg-live").getName());
    }

    @Test
    public void groupMembersAreReplacedAndLookedUpByRowId() {
        // The group is itself a stored device row; its members are stored next and their row ids
        // read.
        DeviceDataProvider.updateDevice(new Device2("grp", "Living room", "melvonix.light.group", 9));
        for (String id : Arrays.asList("grp-a", "grp-b", "grp-c")) {
            DeviceDataProvider.updateDevice(lamp(id, id));
        }
        String a = rowId("grp-a");
        String b = rowId("grp-b");
        String c = rowId("grp-c");

        DeviceDataProvider.updateGroup("grp", Arrays.asList(a, b));
        // This second update replaces [a, b] with [b, c] instead of adding to it, so a drops out
        // and b stays.
        DeviceDataProvider.updateGroup("grp", Arrays.asList(b, c));

        assertFalse(DeviceDataProvider.isDeviceInGroup("grp", a));
        assertTrue(DeviceDataProvider.isDeviceInGroup("grp", c));
        List<Device2> members = GroupDeviceManager.getInstance().getGroupDevices("grp");
        assertEquals(2, members.size());
        // b comes before c, matching both the listed order and the order their rows were stored.
        assertEquals("grp-b", members.get(0).getDeviceId());
        assertEquals("grp-c", members.get(1).getDeviceId());

        // After deleteGroups(null), the test expects no members left for grp.
        DeviceContract.deleteGroups(null);
        assertTrue(GroupDeviceManager.getInstance().getGroupDevices("grp").isEmpty());
    }
}
