// Stand-in for the Rong IM SDK, written for this app (not the vendor's code).
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

/**
 * One IM client ("device") talking to the in-process {@link LocalServer}. {@link #getInstance()} is
 * the app's own client; {@code new RongIMClient()} makes a further device in the same JVM (another
 * user), so two users can exchange messages in one process.
 *
 * TOKEN RULE: a token has the form {@code "<userId>:<secret>"} (for instance "1001:3f9a..."), as
 * issued by the backend at login/registration ({@code userRongToken}). The user id is the part
 * before the first ':' and must be non-empty and not "0"; the secret must be non-empty. Any other
 * token (empty, null, no ':') is answered with {@code onTokenIncorrect()}.
 *
 * All callbacks and listeners run on the main thread.
 */
public class RongIMClient {
    private static RongIMClient instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<OnReceiveMessageListener> receiveListeners = new CopyOnWriteArrayList<>();
    private final List<ConversationChangeListener> changeListeners = new CopyOnWriteArrayList<>();
    private final Set<String> rooms = new LinkedHashSet<>();
    private OnReceiveMessageListener receiveListener;
    private ConnectionStatusListener statusListener;
    private volatile String currentUserId;
    private volatile ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private Context context;
    private UserInfo currentUserInfo;
    private boolean attachUserInfo;

    public RongIMClient() {
    }

    public static synchronized RongIMClient getInstance() {
        if (instance == null) instance = new RongIMClient();
        return instance;
    }

    /** The application context; with it (and RongPushClient.init) the user gets push while offline. */
    public void setContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    /** The application context given at init (null for further devices made in tests). */
    public Context getContext() { return context; }

    public static void registerMessageType(Class<? extends MessageContent> cls) {
        LocalServer.registerMessageType(cls);
    }

    /** The user id a token stands for, or null when the token breaks the rule in the class comment. */
    public static String userIdOfToken(String token) {
        if (token == null) return null;
        int colon = token.indexOf(':');
        if (colon <= 0 || colon == token.length() - 1) return null;
        String id = token.substring(0, colon).trim();
        return id.isEmpty() || "0".equals(id) ? null : id;
    }

    // ---- connection ----

    public RongIMClient connect(String token, ConnectCallback callback) {
        String userId = userIdOfToken(token);
        if (userId == null) {
            setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
            if (callback != null) main.post(callback::onTokenIncorrect);
            return this;
        }
        if (currentUserId != null && !currentUserId.equals(userId)) disconnect();
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        currentUserId = userId;
        Context push = io.rong.push.RongPushClient.isInitialized() ? context : null;
        RongIMClient kicked = LocalServer.connect(this, userId, push);
        if (kicked != null) kicked.kickedOff();
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        main.post(() -> {
            if (callback != null) callback.onSuccess(userId);
            List<Message> pending = LocalServer.drainPending(userId);
            for (int i = 0; i < pending.size(); i++) dispatch(pending.get(i), pending.size() - 1 - i);
            fireChanged(null, null);
        });
        return this;
    }

