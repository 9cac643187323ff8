package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' MessageApi: a message to the phone's node reaches PhonePeer, and
 * the phone's messages reach the listeners, each on the main looper.
 */
public class MessageApi {

    final List<MessageListener> mListeners = new ArrayList<>();

    /**
     * The client goes unused here; Play services registers the listener through that client.
     */
    public void addListener(GoogleApiClient client, MessageListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(GoogleApiClient client, MessageListener listener) {
        mListeners.remove(listener);
    }

    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        Status status = new Status(PhonePeer.receive(nodeId, path, data) ? 0 : 4000);
        return new PendingResult<SendMessageResult>(() -> status);
    }

    void deliver(String path, byte[] data) {
        PhonePeer.post(() -> {
            for (MessageListener listener : new ArrayList<>(mListeners)) {
                listener.onMessageReceived(new MessageEvent(path, data));
            }
        });
    }

    public interface MessageListener {
        void onMessageReceived(MessageEvent event);
    }

    public interface SendMessageResult {
        Status getStatus();
    }
}
