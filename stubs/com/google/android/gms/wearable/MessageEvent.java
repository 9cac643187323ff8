package com.google.android.gms.wearable;

/** Stand-in for Google Play services' MessageEvent: a message from the phone, its path and payload. */
public class MessageEvent {

    private final String mPath;
    private final byte[] mData;

    MessageEvent(String path, byte[] data) {
        mPath = path;
        mData = data;
    }

    public String getPath() {
        return mPath;
    }

    public byte[] getData() {
        return mData;
    }
}
