package com.google.android.gms.wearable;

import java.util.Iterator;
import java.util.List;

/** Stand-in for Google Play services' DataEventBuffer: the data events handed to a DataListener. */
public class DataEventBuffer implements Iterable<DataEvent> {

    /**
     * These events hold no resources, so there is no release() as the real buffer has.
     */
    private final List<DataEvent> mEvents;

    DataEventBuffer(List<DataEvent> events) {
        mEvents = events;
    }

    @Override
    public Iterator<DataEvent> iterator() {
        return mEvents.iterator();
    }
}
