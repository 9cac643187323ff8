package com.google.android.gms.wearable;

/** Stand-in for Google Play services' DataEvent: a data item that changed (the stand-in deletes none). */
public class DataEvent {

    public static final int TYPE_CHANGED = 1;
    public static final int TYPE_DELETED = 2;

    private final DataItem mItem;

    DataEvent(DataItem item) {
        mItem = item;
    }

    public int getType() {
        return TYPE_CHANGED;
    }

    public DataItem getDataItem() {
        return mItem;
    }
}
