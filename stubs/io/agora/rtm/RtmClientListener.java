// Stand-in for Agora RTM's RtmClientListener: connection state, peer messages, peer online status.
package io.agora.rtm;

import java.util.Map;

public interface RtmClientListener {
    /** state: RtmStatusCode.ConnectionState; reason: RtmStatusCode.ConnectionChangeReason. */
    default void onConnectionStateChanged(int state, int reason) {
    }

    default void onMessageReceived(RtmMessage message, String peerId) {
    }

    default void onTokenExpired() {
    }

    /** userId -> RtmStatusCode.PeerOnlineState, for peers this client subscribed to. */
    default void onPeersOnlineStatusChanged(Map<String, Integer> status) {
    }
}
