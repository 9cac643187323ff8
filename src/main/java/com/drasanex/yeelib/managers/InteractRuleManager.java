/*
 * start registers one observer on both the device table and the rule table, so any stored device
 * change or rule edit re-runs every rule. Each rule remembers its source's last seen power in
 * sourcePower. The destination is switched only when that power flips between two passes, and only
 * if the destination differs from the source. The observer's handler is on the main looper, so
 * notifications run onChange there. apply can also be called directly with force set.
 */
package com.drasanex.yeelib.managers;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.drasanex.yeelib.data.DeviceContract;
import com.drasanex.yeelib.data.InteractContract.RuleTable;
import com.drasanex.yeelib.device.base.Device2;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the interaction rules: whenever a rule's source device is switched on or off, its destination device
 * is switched the same way. It watches the device store, where each kind saves its state as it changes.
 */
public class InteractRuleManager extends ContentObserver {
    /**
     * Replaced by each call to start; apply reads its power map through this field.
     */
    private static InteractRuleManager instance;

    private final Context context;
    /** The power each rule's source had when last seen, by rule id. */
    private final Map<Long, Boolean> sourcePower = new HashMap<>();

    private InteractRuleManager(Context context) {
        super(new Handler(Looper.getMainLooper()));
        this.context = context;
    }

    public static void start(Context context) {
        if (instance != null) {
            // Unregistering the previous observer before replacing it stops two observers from
            // both reacting to each change. The new instance starts with an empty power map.
            instance.context.getContentResolver().unregisterContentObserver(instance);
        }
        instance = new InteractRuleManager(context);
        context.getContentResolver().registerContentObserver(DeviceContract.Devices.CONTENT_URI, false, instance);
        context.getContentResolver().registerContentObserver(RuleTable.RULE_URI, false, instance);
        // The first pass only records each source's power: last is null, so nothing is switched.
        instance.onChange(false);
    }

    @Override
    public void onChange(boolean selfChange) {
        Cursor cursor = context.getContentResolver().query(RuleTable.RULE_URI, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                apply(cursor.getLong(cursor.getColumnIndexOrThrow(RuleTable.Columns.ID)),
                        cursor.getString(cursor.getColumnIndexOrThrow(RuleTable.Columns.SRC_DEVICE_ID)),
                        cursor.getString(cursor.getColumnIndexOrThrow(RuleTable.Columns.DEST_DEVICE_ID)), false);
            }
        } finally {
            cursor.close();
        }
    }

    /** The destination follows the source's power when it changed since last seen, or at once when forced. */
    public static void apply(long ruleId, String srcId, String destId, boolean force) {
        Device2 src = DeviceManager.getDevice(srcId);
        Device2 dest = DeviceManager.getDevice(destId);
        if (src == null || dest == null) {
            return;
        }
        // put stores the current power and returns the previous one in one step. Example: recorded
        // false, source now on, destination off. last false differs from true and the destination
        // differs too, so dest.turnOn runs.
        Boolean last = instance.sourcePower.put(ruleId, src.isOn());
        // A destination that already matches the source is left alone, even when forced.
        if ((force || (last != null && last != src.isOn())) && dest.isOn() != src.isOn()) {
            if (src.isOn()) {
                dest.turnOn();
            } else {
                dest.turnOff();
            }
        }
    }
}
