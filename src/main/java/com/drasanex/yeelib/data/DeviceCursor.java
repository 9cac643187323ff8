/*
 * Wraps any cursor unchanged; every call goes straight through to the wrapped device-store cursor.
 */
package com.drasanex.yeelib.data;

import android.database.Cursor;
import android.database.CursorWrapper;

/** A cursor over the device store's rows (DeviceContract.Devices). */
public class DeviceCursor extends CursorWrapper {
    public DeviceCursor(Cursor cursor) {
        super(cursor);
    }
}
