package com.google.android.gms.wearable;

/** Stand-in for Google Play services' PutDataRequest: a data item ready to put with DataApi.putDataItem. */
public class PutDataRequest {

    final String mPath;
    final DataMap mDataMap;

    PutDataRequest(String path, DataMap dataMap) {
        mPath = path;
        mDataMap = dataMap;
    }
}
