package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Google Play services' DataApi: a data item the watch puts is in the phone's store
 * (PhonePeer) at once; one the phone puts reaches the listeners on the main looper.
 */
public class DataApi {

    final List<DataListener> mListeners = new ArrayList<>();

    public void addListener(GoogleApiClient client, DataListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(GoogleApiClient client, DataListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Unlike in the real DataApi, this and addListener return no PendingResult, so no caller can
     * wait for the put.
     */
    public void putDataItem(GoogleApiClient client, PutDataRequest request) {
        PhonePeer.keep(request.mPath, request.mDataMap);
    }

    void deliver(DataItem item) {
        PhonePeer.post(() -> {
            for (DataListener listener : new ArrayList<>(mListeners)) {
                listener.onDataChanged(new DataEventBuffer(Collections.singletonList(new DataEvent(item))));
            }
        });
    }

    public interface DataListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }
}
