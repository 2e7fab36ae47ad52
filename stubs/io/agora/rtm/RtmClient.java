// Stand-in for Agora RTM's RtmClient. One JVM is one RTM server: logged-in users, channel members,
// channel attributes and user attributes are kept in static maps, so two clients in one process
// log in, join a channel, see each other and exchange peer and channel messages. Callbacks run on
// the calling thread, after the server state has been changed, with no lock held.
package io.agora.rtm;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static io.agora.rtm.RtmStatusCode.ConnectionChangeReason.*;
import static io.agora.rtm.RtmStatusCode.ConnectionState.*;

public class RtmClient {
    static final Object LOCK = new Object();
    static final Map<String, RtmClient> ONLINE = new HashMap<>();
    /** channelId -> userId -> that user's joined channel object. */
    static final Map<String, LinkedHashMap<String, RtmChannel>> MEMBERS = new HashMap<>();
    static final Map<String, LinkedHashMap<String, RtmChannelAttribute>> CHANNEL_ATTRS = new HashMap<>();
    static final Map<String, LinkedHashMap<String, String>> USER_ATTRS = new HashMap<>();

    final RtmClientListener listener;
    String userId;
    final List<RtmChannel> channels = new ArrayList<>();

    private RtmClient(RtmClientListener listener) {
        this.listener = listener;
    }

    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) throws Exception {
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("empty appId");
        }
        return new RtmClient(listener);
    }

    /** Forgets every user, channel and attribute of the in-process server (for tests). */
    static void resetServer() {
        synchronized (LOCK) {
            ONLINE.clear();
            MEMBERS.clear();
            CHANNEL_ATTRS.clear();
            USER_ATTRS.clear();
        }
    }

    static void fire(List<Runnable> events) {
        for (Runnable r : events) {
            r.run();
        }
    }

    static <T> void ok(ResultCallback<T> cb, T value, List<Runnable> out) {
        if (cb != null) {
            out.add(() -> cb.onSuccess(value));
        }
    }

    static void fail(ResultCallback<?> cb, int code, String why) {
        if (cb != null) {
            cb.onFailure(new ErrorInfo(code, why));
        }
    }

    boolean isLoggedIn() {
        return userId != null && ONLINE.get(userId) == this;
    }

    private void state(int state, int reason, List<Runnable> out) {
        if (listener != null) {
            out.add(() -> listener.onConnectionStateChanged(state, reason));
        }
    }

    public void login(String token, String userId, ResultCallback<Void> callback) {
        List<Runnable> out = new ArrayList<>();
        synchronized (LOCK) {
            if (TextUtils.isEmpty(userId) || isLoggedIn()) {
                fail(callback, RtmStatusCode.ERR_INVALID_ARGUMENT, isLoggedIn() ? "already logged in" : "empty userId");
                return;
            }
            state(CONNECTION_STATE_CONNECTING, CONNECTION_CHANGE_REASON_LOGIN, out);
            RtmClient old = ONLINE.get(userId);
            if (old != null) {
                // The same user logging in elsewhere pushes the old client out.
                old.dropLocked(out);
                old.state(CONNECTION_STATE_ABORTED, CONNECTION_CHANGE_REASON_REMOTE_LOGIN, out);
            }
            this.userId = userId;
            ONLINE.put(userId, this);
            state(CONNECTION_STATE_CONNECTED, CONNECTION_CHANGE_REASON_LOGIN_SUCCESS, out);
            ok(callback, null, out);
        }
        fire(out);
    }

    public void logout(ResultCallback<Void> callback) {
        List<Runnable> out = new ArrayList<>();
        synchronized (LOCK) {
            if (!isLoggedIn()) {
                fail(callback, RtmStatusCode.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            dropLocked(out);
            state(CONNECTION_STATE_DISCONNECTED, CONNECTION_CHANGE_REASON_LOGOUT, out);
            ok(callback, null, out);
        }
        fire(out);
    }

    /** Leaves every channel, clears the user's attributes and tells subscribers the user is offline. */
    private void dropLocked(List<Runnable> out) {
        for (RtmChannel c : new ArrayList<>(channels)) {
            c.leaveLocked(out);
        }
        ONLINE.remove(userId);
        USER_ATTRS.remove(userId);
        userId = null;
    }

    /** Logs out silently: the other users still hear of the leave. */
    public void release() {
        List<Runnable> out = new ArrayList<>();
        synchronized (LOCK) {
            if (isLoggedIn()) {
                dropLocked(out);
            }
        }
        fire(out);
    }

    public RtmChannel createChannel(String channelId, RtmChannelListener listener) {
        if (TextUtils.isEmpty(channelId)) {
            return null;
        }
        // A second channel object for an id this client already holds is made here too, whereas
        // Agora's RTM returns null for a channel it has already created.
        synchronized (LOCK) {
            RtmChannel c = new RtmChannel(this, channelId, listener);
            channels.add(c);
            return c;
        }
    }

    public RtmMessage createMessage() {
        return new RtmMessage("");
    }

    public RtmMessage createMessage(String text) {
        return new RtmMessage(text);
    }

    public void sendMessageToPeer(String peerId, RtmMessage message, SendMessageOptions options, ResultCallback<Void> callback) {
        List<Runnable> out = new ArrayList<>();
        synchronized (LOCK) {
            if (!isLoggedIn()) {
                fail(callback, RtmStatusCode.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            RtmClient peer = ONLINE.get(peerId);
            if (peer == null) {
                fail(callback, RtmStatusCode.ERR_PEER_UNREACHABLE, "peer offline: " + peerId);
                return;
            }
            // The options argument is ignored in this stub, while in Agora's RTM it carries
            // settings such as offline messaging.
            RtmMessage m = message.copyStamped(System.currentTimeMillis());
            String from = userId;
            if (peer.listener != null) {
                out.add(() -> peer.listener.onMessageReceived(m, from));
            }
            ok(callback, null, out);
        }
        fire(out);
    }

    public void sendMessageToPeer(String peerId, RtmMessage message, ResultCallback<Void> callback) {
        sendMessageToPeer(peerId, message, null, callback);
    }

    public void addOrUpdateLocalUserAttributes(List<RtmAttribute> attributes, ResultCallback<Void> callback) {
        localAttributes(attributes, false, callback);
    }

    private void localAttributes(List<RtmAttribute> attributes, boolean replace, ResultCallback<Void> callback) {
        List<Runnable> out = new ArrayList<>();
        synchronized (LOCK) {
            if (!isLoggedIn()) {
                fail(callback, RtmStatusCode.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            LinkedHashMap<String, String> m = USER_ATTRS.computeIfAbsent(userId, k -> new LinkedHashMap<>());
            if (replace) {
                m.clear();
            }
            for (RtmAttribute a : attributes) {
                m.put(a.getKey(), a.getValue());
            }
            ok(callback, null, out);
        }
        fire(out);
    }

    public void getUserAttributes(String peerId, ResultCallback<List<RtmAttribute>> callback) {
        List<Runnable> out = new ArrayList<>();
        synchronized (LOCK) {
            if (!isLoggedIn()) {
                fail(callback, RtmStatusCode.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            List<RtmAttribute> list = new ArrayList<>();
            Map<String, String> m = USER_ATTRS.get(peerId);
            if (m != null) {
                for (Map.Entry<String, String> e : m.entrySet()) {
                    list.add(new RtmAttribute(e.getKey(), e.getValue()));
                }
            }
            ok(callback, list, out);
        }
        fire(out);
    }

    public void addOrUpdateChannelAttributes(String channelId, List<RtmChannelAttribute> attributes,
                                             ChannelAttributeOptions options, ResultCallback<Void> callback) {
        changeAttributes(channelId, attributes, null, false, options, callback);
    }

    public void deleteChannelAttributesByKeys(String channelId, List<String> keys,
                                              ChannelAttributeOptions options, ResultCallback<Void> callback) {
        changeAttributes(channelId, null, keys, false, options, callback);
    }

    private void changeAttributes(String channelId, List<RtmChannelAttribute> put, Collection<String> delete,
                                  boolean clear, ChannelAttributeOptions options, ResultCallback<Void> callback) {
        List<Runnable> out = new ArrayList<>();
        synchronized (LOCK) {
            if (!isLoggedIn()) {
                fail(callback, RtmStatusCode.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            LinkedHashMap<String, RtmChannelAttribute> m = CHANNEL_ATTRS.computeIfAbsent(channelId, k -> new LinkedHashMap<>());
            long now = System.currentTimeMillis();
            if (clear) {
                m.clear();
            }
            if (put != null) {
                for (RtmChannelAttribute a : put) {
                    m.put(a.getKey(), a.copy(userId, now));
                }
            }
            if (delete != null) {
                m.keySet().removeAll(delete);
            }
            ok(callback, null, out);
            if (options != null && options.getEnableNotificationToChannelMembers()) {
                Map<String, RtmChannel> members = MEMBERS.get(channelId);
                if (members != null) {
                    for (RtmChannel c : members.values()) {
                        List<RtmChannelAttribute> all = attributesLocked(channelId, null);
                        if (c.listener != null) {
                            out.add(() -> c.listener.onAttributesUpdated(all));
                        }
                    }
                }
            }
        }
        fire(out);
    }

    static List<RtmChannelAttribute> attributesLocked(String channelId, Collection<String> keys) {
        List<RtmChannelAttribute> list = new ArrayList<>();
        Map<String, RtmChannelAttribute> m = CHANNEL_ATTRS.get(channelId);
        if (m != null) {
            for (RtmChannelAttribute a : m.values()) {
                if (keys == null || keys.contains(a.getKey())) {
                    list.add(a.copy());
                }
            }
        }
        return list;
    }

    public void getChannelAttributes(String channelId, ResultCallback<List<RtmChannelAttribute>> callback) {
        getChannelAttributesByKeys(channelId, null, callback);
    }

    public void getChannelAttributesByKeys(String channelId, List<String> keys, ResultCallback<List<RtmChannelAttribute>> callback) {
        List<Runnable> out = new ArrayList<>();
        synchronized (LOCK) {
            if (!isLoggedIn()) {
                fail(callback, RtmStatusCode.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            ok(callback, attributesLocked(channelId, keys), out);
        }
        fire(out);
    }
}
