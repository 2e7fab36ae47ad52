// Stand-in for the Rong IM SDK, written for this app (not the vendor's code).
package io.rong.imlib;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;
import io.rong.push.RongPushClient;

/**
 * The in-process IM "server": one JVM is one server, and every {@link RongIMClient} in it is one
 * device. It holds the registered message types, each user's conversations (history and unread
 * count), the undelivered queue of offline users, chat rooms with their members and recent history,
 * and which users get push broadcasts while offline. All state is static and guarded by LOCK.
 * Bodies travel encoded: a message is stored as objectName + encode() bytes and rebuilt for the
 * reader through the registered class's (byte[]) constructor.
 */
public final class LocalServer {
    private static final Object LOCK = new Object();
    private static final AtomicInteger IDS = new AtomicInteger();
    private static final int ROOM_HISTORY_MAX = 50;

    private static final Map<String, Class<? extends MessageContent>> TYPES = new HashMap<>();
    private static final Map<String, Box> BOXES = new HashMap<>();
    private static final Map<String, RongIMClient> ONLINE = new HashMap<>();
    private static final Map<String, Set<RongIMClient>> ROOMS = new HashMap<>();
    private static final Map<String, List<Stored>> ROOM_HISTORY = new HashMap<>();
    private static final Map<String, Context> PUSH_TARGETS = new HashMap<>();

    static {
        registerMessageType(TextMessage.class);
    }

    private LocalServer() {
    }

    /** One stored copy of a message, seen from its owner's side. */
    static final class Stored {
        int id;
        Conversation.ConversationType type;
        String targetId;
        String senderId;
        String objectName;
        byte[] data;
        UserInfo attached;
        long sentTime;
        boolean outgoing;
        boolean read;
        boolean counted;
    }

    private static final class Box {
        final Map<String, List<Stored>> history = new LinkedHashMap<>();
        final List<Stored> pending = new ArrayList<>();
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + "\u0000" + targetId;
    }

    private static Box box(String userId) {
        Box b = BOXES.get(userId);
        if (b == null) BOXES.put(userId, b = new Box());
        return b;
    }

    // ---- message types ----

    public static void registerMessageType(Class<? extends MessageContent> cls) {
        MessageTag tag = cls.getAnnotation(MessageTag.class);
        if (tag == null) throw new IllegalArgumentException(cls.getName() + " has no @MessageTag");
        try {
            cls.getConstructor(byte[].class);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(cls.getName() + " has no public (byte[]) constructor");
        }
        synchronized (LOCK) {
            TYPES.put(tag.value(), cls);
        }
    }

    static MessageContent decode(String objectName, byte[] data) {
        Class<? extends MessageContent> cls;
        synchronized (LOCK) {
            cls = TYPES.get(objectName);
        }
        if (cls == null) return null;
        try {
            Constructor<? extends MessageContent> c = cls.getConstructor(byte[].class);
            return c.newInstance((Object) (data == null ? new byte[0] : data));
        } catch (Exception e) {
            return null;
        }
    }

    static Message toMessage(Stored s) {
        Message m = new Message();
        m.setMessageId(s.id);
        m.setConversationType(s.type);
        m.setTargetId(s.targetId);
        m.setSenderUserId(s.senderId);
        m.setObjectName(s.objectName);
        MessageContent content = decode(s.objectName, s.data);
        if (content != null) content.setUserInfo(s.attached);
        m.setContent(content);
        m.setSentTime(s.sentTime);
        m.setReceivedTime(s.sentTime);
        m.setMessageDirection(s.outgoing ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE);
        m.setRead(s.read);
        return m;
    }

    // ---- sessions ----

    /** Makes client the online device of userId; an earlier device of the same user is kicked. */
    static RongIMClient connect(RongIMClient client, String userId, Context pushContext) {
        synchronized (LOCK) {
            RongIMClient old = ONLINE.put(userId, client);
            if (pushContext != null) PUSH_TARGETS.put(userId, pushContext);
            return old == client ? null : old;
        }
    }

    /** Takes the user's queued offline messages, oldest first. */
    static List<Message> drainPending(String userId) {
        synchronized (LOCK) {
            Box b = box(userId);
            List<Message> out = new ArrayList<>();
            for (Stored s : b.pending) out.add(toMessage(s));
            b.pending.clear();
            return out;
        }
    }