    private void kickedOff() {
        disconnect(false, ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
    }

    /** Goes offline but keeps push: later messages are queued (and pushed, if push was set up). */
    public void disconnect() {
        disconnect(false, ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    /** Goes offline and stops push for this user. */
    public void logout() {
        disconnect(true, ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    private void disconnect(boolean stopPush, ConnectionStatusListener.ConnectionStatus reason) {
        String userId = currentUserId;
        if (userId == null) return;
        LocalServer.disconnect(this, userId, stopPush);
        synchronized (rooms) {
            rooms.clear();
        }
        currentUserId = null;
        setStatus(reason);
        fireChanged(null, null);
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus s) {
        status = s;
        ConnectionStatusListener l = statusListener;
        if (l != null) main.post(() -> l.onChanged(s));
    }

    public String getCurrentUserId() { return currentUserId; }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        getInstance().receiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        getInstance().statusListener = listener;
    }

    public void addConversationChangeListener(ConversationChangeListener l) { changeListeners.add(l); }

    public void removeConversationChangeListener(ConversationChangeListener l) { changeListeners.remove(l); }

    public void setCurrentUserInfo(UserInfo info) { currentUserInfo = info; }

    public void setMessageAttachedUserInfo(boolean attach) { attachUserInfo = attach; }

    // ---- messages ----

    /** Called by the server for a message addressed to this client's user or one of its rooms. */
    void deliver(Message message, int left) {
        main.post(() -> dispatch(message, left));
    }

    private void dispatch(Message message, int left) {
        if (currentUserId == null) return;
        if (message.getConversationType() == Conversation.ConversationType.CHATROOM) {
            synchronized (rooms) {
                if (!rooms.contains(message.getTargetId())) return;
            }
        }
        MessageContent content = message.getContent();
        if (content != null && content.getUserInfo() != null && content.getUserInfo().getUserId() != null)
            RongUserInfoManager.getInstance().setUserInfo(content.getUserInfo());
        OnReceiveMessageListener l = receiveListener;
        if (l != null) l.onReceived(message, left);
        for (OnReceiveMessageListener x : receiveListeners) x.onReceived(message, left);
        fireChanged(message.getConversationType(), message.getTargetId());
    }

    private void fireChanged(Conversation.ConversationType type, String targetId) {
        Runnable r = () -> {
            for (ConversationChangeListener l : changeListeners) l.onConversationChanged(type, targetId);
        };
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else main.post(r);
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            ResultCallback<Message> callback) {
        String me = currentUserId;
        if (me == null) {
            if (callback != null) main.post(() -> callback.onError(ErrorCode.NOT_CONNECTED));
            return;
        }
        UserInfo attached = attachUserInfo ? currentUserInfo : null;
        try {
            Message own = LocalServer.send(this, me, type, targetId, content, attached);
            fireChanged(type, targetId);
            if (callback != null) main.post(() -> callback.onSuccess(own));
        } catch (ErrorCodeException e) {
            if (callback != null) main.post(() -> callback.onError(e.code));
        }
    }

    public void sendMessage(Message message, ResultCallback<Message> callback) {
        sendMessage(message.getConversationType(), message.getTargetId(), message.getContent(), callback);
    }

    /** The current user's stored history with a target, oldest first (empty when offline). */
    public List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        String me = currentUserId;
        return me == null ? new ArrayList<>() : LocalServer.getHistory(me, type, targetId);
    }

    public List<Conversation> getConversationList(Conversation.ConversationType... types) {
        String me = currentUserId;
        return me == null ? new ArrayList<>() : LocalServer.getConversations(me, types);
    }

    public int getUnreadCount(Conversation.ConversationType type, String targetId) {
        String me = currentUserId;
        return me == null ? 0 : LocalServer.getUnreadCount(me, type, targetId);
    }

    public int getTotalUnreadCount(Conversation.ConversationType... types) {
        int n = 0;
        for (Conversation c : getConversationList(types)) n += c.getUnreadMessageCount();
        return n;
    }

    public boolean clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        String me = currentUserId;
        if (me == null) return false;
        LocalServer.clearUnread(me, type, targetId);
        fireChanged(type, targetId);
        return true;
    }

    public void deleteMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        String me = currentUserId;
        if (me == null) {
            if (callback != null) main.post(() -> callback.onError(ErrorCode.NOT_CONNECTED));
            return;
        }
        boolean removed = LocalServer.deleteMessages(me, type, targetId);
        fireChanged(type, targetId);
        if (callback != null) main.post(() -> callback.onSuccess(removed));
    }

    // ---- chat rooms ----

    /** Joins (creating if needed) a room; defMessageCount > 0 replays that many recent messages. */
    public void joinChatRoom(String roomId, int defMessageCount, OperationCallback callback) {
        if (currentUserId == null) {
            if (callback != null) main.post(() -> callback.onError(ErrorCode.NOT_CONNECTED));
            return;
        }
        if (roomId == null || roomId.isEmpty()) {
            if (callback != null) main.post(() -> callback.onError(ErrorCode.PARAMETER_ERROR));
            return;
        }
        synchronized (rooms) {
            rooms.add(roomId);
        }
        List<Message> recent = LocalServer.joinRoom(this, roomId, defMessageCount);
        main.post(() -> {
            if (callback != null) callback.onSuccess();
            for (int i = 0; i < recent.size(); i++) dispatch(recent.get(i), recent.size() - 1 - i);
        });
    }

    // ---- callback and listener types ----

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        /** left = how many more queued messages follow in this batch. */
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED, CONNECTING, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT, TOKEN_INCORRECT
        }

        void onChanged(ConnectionStatus status);
    }

    /** A conversation's history or unread state changed; type/targetId are null when everything may have. */
    public interface ConversationChangeListener {
        void onConversationChanged(Conversation.ConversationType type, String targetId);
    }

    public enum ErrorCode {
        UNKNOWN(-1, "unknown error"),
        NOT_INIT(33001, "SDK not initialised"),
        NOT_CONNECTED(30001, "not connected"),
        PARAMETER_ERROR(33003, "invalid parameter"),
        MESSAGE_TYPE_NOT_REGISTERED(30002, "message type not registered"),
        NOT_IN_CHATROOM(23406, "not in the chat room");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() { return value; }

        public String getMessage() { return message; }
    }

    static final class ErrorCodeException extends Exception {
        final ErrorCode code;

        ErrorCodeException(ErrorCode code) {
            super(code.getMessage());
            this.code = code;
        }
    }
}
