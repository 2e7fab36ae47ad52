// Stand-in for the Rong IM SDK, written for this app (not the vendor's code).
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

/**
 * The IM kit facade over the app's own client (RongIMClient.getInstance()): init, message types and
 * templates, the user-info provider, unread observers and the conversation screen's needs.
 * The token rule is documented on RongIMClient.
 */
public class RongIM {
    private static final RongIM INSTANCE = new RongIM();
    private static String appKey;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<Class<? extends MessageContent>, IContainerItemProvider.MessageProvider<?>> templates = new HashMap<>();
    private final List<UnreadEntry> unreadObservers = new CopyOnWriteArrayList<>();
    private boolean watching;

    public interface UserInfoProvider {
        /** May return null and answer later through refreshUserInfoCache. */
        UserInfo getUserInfo(String userId);
    }

    private static final class UnreadEntry {
        final IUnReadMessageObserver observer;
        final Conversation.ConversationType[] types;
        int last = -1;

        UnreadEntry(IUnReadMessageObserver observer, Conversation.ConversationType[] types) {
            this.observer = observer;
            this.types = types;
        }
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, String key) {
        appKey = key;
        RongContext.init(context);
        RongIMClient.getInstance().setContext(context);
        RongExtensionManager.getInstance().init(key);
    }

    public static void registerMessageType(Class<? extends MessageContent> cls) {
        RongIMClient.registerMessageType(cls);
    }

    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
        synchronized (INSTANCE.templates) {
            INSTANCE.templates.put(provider.getContentClass(), provider);
        }
    }

    /** The template registered for a content class, or null. */
    public IContainerItemProvider.MessageProvider<?> getMessageTemplate(Class<? extends MessageContent> cls) {
        synchronized (templates) {
            return templates.get(cls);
        }
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        RongUserInfoManager.getInstance().setProvider(provider, isCacheUserInfo);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }

    public static RongIMClient connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient client = RongIMClient.getInstance();
        if (appKey == null) {
            if (callback != null) INSTANCE.main.post(() -> callback.onError(RongIMClient.ErrorCode.NOT_INIT));
            return client;
        }
        INSTANCE.watchUnread();
        return client.connect(token, callback);
    }

    public void refreshUserInfoCache(UserInfo info) {
        RongUserInfoManager.getInstance().setUserInfo(info);
    }

    /** The identity attached to outgoing messages (when enabled); also cached like any user. */
    public void setCurrentUserInfo(UserInfo info) {
        RongIMClient.getInstance().setCurrentUserInfo(info);
        RongUserInfoManager.getInstance().setUserInfo(info);
    }

    public void setMessageAttachedUserInfo(boolean attach) {
        RongIMClient.getInstance().setMessageAttachedUserInfo(attach);
    }

    public void sendMessage(Message message, RongIMClient.ResultCallback<Message> callback) {
        RongIMClient.getInstance().sendMessage(message, callback);
    }

    public void deleteMessages(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().deleteMessages(type, targetId, callback);
    }

    public void logout() {
        RongIMClient.getInstance().logout();
        RongExtensionManager.getInstance().disconnected();
    }

    public void disconnect() {
        RongIMClient.getInstance().disconnect();
        RongExtensionManager.getInstance().disconnected();
    }

    public void addUnReadMessageCountChangedObserver(IUnReadMessageObserver observer, Conversation.ConversationType... types) {
        if (observer == null) return;
        unreadObservers.add(new UnreadEntry(observer, types));
        watchUnread();
        main.post(this::updateUnread);
    }

    public void removeUnReadMessageCountChangedObserver(IUnReadMessageObserver observer) {
        unreadObservers.removeIf(e -> e.observer == observer);
    }

    private synchronized void watchUnread() {
        if (watching) return;
        watching = true;
        RongIMClient.getInstance().addConversationChangeListener((type, targetId) -> updateUnread());
    }

    private void updateUnread() {
        RongIMClient client = RongIMClient.getInstance();
        for (UnreadEntry e : unreadObservers) {
            int count = client.getTotalUnreadCount(e.types);
            if (count != e.last) {
                e.last = count;
                e.observer.onCountChanged(count);
            }
        }
    }
}
