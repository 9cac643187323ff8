package com.google.android.gms.common.api;

/** Stand-in for Google Play services' Api: names an API (here Wearable.API) that a GoogleApiClient uses. */
public class Api {
}
