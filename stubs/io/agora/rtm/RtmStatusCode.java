// Stand-in for Agora RTM's status codes: connection states and reasons, peer online states and the
// error codes that the in-process RTM stand-in (RtmServer) reports.
package io.agora.rtm;

public final class RtmStatusCode {
    private RtmStatusCode() {
    }

    public static final class ConnectionState {
        public static final int CONNECTION_STATE_DISCONNECTED = 1;
        public static final int CONNECTION_STATE_CONNECTING = 2;
        public static final int CONNECTION_STATE_CONNECTED = 3;
        public static final int CONNECTION_STATE_RECONNECTING = 4;
        public static final int CONNECTION_STATE_ABORTED = 5;
    }

    public static final class ConnectionChangeReason {
        public static final int CONNECTION_CHANGE_REASON_LOGIN = 1;
        public static final int CONNECTION_CHANGE_REASON_LOGIN_SUCCESS = 2;
        public static final int CONNECTION_CHANGE_REASON_LOGOUT = 6;
        public static final int CONNECTION_CHANGE_REASON_REMOTE_LOGIN = 8;
    }

    public static final class PeerOnlineState {
        public static final int ONLINE = 0;
        public static final int OFFLINE = 2;
    }

    /** Error codes of this stand-in. */
    public static final int ERR_NOT_LOGGED_IN = 102;
    public static final int ERR_INVALID_ARGUMENT = 2;
    public static final int ERR_PEER_UNREACHABLE = 3;
    public static final int ERR_NOT_IN_CHANNEL = 5;
    public static final int ERR_ALREADY_JOINED = 6;
}
