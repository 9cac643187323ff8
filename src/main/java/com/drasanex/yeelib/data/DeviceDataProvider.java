/*
 * Keeps devices, group memberships, saved scenes and interaction rules in four tables of one
 * SQLite database, and maps each content URI to its table. Reads register their cursor for change
 * notices on the URI they asked for, and every write notifies that URI. The static helpers build
 * their selections from DeviceContract's names and reach the store through AppManager's context,
 * so they need it set; onCreate sets it when nothing has yet. updateDevice and readDevice are each
 * other's reverse over the device columns.
 */
package com.drasanex.yeelib.data;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.drasanex.yeelib.data.DeviceContract.Devices;
import com.drasanex.yeelib.data.DeviceContract.Groups;
import com.drasanex.yeelib.data.DeviceContract.Scenes;
import com.drasanex.yeelib.data.InteractContract.RuleTable;
import com.drasanex.yeelib.device.DeviceGroup;
import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.device.base.DeviceSettings;
import com.drasanex.yeelib.device.impl.DrasanexDevice;
import com.drasanex.yeelib.managers.AppManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The device store: devices (with their last known state) and group memberships in SQLite, served at
 * DeviceContract's URIs. The static helpers go through the app's content resolver, so observers of the
 * URIs are told of each change.
 */
