/*
 * Shared setup and UI helpers for the group, scene and TV tests. Before each test six virtual
 * lamps are added; helpers build groups from store row ids, open activities with string extras,
 * build list rows, tap views by their text and fill in the latest name dialog. Helpers that click
 * idle the main looper afterwards, so work posted by the click has run before the test checks
 * anything.
 */
package com.drasanex.cherry.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drasanex.cherry.R;
import com.drasanex.yeelib.data.DeviceContract;
import com.drasanex.yeelib.data.DeviceDataProvider;
import com.drasanex.yeelib.device.DeviceGroup;
import com.drasanex.yeelib.device.impl.DrasanexDevice;
import com.drasanex.yeelib.managers.AppManager;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The six virtual devices (store rows 0-5: cherry, dolphin, wonder, mango, strip, ceiling) and the user's taps. */
abstract class GroupsTestBase {
    /**
     * Index i holds the device made by DrasanexDevice.add(i), so lamps[4] is the strip of kind 4.
     */
    final DrasanexDevice[] lamps = new DrasanexDevice[6];

    @Before
    public void addVirtualDevices() {
        AppManager.appContext = RuntimeEnvironment.getApplication();
        for (int kind = 0; kind < lamps.length; kind++) {
            lamps[kind] = DrasanexDevice.add(kind);
        }
    }

    /**
     * Returns the store's ID column for a device id; groups list their members by this value.
     * moveToFirst is not checked, so an id with no row fails inside getString.
     */
    static String rowId(String deviceId) {
        Cursor cursor = DeviceDataProvider.queryDevice(deviceId);
        cursor.moveToFirst();
        String id = cursor.getString(cursor.getColumnIndexOrThrow(DeviceContract.Devices.Columns.ID));
        cursor.close();
        return id;
    }

    /**
     * Each kind is an index into lamps; group("Desk", 1, 3) gets the row ids of lamps[1] and
     * lamps[3] in that order.
     */
    DeviceGroup group(String name, int... kinds) {
        List<String> members = new ArrayList<>();
        for (int kind : kinds) {
            members.add(rowId(lamps[kind].getDeviceId()));
        }
        return DeviceGroup.create(name, members);
    }

    /**
     * Extras come as key and value pairs, so open(X, "k", "v") puts one extra; an odd count throws
     * on the last key. setup takes the activity through create, start and resume before the looper
     * is idled.
     */
    static <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * A null convertView makes the adapter build a new row, which is enough for performItemClick
     * and for reading the row's text, but it is not a child of the list.
     */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Fails with "no <text>" when nothing matches, instead of a NullPointerException.
     */
    static void tap(View view, String text) {
        View found = find(view, text);
        if (found == null) {
            throw new AssertionError("no " + text);
        }
        found.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Searches depth first in child order and returns the first TextView whose text equals text
     * character by character; null when none matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Types the name into the latest name dialog and confirms it. */
    static void name(String name) {
        ((EditText) dialog().findViewById(R.id.dialog_edit_text)).setText(name);
        // The text is set before the positive button is clicked, so the dialog confirms the new
        // name.
        dialog().findViewById(R.id.dialog_positive).performClick();
        ShadowLooper.idleMainLooper();
    }

    static String message() {
        return ((TextView) dialog().findViewById(R.id.dialog_message)).getText().toString();
    }
}