    static void disconnect(RongIMClient client, String userId, boolean stopPush) {
        synchronized (LOCK) {
            if (ONLINE.get(userId) == client) ONLINE.remove(userId);
            if (stopPush) PUSH_TARGETS.remove(userId);
            for (Set<RongIMClient> members : ROOMS.values()) members.remove(client);
        }
    }

    // ---- sending ----

    /**
     * Stores and delivers one message from sender. Returns the sender's copy, or throws
     * ErrorCodeException when the type is unknown, the target is empty or the sender is not in the room.
     */
    static Message send(RongIMClient sender, String senderId, Conversation.ConversationType type, String targetId,
                        MessageContent content, UserInfo attached) throws RongIMClient.ErrorCodeException {
        if (content == null || targetId == null || targetId.isEmpty())
            throw new RongIMClient.ErrorCodeException(RongIMClient.ErrorCode.PARAMETER_ERROR);
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        if (tag == null || decodeClass(tag.value()) == null)
            throw new RongIMClient.ErrorCodeException(RongIMClient.ErrorCode.MESSAGE_TYPE_NOT_REGISTERED);
        boolean status = (tag.flag() & MessageTag.STATUS) != 0;
        boolean persisted = !status && (tag.flag() & MessageTag.ISPERSISTED) != 0;
        boolean counted = !status && (tag.flag() & 2) != 0;
        byte[] data = content.encode();
        long now = System.currentTimeMillis();
        List<Runnable> after = new ArrayList<>();
        Message own;
        synchronized (LOCK) {
            if (type == Conversation.ConversationType.CHATROOM) {
                Set<RongIMClient> members = ROOMS.get(targetId);
                if (members == null || !members.contains(sender))
                    throw new RongIMClient.ErrorCodeException(RongIMClient.ErrorCode.NOT_IN_CHATROOM);
                Stored s = stored(type, targetId, senderId, tag.value(), data, attached, now, false, counted);
                if (persisted) {
                    List<Stored> h = ROOM_HISTORY.get(targetId);
                    if (h == null) ROOM_HISTORY.put(targetId, h = new ArrayList<>());
                    h.add(s);
                    if (h.size() > ROOM_HISTORY_MAX) h.remove(0);
                }
                for (RongIMClient member : members) {
                    if (member == sender) continue;
                    Message m = toMessage(s);
                    after.add(() -> member.deliver(m, 0));
                }
                Stored mine = stored(type, targetId, senderId, tag.value(), data, attached, now, true, false);
                own = toMessage(mine);
            } else {
                if (targetId.equals(senderId))
                    throw new RongIMClient.ErrorCodeException(RongIMClient.ErrorCode.PARAMETER_ERROR);
                Stored mine = stored(type, targetId, senderId, tag.value(), data, attached, now, true, false);
                mine.read = true;
                Stored theirs = stored(type, senderId, senderId, tag.value(), data, attached, now, false, counted);
                if (persisted) {
                    history(senderId, type, targetId, true).add(mine);
                    history(targetId, type, senderId, true).add(theirs);
                } else {
                    theirs.read = true;
                }
                own = toMessage(mine);
                RongIMClient receiver = ONLINE.get(targetId);
                if (receiver != null) {
                    Message m = toMessage(theirs);
                    after.add(() -> receiver.deliver(m, 0));
                } else if (!status) {
                    box(targetId).pending.add(theirs);
                    Context push = PUSH_TARGETS.get(targetId);
                    if (push != null) {
                        Message m = toMessage(theirs);
                        after.add(() -> RongPushClient.deliverOfflineMessage(push, m));
                    }
                }
            }
        }
        for (Runnable r : after) r.run();
        return own;
    }

    /**
     * Sends a private message from senderId to targetId without a device of the sender, as the IM
     * server's API does for the app's server: the registered type objectName with its encoded body.
     * False when the type is not registered or the target is empty or the sender.
     */
    public static boolean sendAs(String senderId, String targetId, String objectName, byte[] data) {
        try {
            send(null, senderId, Conversation.ConversationType.PRIVATE, targetId, decode(objectName, data), null);
            return true;
        } catch (RongIMClient.ErrorCodeException e) {
            return false;
        }
    }