public class DeviceDataProvider extends ContentProvider {
    private static final String DATABASE = "devices.db";
    private static final String TABLE_DEVICES = "devices";
    private static final String TABLE_GROUPS = "groups";
    /**
     * Codes the matcher returns; table() and query switch on them to pick a table.
     */
    private static final int DEVICES = 1;
    private static final int GROUPS = 2;
    private static final int SCENES = 3;
    private static final int RULES = 4;
    private static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        matcher.addURI(DeviceContract.AUTHORITY, "devices", DEVICES);
        matcher.addURI(DeviceContract.AUTHORITY, "groups", GROUPS);
        matcher.addURI(DeviceContract.AUTHORITY, "scenes", SCENES);
        // The rules path uses InteractContract's authority, which equals the device store's, so
        // this one provider serves it.
        matcher.addURI(InteractContract.AUTHORITY, "rules", RULES);
    }

    /**
     * Made in onCreate; it opens the database on the first getReadableDatabase or
     * getWritableDatabase call.
     */
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // Providers are created before the Application and every other component of the process.
        if (AppManager.appContext == null) {
            // Set only when empty, so a context that was set earlier is kept.
            AppManager.appContext = getContext().getApplicationContext();
        }
        // Version 1; the schema below is made once, when the database file does not exist yet.
        helper = new SQLiteOpenHelper(getContext(), DATABASE, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // device_id is UNIQUE, so inserting a device twice makes insertOrThrow throw; mode
                // holds a DeviceMode name and power holds 1 or 0.
                db.execSQL("CREATE TABLE " + TABLE_DEVICES + " (" + Devices.Columns.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + Devices.Columns.DEVICE_ID + " TEXT NOT NULL UNIQUE, " + Devices.Columns.NAME + " TEXT, "
                        + Devices.Columns.MODEL + " TEXT, " + Devices.Columns.TYPE + " INTEGER, "
                        + Devices.Columns.POWER + " INTEGER, " + Devices.Columns.MODE + " TEXT, "
                        + Devices.Columns.BRIGHT + " INTEGER, " + Devices.Columns.CT + " INTEGER, "
                        + Devices.Columns.COLOR + " INTEGER)");
                // There is no key or uniqueness, so one pair can appear twice; updateGroup clears
                // a group's rows before writing its list.
                db.execSQL("CREATE TABLE " + TABLE_GROUPS + " (" + Groups.GROUP_ID + " TEXT NOT NULL, "
                        + Groups.MEMBER_ID + " TEXT NOT NULL)");
                db.execSQL("CREATE TABLE scenes (" + Scenes.DEVICE_TYPE + " INTEGER, " + Scenes.DATA + " TEXT)");
                db.execSQL("CREATE TABLE rules (" + RuleTable.Columns.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + RuleTable.Columns.SRC_DEVICE_ID + " TEXT NOT NULL, " + RuleTable.Columns.DEST_DEVICE_ID + " TEXT NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static String table(Uri uri) {
        // Any URI not added to the matcher throws, so query, insert, update, delete and getType
        // all reject unknown paths.
        switch (matcher.match(uri)) {
            case DEVICES:
                return TABLE_DEVICES;
            case GROUPS:
                return TABLE_GROUPS;
            case SCENES:
                return "scenes";
            case RULES:
                return "rules";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The groups are read as the group devices that have members, one row each, with their membership columns,
        // in the order they were stored.
        Cursor cursor = matcher.match(uri) == GROUPS
                ? helper.getReadableDatabase().query(TABLE_GROUPS + " JOIN " + TABLE_DEVICES + " ON " + TABLE_DEVICES + "."
                        + Devices.Columns.DEVICE_ID + " = " + Groups.GROUP_ID, projection, selection, selectionArgs,
                        Groups.GROUP_ID, null, sortOrder == null ? TABLE_DEVICES + "." + Devices.Columns.ID : sortOrder)
                : helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
        // Ties the cursor to the URI it was asked for, so a notifyChange on that URI marks the
        // cursor changed.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // For example, the devices URI gives a dir type made of the authority followed by
        // ".devices".
        return "vnd.android.cursor.dir/vnd." + DeviceContract.AUTHORITY + "." + table(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Throws android.database.SQLException on a failed insert, e.g. a duplicate device_id; the
        // returned URI ends with the new row id.
        long id = helper.getWritableDatabase().insertOrThrow(table(uri), null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A null selection deletes every row of the table; the count is the number of rows SQLite
        // removed.
        int count = helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Throws NullPointerException when AppManager.appContext is unset.
     */
    private static ContentResolver resolver() {
        return AppManager.appContext.getContentResolver();
    }

    /** Stores the device and its state, adding it when the store does not hold it yet. */
    public static void updateDevice(Device2 device) {
        DeviceSettings settings = device.getSettings();
        ContentValues values = new ContentValues();
        values.put(Devices.Columns.NAME, device.getName());
        values.put(Devices.Columns.MODEL, device.getModel());
        values.put(Devices.Columns.TYPE, device.getDeviceType());
        values.put(Devices.Columns.POWER, device.isOn() ? 1 : 0);
        // Stores the mode's enum name, which readDevice reads back with valueOf.
        values.put(Devices.Columns.MODE, settings.getMode().name());
        values.put(Devices.Columns.BRIGHT, settings.getBrightness());
        values.put(Devices.Columns.CT, settings.getColorTemperature());
        values.put(Devices.Columns.COLOR, settings.getColor());
        // Update first and insert only when no row matched, so an existing device keeps its row
        // id, which membership rows point at; DEVICE_ID is added only for the insert.
        if (resolver().update(Devices.CONTENT_URI, values, Devices.Columns.DEVICE_ID + " = ?",
                new String[]{device.getDeviceId()}) == 0) {
            values.put(Devices.Columns.DEVICE_ID, device.getDeviceId());
            resolver().insert(Devices.CONTENT_URI, values);
        }
    }

    public static void deleteDevice(String deviceId) {
        // Membership rows naming this device's row id are not touched here.
        resolver().delete(Devices.CONTENT_URI, Devices.Columns.DEVICE_ID + " = ?", new String[]{deviceId});
    }

    public static Cursor queryDevices() {
        return resolver().query(Devices.CONTENT_URI, null, null, null, null);
    }

    public static Cursor queryDevice(String deviceId) {
        return resolver().query(Devices.CONTENT_URI, null, Devices.Columns.DEVICE_ID + " = ?", new String[]{deviceId}, null);
    }

    /** The devices that can take a scene of their own: all but the groups. */
    public static Cursor querySceneBundleDevices() {
        // IS NOT also keeps rows whose model is null, which != would drop.
        return resolver().query(Devices.CONTENT_URI, null, Devices.Columns.MODEL + " IS NOT ?",
                new String[]{DeviceGroup.MODEL}, null);
    }

    /** Whether a group has exactly these members (device row ids). */
    public static boolean isGroupExist(List<String> memberIds) {
        // Two passes: first collect every group id, then read each group's members; the first
        // cursor is closed before the per-group queries open.
        Map<String, Set<String>> groups = new HashMap<>();
        Cursor cursor = resolver().query(DeviceContract.GROUP_CONTENT_URI, new String[]{Groups.GROUP_ID}, null, null, null);
        try {
            while (cursor.moveToNext()) {
                // The grouped query gives each group id once, so each entry starts with an empty
                // set.
                groups.put(cursor.getString(0), new HashSet<String>());
            }
        } finally {
            cursor.close();
        }
        for (Map.Entry<String, Set<String>> group : groups.entrySet()) {
            // Members are read from the devices table, so a membership whose device row is gone
            // does not count.
            cursor = resolver().query(Devices.CONTENT_URI, new String[]{Devices.Columns.ID}, Devices.Columns.ID
                    + " IN (SELECT " + Groups.MEMBER_ID + " FROM " + TABLE_GROUPS + " WHERE " + Groups.GROUP_ID + " = ?)",
                    new String[]{group.getKey()}, null);
            try {
                while (cursor.moveToNext()) {
                    group.getValue().add(cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
            // A set comparison, so order and duplicates in memberIds don't matter, e.g.
            // ["4","2","2"] matches members 2 and 4.
            if (group.getValue().equals(new HashSet<>(memberIds))) {
                return true;
            }
        }
        // Also false when there are no groups at all.
        return false;
    }

    /** The member devices of a group, in the store's order. */
    public static Cursor queryGroupDevices(String groupId) {
        return resolver().query(Devices.CONTENT_URI, null, Devices.Columns.ID + " IN (SELECT " + Groups.MEMBER_ID
                + " FROM " + TABLE_GROUPS + " WHERE " + Groups.GROUP_ID + " = ?)", new String[]{groupId}, null);
    }

    /** Replaces the group's members with the given device row ids. */
    public static void updateGroup(String groupId, List<String> memberIds) {
        // Deleting first makes this a replace, not an append. An empty list leaves no membership
        // rows, so the group query no longer returns the group. Each insert notifies observers on
        // its own.
        resolver().delete(DeviceContract.GROUP_CONTENT_URI, Groups.GROUP_ID + " = ?", new String[]{groupId});
        for (String memberId : memberIds) {
            ContentValues values = new ContentValues();
            values.put(Groups.GROUP_ID, groupId);
            values.put(Groups.MEMBER_ID, memberId);
            resolver().insert(DeviceContract.GROUP_CONTENT_URI, values);
        }
    }

    public static boolean isDeviceInGroup(String groupId, String memberId) {
        Cursor cursor = resolver().query(DeviceContract.GROUP_CONTENT_URI, null, Groups.GROUP_ID + " = ? AND "
                + Groups.MEMBER_ID + " = ?", new String[]{groupId, memberId}, null);
        try {
            // Any matching row counts, a duplicated pair included.
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /** Reads a stored device back as a plain Device2 with its last known state, or null. */
    public static Device2 readDevice(String deviceId) {
        Cursor cursor = queryDevice(deviceId);
        try {
            // No row for the id gives null rather than an empty device.
            if (!cursor.moveToFirst()) {
                return null;
            }
            // Builds the device through DrasanexDevice.newDevice from the stored name, model and
            // type, then copies the stored state into its settings.
            Device2 device = DrasanexDevice.newDevice(deviceId,
                    cursor.getString(cursor.getColumnIndexOrThrow(Devices.Columns.NAME)),
                    cursor.getString(cursor.getColumnIndexOrThrow(Devices.Columns.MODEL)),
                    cursor.getInt(cursor.getColumnIndexOrThrow(Devices.Columns.TYPE)));
            DeviceSettings settings = device.getSettings();
            // valueOf throws when the stored text is not a DeviceMode name; updateDevice always
            // stores one.
            settings.setMode(DeviceSettings.DeviceMode.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(Devices.Columns.MODE))));
            settings.setBrightness(cursor.getInt(cursor.getColumnIndexOrThrow(Devices.Columns.BRIGHT)));
            settings.setColorTemperature(cursor.getInt(cursor.getColumnIndexOrThrow(Devices.Columns.CT)));
            settings.setColor(cursor.getInt(cursor.getColumnIndexOrThrow(Devices.Columns.COLOR)));
            // Power is stored as 1 or 0, so any other value reads as off.
            device.setOn(cursor.getInt(cursor.getColumnIndexOrThrow(Devices.Columns.POWER)) == 1);
            return device;
        } finally {
            // Runs on every path, the null return included.
            cursor.close();
        }
    }
}
