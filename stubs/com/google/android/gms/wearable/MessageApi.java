/*
 * Stand-in for Google Play services' wearable MessageApi (the watch's link to its paired phone, a
 * device): a plain stand-in. A message to a node that the client sees connected (see NodeApi) is
 * logged as sent and answers success; to any other node it answers a failure status. No phone
 * sends messages back.
 */
package com.google.android.gms.wearable;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class MessageApi {

    public static final int STATUS_NODE_NOT_CONNECTED = 1;

    private static final String LOG_TAG = "Wearable";

    public interface MessageListener {
        void onMessageReceived(MessageEvent messageEvent);
    }

    public static final class SendMessageResult {

        private final Status mStatus;

        SendMessageResult(Status status) {
            mStatus = status;
        }

        public Status getStatus() {
            return mStatus;
        }
    }

    MessageApi() {
    }

    /**
     * No phone calls back here, so a listener is never told anything and needs no keeping.
     */
    public void addListener(GoogleApiClient client, MessageListener listener) {
    }

    public void removeListener(GoogleApiClient client, MessageListener listener) {
    }

    public PendingResult<SendMessageResult> sendMessage(final GoogleApiClient client,
            final String nodeId, final String path, final byte[] data) {
        return new PendingResult<SendMessageResult>() {
            @Override
            public SendMessageResult await() {
                if (!NodeApi.connectedNodeIds(client).contains(nodeId)) {
                    Log.w(LOG_TAG, "not sent: " + path + " to " + nodeId + ": node not connected");
                    return new SendMessageResult(new Status(STATUS_NODE_NOT_CONNECTED));
                }
                Log.i(LOG_TAG, "sent: " + path + " [" + new String(data) + "] to " + nodeId);
                return new SendMessageResult(new Status(Status.SUCCESS));
            }
        };
    }
}
