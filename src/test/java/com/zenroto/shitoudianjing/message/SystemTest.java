/*
 * Covers system messages and both push paths. The system message test creates three follows over
 * HTTP so Mia has three unread notices, then opens one, deletes one and clears the rest. The Getui
 * test hands transmissions to the app's GetuiIntentService by draining started services, then
 * checks each notification's tap intent. The Rong test sends a message while the app is
 * disconnected, and the resulting notification's tap resolves to the chat.
 */
package com.zenroto.shitoudianjing.message;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.ConversationActivity;
import com.zenroto.shitoudianjing.activity.MainActivity;
import com.zenroto.shitoudianjing.activity.message.CommunicationActivity;
import com.zenroto.shitoudianjing.activity.message.UserSystemMessageActivity;
import com.zenroto.shitoudianjing.activity.user.UserInfoActivity;
import com.zenroto.shitoudianjing.activity.user.UserOrderActivity;
import com.zenroto.shitoudianjing.base.WebViewHelperActivity;
import com.zenroto.shitoudianjing.utils.getui.GetuiIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

import java.nio.charset.StandardCharsets;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import com.igexin.sdk.PushManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** System messages and push, through the app's screens. */
public class SystemTest extends MessageTestCase {

    /**
     * The ListView is taken from the activity, since its header views shift item positions.
     */
    private static ListView list(Activity a) {
        return ((UserSystemMessageActivity) a).getPageListView();
    }

    @Test
    public void systemMessagesListMarkReadOpenDeleteAndClear() throws Exception {
        JsonObject me = user("Mia"), fan1 = user("Ann"), fan2 = user("Bob"), fan3 = user("Cid");
        login(me);
        relate(fan1, me, "1");
        relate(fan2, me, "1");
        relate(fan3, me, "1");
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.ll_main_message);
        // The message tab's system entry shows the unread count; three follows make 3.
        waitUntil(() -> texts(main).contains("系统消息（3条未读）"));
        find(main.getWindow().getDecorView(), "系统消息（3条未读）").performClick();
        Activity messages = open(main);
        waitUntil(() -> texts(messages).contains("Cid 关注了你") && texts(messages).contains("Ann 关注了你"));

        ListView list = list(messages);
        // Item positions start after the header views, so first is the first message row, Cid's
        // notice, as the delete below confirms.
        int first = list.getHeaderViewsCount();
        // Opening a follow notice starts the contacts screen on page 2 and marks it read, leaving
        // 2 unread on the backend.
        list.performItemClick(list.getChildAt(first), first, 0);
        waitUntil(() -> shadowOf(messages).peekNextStartedActivity() != null);
        Intent fans = shadowOf(messages).getNextStartedActivity();
        assertEquals(CommunicationActivity.class.getName(), fans.getComponent().getClassName());
        assertEquals(2, fans.getIntExtra("currentpage", 0));
        assertEquals("2", post("userunreadcount", token(me), "userID", id(me)).getAsJsonObject("result").get("unreadCount").getAsString());

        // The long-click asks for confirmation; confirm() presses sure, and the deleted notice
        // leaves the list.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(first), first, 0);
        confirm();
        assertEquals("删除成功", waitForToast());
        waitUntil(() -> !texts(messages).contains("Cid 关注了你"));

        Activity again = start(UserSystemMessageActivity.class, null);
        // A fresh screen is used for clear-all, and its label is waited for before the press.
        waitUntil(() -> texts(again).contains(app().getString(R.string.clear_all)));
        org.robolectric.shadows.ShadowToast.reset();
        find(again.getWindow().getDecorView(), app().getString(R.string.clear_all)).performClick();
        confirm();
        assertEquals("清空成功", waitForToast());
        // After clearing, the list API answers with code 101.
        assertEquals(101, post("systemlist", token(me), "user_id", id(me), "page", "1", "page_size", "15").get("code").getAsInt());
    }

    /** Delivers a Getui transmission of the type with the url and runs the app's push service on it. */
    private static void push(String task, String type, String url) {
        // A null url leaves info_url out of the payload, while an empty string sends it empty.
        String payload = "{\"type\":\"" + type + "\",\"id\":\"5\",\"logoid\":\"\",\"title\":\"Notice\",\"content\":\"Read the rules\""
                + (url == null ? "" : ",\"info_url\":\"" + url + "\"") + "}";
        assertTrue(PushManager.getInstance().deliverTransmission(task, "m1", payload.getBytes(StandardCharsets.UTF_8)));
        Intent event;
        // Started services are drained one by one; only intents for GetuiIntentService are built
        // and run with startCommand, and any others are just removed from the queue.
        while ((event = shadowOf((android.app.Application) app()).getNextStartedService()) != null) {
            if (GetuiIntentService.class.getName().equals(event.getComponent().getClassName())) {
                Robolectric.buildService(GetuiIntentService.class, event).create().startCommand(0, 1);
            }
        }
    }

    @Test
    public void getuiTransmissionShowsANotificationThatOpensItsScreen() throws Exception {
        JsonObject me = user("Mia");
        login(me);
        start(MainActivity.class, null);
        // Type 0 with a url shows a notification whose tap opens the web helper on that url.
        push("t1", "0", backend.getUrl() + "explain/3");
        ShadowNotificationManager nm = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
        waitUntil(() -> nm.size() > 0);
        Notification n = nm.getNotification(0);
        assertEquals("Read the rules", n.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(WebViewHelperActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(backend.getUrl() + "explain/3", tap.getStringExtra("url"));
        // The delivery is recorded in the feedback as task t1 and message m1.
        assertTrue(PushManager.getInstance().getFeedback().contains("t1/m1/90001"));

        push("t2", "8", "");
        waitUntil(() -> nm.size() == 2);
        // Notifications are looked up by the push type as their id; type 8 opens the user's own
        // profile, UserInfoActivity with Mia's id.
        Intent home = shadowOf(nm.getNotification(8).contentIntent).getSavedIntent();
        assertEquals(UserInfoActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(id(me), home.getStringExtra("pUserID"));

        // Type 1 with no url opens the orders screen.
        push("t3", "1", null);
        waitUntil(() -> nm.size() == 3);
        assertEquals(UserOrderActivity.class.getName(), shadowOf(nm.getNotification(1).contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void rongPushForAnOfflineUserOpensTheChat() throws Exception {
        JsonObject me = user("Mia"), peer = user("Pat");
        login(me);
        start(MainActivity.class, null);
        waitConnected();
        RongIMClient peerDevice = device(peer, me);
        // With the app's client disconnected, the peer's message arrives as a notification instead
        // of in a live chat.
        RongIM.getInstance().disconnect();
        peerDevice.sendMessage(Conversation.ConversationType.PRIVATE, id(me), TextMessage.obtain("are you there"), null);
        idle();
        ShadowNotificationManager nm = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
        waitUntil(() -> nm.size() > 0);
        Notification n = nm.getAllNotifications().get(0);
        assertEquals("are you there", n.extras.getString(Notification.EXTRA_TEXT));
        // Sending the content intent starts an implicit view intent carrying targetId, which the
        // package manager resolves to ConversationActivity.
        n.contentIntent.send();
        idle();
        Intent view = shadowOf((android.app.Application) app()).getNextStartedActivity();
        assertEquals(id(peer), view.getData().getQueryParameter("targetId"));
        android.content.pm.ResolveInfo r = app().getPackageManager().resolveActivity(view, 0);
        assertEquals(ConversationActivity.class.getName(), r.activityInfo.name);
    }
}
