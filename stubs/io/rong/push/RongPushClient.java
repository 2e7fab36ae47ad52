// Stand-in for the Rong IM SDK, written for this app (not the vendor's code).
package io.rong.push;

import android.content.Context;
import android.content.Intent;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;
import io.rong.push.notification.PushNotificationMessage;
import io.rong.push.pushconfig.PushConfig;
import io.rong.push.notification.PushMessageReceiver;

/**
 * Push for offline users. After init, a user who connects from this app and later goes offline
 * without logging out gets each new message as an ACTION_MESSAGE_ARRIVED broadcast to the app's
 * package (the manifest's {@link PushMessageReceiver} subclass takes it).
 */
public class RongPushClient {
    public static final String ACTION_MESSAGE_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    public static final String ACTION_MESSAGE_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";

    private static PushConfig config;
    private static volatile boolean initialized;

    public static void setPushConfig(PushConfig pushConfig) {
        config = pushConfig;
    }

    public static void init(Context context, String appKey) {
        initialized = context != null && appKey != null;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** Called by the in-process server for a message queued for an offline user. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void deliverOfflineMessage(Context context, Message message) {
        MessageContent content = message.getContent();
        String text;
        IContainerItemProvider.MessageProvider template = content == null ? null : RongIM.getInstance().getMessageTemplate(content.getClass());
        if (content instanceof TextMessage) text = ((TextMessage) content).getContent();
        else if (template != null) text = String.valueOf(template.getContentSummary(content));
        else text = "[" + message.getObjectName() + "]";
        UserInfo sender = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
        if (sender == null && content != null) sender = content.getUserInfo();
        String title = sender != null && sender.getName() != null ? sender.getName() : message.getSenderUserId();
        Intent intent = new Intent(ACTION_MESSAGE_ARRIVED).setPackage(context.getPackageName());
        new PushNotificationMessage(message.getConversationType().getName(), message.getTargetId(), title,
                message.getSenderUserId(), message.getObjectName(), text).putInto(intent);
        context.sendBroadcast(intent);
    }
}
