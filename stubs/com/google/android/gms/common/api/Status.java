package com.google.android.gms.common.api;

/** Stand-in for Google Play services' Status: the outcome of a call (0 success, 4000 target node not connected). */
public class Status {

    /**
     * Only toString exposes this code, whereas the real Status also offers getStatusCode and
     * isSuccess.
     */
    private final int mStatusCode;

    public Status(int statusCode) {
        mStatusCode = statusCode;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + mStatusCode + "}";
    }
}
