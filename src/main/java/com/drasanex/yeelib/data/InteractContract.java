/*
 * Names the rules table's URI and columns; because it shares the device store's authority,
 * DeviceDataProvider's matcher serves the "rules" path from the same database.
 */
package com.drasanex.yeelib.data;

import android.net.Uri;

/** Names of the interaction rules in the device store: a rule joins a source device to a destination device. */
public final class InteractContract {
    public static final String AUTHORITY = DeviceContract.AUTHORITY;

    public static final class RuleTable {
        public static final Uri RULE_URI = Uri.parse("content://" + AUTHORITY + "/rules");

        public static final class Columns {
            /**
             * The row id; a rule's source and destination hold device ids and may not be null.
             */
            public static final String ID = "_id";
            public static final String SRC_DEVICE_ID = "src_device_id";
            public static final String DEST_DEVICE_ID = "dest_device_id";
        }
    }
}
