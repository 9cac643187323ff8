/*
 * Tests making and editing groups with CreateGroupActivity and QuickCreateGroupActivity, using the
 * lamps and the screen and dialog helpers of GroupsTestBase. Rows are checked by clicking their
 * check boxes. Saving goes through back press and the Save button of the dialog this opens, and is
 * followed by naming the group. Results are read back from the group content provider,
 * GroupDeviceManager and DeviceDataProvider.
 */
package com.drasanex.cherry.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import com.drasanex.cherry.R;
import com.drasanex.yeelib.data.DeviceContract;
import com.drasanex.yeelib.data.DeviceDataProvider;
import com.drasanex.yeelib.device.DeviceGroup;
import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.managers.GroupDeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CreateGroupActivityTest extends GroupsTestBase {
    /**
     * Positions are rows of mDeviceListView. A click toggles the box, so clicking an already
     * checked row unchecks it.
     */
    private static void check(CreateGroupActivity screen, int... positions) {
        for (int position : positions) {
            row(screen.mDeviceListView, position).findViewById(R.id.check_box_add_device).performClick();
        }
    }

    /** Back with changed checks asks; Save saves. */
    private static void save(CreateGroupActivity screen) {
        // Back is the save path: with changed checks it opens a dialog, and tapping its Save
        // button goes on to saving.
        screen.onBackPressed();
        tap(dialog().getWindow().getDecorView(), "Save");
    }

    private static List<String> memberIds(String groupId) {
        List<Device2> members = GroupDeviceManager.getInstance().getGroupDevices(groupId);
        // Ids keep the order GroupDeviceManager returns, so the tests compare them with an exact
        // ordered list.
        String[] ids = new String[members.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = members.get(i).getDeviceId();
        }
        return Arrays.asList(ids);
    }

    @Test
    public void checkedDevicesBecomeANamedGroupAndTooFewOrTheSameMembersAreRefused() {
        CreateGroupActivity screen = open(CreateGroupActivity.class);
        // A single checked device is refused with msg_not_enough_devices_selected.
        check(screen, 0);
        save(screen);
        assertEquals(screen.getString(R.string.msg_not_enough_devices_selected), message());

        // Checking row 2 as well makes two members, and saving then asks for a name. The blank
        // name "   " is refused as empty, so only spaces count as no name. "Desk" saves and
        // finishes.
        check(screen, 2);
        save(screen);
        name("   ");
        assertEquals(screen.getString(R.string.msg_group_name_empty), message());
        name("Desk");
        assertTrue(screen.isFinishing());
        Cursor groups = screen.getContentResolver().query(DeviceContract.GROUP_CONTENT_URI, null, null, null, null);
        assertTrue(groups.moveToFirst());
        assertEquals("Desk", groups.getString(groups.getColumnIndexOrThrow(DeviceContract.Devices.Columns.NAME)));
        assertEquals(Arrays.asList(lamps[0].getDeviceId(), lamps[2].getDeviceId()),
                memberIds(groups.getString(groups.getColumnIndexOrThrow(DeviceContract.Devices.Columns.DEVICE_ID))));

        // A second group with the same members, lamps 0 and 2, is refused, and the screen stays
        // open.
        CreateGroupActivity again = open(CreateGroupActivity.class);
        check(again, 0, 2);
        save(again);
        assertEquals(again.getString(R.string.msg_same_group_already_exist), message());
        assertFalse(again.isFinishing());
    }

    @Test
    public void editingStartsFromTheMembersAndReplacesThem() {
        DeviceGroup group = group("Living", 0, 2);
        // Opened with the group's id in the device_id extra, the screen starts with the current
        // members checked, and back with nothing changed closes without a dialog.
        CreateGroupActivity unchanged = open(CreateGroupActivity.class, "com.drasanex.cherry.device_id", group.getDeviceId());
        unchanged.onBackPressed();
        assertTrue("unchanged members close without a question", unchanged.isFinishing());
        CreateGroupActivity screen = open(CreateGroupActivity.class, "com.drasanex.cherry.device_id", group.getDeviceId());
        assertTrue(screen.adapter.isChecked(0) && screen.adapter.isChecked(2) && !screen.adapter.isChecked(4));

        // Clicking rows 2 and 4 unchecks lamp 2 and checks lamp 4. The members become lamps 0 and
        // 4, both in the store and in the group object.
        check(screen, 2, 4);
        save(screen);
        assertTrue(screen.isFinishing());
        assertEquals(Arrays.asList(lamps[0].getDeviceId(), lamps[4].getDeviceId()), memberIds(group.getDeviceId()));
        assertEquals(2, group.getDevices().size());
    }

    @Test
    public void quickCreateGroupsTheTwoDevices() {
        QuickCreateGroupActivity screen = open(QuickCreateGroupActivity.class,
                "src_device", lamps[1].getDeviceId(), "dest_device", lamps[3].getDeviceId());
        // On this screen the title bar's right text is the OK button that starts naming.
        TextView confirm = screen.mTitleBar.findViewById(R.id.title_bar_right);
        assertEquals(screen.getString(R.string.common_text_ok), confirm.getText().toString());
        confirm.performClick();
        name("   ");
        assertFalse(screen.isFinishing());
        assertEquals(screen.getString(R.string.msg_group_name_empty), message());
        name("Pair");
        assertTrue(screen.isFinishing());
        // The new group is looked up by its members' store row ids, not by name.
        assertTrue(DeviceDataProvider.isGroupExist(Arrays.asList(rowId(lamps[1].getDeviceId()), rowId(lamps[3].getDeviceId()))));
    }

    @Test
    public void quickCreateWithADeviceNotInTheStoreCloses() {
        // "removed" is not a stored device id, so the screen finishes during create.
        Intent intent = new Intent().putExtra("src_device", lamps[1].getDeviceId()).putExtra("dest_device", "removed");
        assertTrue(Robolectric.buildActivity(QuickCreateGroupActivity.class, intent).create().get().isFinishing());
    }
}
