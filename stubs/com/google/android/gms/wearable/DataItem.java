package com.google.android.gms.wearable;

import android.net.Uri;

/** Stand-in for Google Play services' DataItem: a path on a node (wear://node/path) and the DataMap stored there. */
public class DataItem {

    private final Uri mUri;
    /**
     * The real DataItem holds bytes, read through DataMapItem instead.
     */
    final DataMap mDataMap;

    DataItem(String nodeId, String path, DataMap dataMap) {
        mUri = new Uri.Builder().scheme("wear").authority(nodeId).path(path).build();
        mDataMap = dataMap;
    }

    public Uri getUri() {
        return mUri;
    }
}
