/*
 * Gathers the device store's URIs and column names, shared by the provider and its callers. It
 * also has one helper that removes groups through the content resolver, so observers of those URIs
 * hear of the change.
 */
package com.drasanex.yeelib.data;

import android.net.Uri;

import com.drasanex.yeelib.managers.AppManager;

/** Names of the device store (DeviceDataProvider): its URIs, tables and columns. */
public final class DeviceContract {
    public static final String AUTHORITY = "com.drasanex.yeelib.devices";

    /**
     * Served by DeviceDataProvider as the group devices joined with their membership rows.
     */
    public static final Uri GROUP_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/groups");

    public static final Uri SCENE_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/scenes");

    /** The scenes the user saved, by device type; each row holds one scene as JSON. */
    public static final class Scenes {
        public static final String DEVICE_TYPE = "device_type";
        public static final String DATA = "data";
    }

    /** Removes the group with its members, or every group when groupId is null. */
    public static void deleteGroups(String groupId) {
        // With a null id, both the selection and its arguments stay null, so each delete covers
        // every group.
        String selection = groupId == null ? null : Groups.GROUP_ID + " = ?";
        String[] args = groupId == null ? null : new String[]{groupId};
        // Deletes only the device rows whose device id is a group id. It must run first, because
        // its subquery reads those ids from the membership rows that the next line removes.
        AppManager.appContext.getContentResolver().delete(Devices.CONTENT_URI, Devices.Columns.DEVICE_ID + " IN (SELECT "
                + Groups.GROUP_ID + " FROM groups" + (selection == null ? "" : " WHERE " + selection) + ")", args);
        AppManager.appContext.getContentResolver().delete(GROUP_CONTENT_URI, selection, args);
    }

    public static final class Devices {
        public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + AUTHORITY);
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, "devices");
        /** The column, and the screens' extra, holding the device's own id. */
        public static final String COLUMN_DEVICE_INTERNAL_ID = Columns.DEVICE_ID;

        public static final class Columns {
            /**
             * The SQLite row id; Groups.MEMBER_ID holds this value, not DEVICE_ID.
             */
            public static final String ID = "_id";
            public static final String DEVICE_ID = "device_id";
            public static final String NAME = "name";
            public static final String MODEL = "model";
            public static final String TYPE = "type";
            public static final String POWER = "power";
            public static final String MODE = "mode";
            public static final String BRIGHT = "bright";
            public static final String CT = "ct";
            public static final String COLOR = "color";
        }
    }

    /** Membership rows: a group (itself a device) and the row id (Devices.Columns.ID) of one member. */
    public static final class Groups {
        /**
         * Holds the group device's DEVICE_ID, while MEMBER_ID holds a member's row id.
         */
        public static final String GROUP_ID = "group_id";
        public static final String MEMBER_ID = "member_id";
    }
}
