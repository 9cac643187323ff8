package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

/** Stand-in for Google Play services' Wearable: the entry points of the watch's data layer (PhonePeer is the other end). */
public class Wearable {
    public static final Api API = new Api();
    public static final DataApi DataApi = new DataApi();
    public static final MessageApi MessageApi = new MessageApi();
    public static final NodeApi NodeApi = new NodeApi();
}
