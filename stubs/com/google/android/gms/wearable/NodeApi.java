package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Google Play services' NodeApi: the one connected node is the phone (PhonePeer). It
 * stays connected for the whole run, so no peer event is ever due to a NodeListener.
 */
public class NodeApi {

    /**
     * Ignores the listener, which Play services would call when a peer connects or disconnects.
     */
    public void addListener(GoogleApiClient client, NodeListener listener) {
    }

    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        List<Node> nodes = Collections.singletonList(new Node(PhonePeer.NODE_ID));
        return new PendingResult<GetConnectedNodesResult>(() -> nodes);
    }

    public interface NodeListener {
        void onPeerConnected(Node peer);

        void onPeerDisconnected(Node peer);
    }

    public interface GetConnectedNodesResult {
        List<Node> getNodes();
    }
}
