// Stand-in for Agora RTM's RtmChannel: join/leave a channel of the in-process RTM server kept by
// RtmClient, list its members and send channel messages to the other members.
package io.agora.rtm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps channel membership in the static RtmClient.MEMBERS map, guarded by RtmClient.LOCK, so a
 * channel's members are only RtmChannel objects of clients in the same process and nothing goes
 * over a network, unlike Agora RTM, whose channels live on its servers. Listener calls and
 * callback results are queued in a list while the lock is held and passed to RtmClient.fire once
 * it is released.
 */
public class RtmChannel {
    private final RtmClient client;
    private final String id;
    final RtmChannelListener listener;
    private String joinedAs;
    private boolean released;

    RtmChannel(RtmClient client, String id, RtmChannelListener listener) {
        this.client = client;
        this.id = id;
        this.listener = listener;
    }

    public String getId() {
        return id;
    }

    private boolean joinedLocked() {
        return joinedAs != null && client.isLoggedIn();
    }

    public void join(ResultCallback<Void> callback) {
        List<Runnable> out = new ArrayList<>();
        synchronized (RtmClient.LOCK) {
            if (released || !client.isLoggedIn()) {
                RtmClient.fail(callback, RtmStatusCode.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            if (joinedAs != null) {
                RtmClient.fail(callback, RtmStatusCode.ERR_ALREADY_JOINED, "already joined");
                return;
            }
            LinkedHashMap<String, RtmChannel> members = RtmClient.MEMBERS.computeIfAbsent(id, k -> new LinkedHashMap<>());
            RtmChannel stale = members.get(client.userId);
            if (stale != null) {
                stale.leaveLocked(out);
            }
            joinedAs = client.userId;
            members.put(joinedAs, this);
            RtmClient.ok(callback, null, out);
            RtmChannelMember me = new RtmChannelMember(joinedAs, id);
            int count = members.size();
            for (RtmChannel c : members.values()) {
                if (c != this && c.listener != null) {
                    out.add(() -> c.listener.onMemberJoined(me));
                }
                if (c.listener != null) {
                    out.add(() -> c.listener.onMemberCountUpdated(count));
                }
            }
        }
        RtmClient.fire(out);
    }

    public void leave(ResultCallback<Void> callback) {
        List<Runnable> out = new ArrayList<>();
        synchronized (RtmClient.LOCK) {
            if (joinedAs == null) {
                RtmClient.fail(callback, RtmStatusCode.ERR_NOT_IN_CHANNEL, "not in channel");
                return;
            }
            leaveLocked(out);
            RtmClient.ok(callback, null, out);
        }
        RtmClient.fire(out);
    }

    /** The server side of a kick: puts userId out of the channel; the others hear of the leave. */
    public static void removeMember(String channelId, String userId) {
        List<Runnable> out = new ArrayList<>();
        synchronized (RtmClient.LOCK) {
            Map<String, RtmChannel> members = RtmClient.MEMBERS.get(channelId);
            RtmChannel c = members == null ? null : members.get(userId);
            if (c != null) {
                c.leaveLocked(out);
            }
        }
        RtmClient.fire(out);
    }

    void leaveLocked(List<Runnable> out) {
        if (joinedAs == null) {
            return;
        }
        Map<String, RtmChannel> members = RtmClient.MEMBERS.get(id);
        RtmChannelMember me = new RtmChannelMember(joinedAs, id);
        joinedAs = null;
        if (members == null || !members.values().remove(this)) {
            return;
        }
        int count = members.size();
        for (RtmChannel c : members.values()) {
            if (c.listener != null) {
                out.add(() -> c.listener.onMemberLeft(me));
                out.add(() -> c.listener.onMemberCountUpdated(count));
            }
        }
        if (members.isEmpty()) {
            RtmClient.MEMBERS.remove(id);
        }
    }

    public void getMembers(ResultCallback<List<RtmChannelMember>> callback) {
        List<Runnable> out = new ArrayList<>();
        synchronized (RtmClient.LOCK) {
            if (!joinedLocked()) {
                RtmClient.fail(callback, RtmStatusCode.ERR_NOT_IN_CHANNEL, "not in channel");
                return;
            }
            List<RtmChannelMember> list = new ArrayList<>();
            for (String uid : RtmClient.MEMBERS.get(id).keySet()) {
                list.add(new RtmChannelMember(uid, id));
            }
            RtmClient.ok(callback, list, out);
        }
        RtmClient.fire(out);
    }

    /** Delivers the message to every other member of the channel. */
    public void sendMessage(RtmMessage message, ResultCallback<Void> callback) {
        sendMessage(message, null, callback);
    }

    public void sendMessage(RtmMessage message, SendMessageOptions options, ResultCallback<Void> callback) {
        List<Runnable> out = new ArrayList<>();
        synchronized (RtmClient.LOCK) {
            if (!joinedLocked()) {
                RtmClient.fail(callback, RtmStatusCode.ERR_NOT_IN_CHANNEL, "not in channel");
                return;
            }
            RtmMessage m = message.copyStamped(System.currentTimeMillis());
            RtmChannelMember from = new RtmChannelMember(joinedAs, id);
            for (RtmChannel c : RtmClient.MEMBERS.get(id).values()) {
                if (c != this && c.listener != null) {
                    out.add(() -> c.listener.onMessageReceived(m, from));
                }
            }
            RtmClient.ok(callback, null, out);
        }
        RtmClient.fire(out);
    }

    public void release() {
        List<Runnable> out = new ArrayList<>();
        synchronized (RtmClient.LOCK) {
            leaveLocked(out);
            released = true;
            client.channels.remove(this);
        }
        RtmClient.fire(out);
    }
}
