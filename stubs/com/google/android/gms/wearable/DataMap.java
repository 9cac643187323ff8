package com.google.android.gms.wearable;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Google Play services' DataMap: the named values a data item carries. */
public class DataMap {

    private final Map<String, Object> mValues = new HashMap<>();

    public void putString(String key, String value) {
        mValues.put(key, value);
    }

    public String getString(String key) {
        // A value of another type throws ClassCastException here, while the real DataMap returns
        // null.
        return (String) mValues.get(key);
    }

    public void putStringArray(String key, String[] value) {
        mValues.put(key, value);
    }

    public String[] getStringArray(String key) {
        return (String[]) mValues.get(key);
    }
}
