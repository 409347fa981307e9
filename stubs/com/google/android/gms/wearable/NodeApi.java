/*
 * Stand-in for Google Play services' wearable NodeApi (the watch's link to its paired phone, a
 * device): a plain stand-in. A connected client sees the nodes that the system property
 * wearable.nodes names; a disconnected one sees none.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.List;

public final class NodeApi {

    public interface NodeListener {
        void onPeerConnected(Node node);

        void onPeerDisconnected(Node node);
    }

    public static final class GetConnectedNodesResult {

        private final List<Node> mNodes;

        GetConnectedNodesResult(List<Node> nodes) {
            mNodes = nodes;
        }

        public List<Node> getNodes() {
            return mNodes;
        }
    }

    NodeApi() {
    }

    /**
     * No phone calls back here, so a listener is never told anything and needs no keeping.
     */
    public void addListener(GoogleApiClient client, NodeListener listener) {
    }

    public void removeListener(GoogleApiClient client, NodeListener listener) {
    }

    public PendingResult<GetConnectedNodesResult> getConnectedNodes(final GoogleApiClient client) {
        return new PendingResult<GetConnectedNodesResult>() {
            @Override
            public GetConnectedNodesResult await() {
                ArrayList<Node> nodes = new ArrayList<Node>();
                for (final String id : connectedNodeIds(client)) {
                    nodes.add(new Node() {
                        @Override
                        public String getId() {
                            return id;
                        }
                    });
                }
                return new GetConnectedNodesResult(nodes);
            }
        };
    }

    static List<String> connectedNodeIds(GoogleApiClient client) {
        ArrayList<String> ids = new ArrayList<String>();
        if (client.isConnected()) {
            for (String id : System.getProperty("wearable.nodes", "").split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
        }
        return ids;
    }
}
