package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult: why a GoogleApiClient could not connect. The
 * stand-in client always connects, so none is ever made.
 */
public class ConnectionResult {
}