    private static Class<? extends MessageContent> decodeClass(String objectName) {
        synchronized (LOCK) {
            return TYPES.get(objectName);
        }
    }

    private static Stored stored(Conversation.ConversationType type, String targetId, String senderId, String objectName,
                                 byte[] data, UserInfo attached, long time, boolean outgoing, boolean counted) {
        Stored s = new Stored();
        s.id = IDS.incrementAndGet();
        s.type = type;
        s.targetId = targetId;
        s.senderId = senderId;
        s.objectName = objectName;
        s.data = data;
        s.attached = attached;
        s.sentTime = time;
        s.outgoing = outgoing;
        s.counted = counted;
        return s;
    }

    private static List<Stored> history(String userId, Conversation.ConversationType type, String targetId, boolean create) {
        Box b = box(userId);
        String k = key(type, targetId);
        List<Stored> h = b.history.get(k);
        if (h == null && create) b.history.put(k, h = new ArrayList<>());
        return h == null ? Collections.emptyList() : h;
    }

    // ---- reading ----

    static List<Message> getHistory(String userId, Conversation.ConversationType type, String targetId) {
        synchronized (LOCK) {
            List<Message> out = new ArrayList<>();
            for (Stored s : history(userId, type, targetId, false)) out.add(toMessage(s));
            return out;
        }
    }

    static int unread(Stored s) {
        return !s.read && s.counted && !s.outgoing ? 1 : 0;
    }

    static int getUnreadCount(String userId, Conversation.ConversationType type, String targetId) {
        synchronized (LOCK) {
            int n = 0;
            for (Stored s : history(userId, type, targetId, false)) n += unread(s);
            return n;
        }
    }

    /** The user's conversations of the given types (all when none given), newest first. */
    static List<Conversation> getConversations(String userId, Conversation.ConversationType... types) {
        synchronized (LOCK) {
            List<Conversation> out = new ArrayList<>();
            for (List<Stored> h : box(userId).history.values()) {
                if (h.isEmpty()) continue;
                Stored last = h.get(h.size() - 1);
                if (types != null && types.length > 0 && !contains(types, last.type)) continue;
                Conversation c = new Conversation(last.type, last.targetId);
                int n = 0;
                for (Stored s : h) n += unread(s);
                c.setUnreadMessageCount(n);
                c.setLatestMessage(toMessage(last));
                out.add(c);
            }
            out.sort((a, b) -> Long.compare(b.getSentTime(), a.getSentTime()));
            return out;
        }
    }

    static boolean contains(Conversation.ConversationType[] types, Conversation.ConversationType t) {
        for (Conversation.ConversationType x : types) if (x == t) return true;
        return false;
    }

    static void clearUnread(String userId, Conversation.ConversationType type, String targetId) {
        synchronized (LOCK) {
            for (Stored s : history(userId, type, targetId, false)) s.read = true;
        }
    }

    static boolean deleteMessages(String userId, Conversation.ConversationType type, String targetId) {
        synchronized (LOCK) {
            return box(userId).history.remove(key(type, targetId)) != null;
        }
    }

    // ---- chat rooms ----

    /** Adds client to the room (created on first join); returns up to count recent messages (-1/0: none). */
    static List<Message> joinRoom(RongIMClient client, String roomId, int count) {
        synchronized (LOCK) {
            Set<RongIMClient> members = ROOMS.get(roomId);
            if (members == null) ROOMS.put(roomId, members = new LinkedHashSet<>());
            members.add(client);
            List<Message> out = new ArrayList<>();
            List<Stored> h = ROOM_HISTORY.get(roomId);
            if (h != null && count > 0)
                for (Stored s : h.subList(Math.max(0, h.size() - count), h.size())) out.add(toMessage(s));
            return out;
        }
    }

    static boolean quitRoom(RongIMClient client, String roomId) {
        synchronized (LOCK) {
            Set<RongIMClient> members = ROOMS.get(roomId);
            return members != null && members.remove(client);
        }
    }

    public static boolean isOnline(String userId) {
        synchronized (LOCK) {
            return ONLINE.containsKey(userId);
        }
    }

    /** The client the user is online with, or null. */
    public static RongIMClient onlineClient(String userId) {
        synchronized (LOCK) {
            return ONLINE.get(userId);
        }
    }
}
