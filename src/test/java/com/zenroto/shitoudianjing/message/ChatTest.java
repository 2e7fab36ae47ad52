/*
 * Drives the app's message screens as a logged-in user, with a second IM client standing in for
 * the peer's phone. It covers the unread badge and conversation list, sending text in a private
 * chat, gifts shown in the chat, the checks before a voice call, and the guards of
 * RongYunUtils.startChat. Each test registers fresh users, logs in, and starts MainActivity so
 * that it connects IM. It waits for that connection before any IM step. Later steps depend on
 * earlier ones in the same test, such as the dialog or started activity a previous click left
 * behind.
 */
package com.zenroto.shitoudianjing.message;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.ConversationActivity;
import com.zenroto.shitoudianjing.activity.MainActivity;
import com.zenroto.shitoudianjing.activity.message.CommunicationActivity;
import com.zenroto.shitoudianjing.activity.message.CommunicationAddFriendActivity;
import com.zenroto.shitoudianjing.utils.RongYunUtils;
import com.zenroto.shitoudianjing.activity.user.UserShoppingRechargeActivity;
import com.zenroto.shitoudianjing.activity.user.UserInfoActivity;
import com.zenroto.shitoudianjing.model.GiftInfo;
import android.widget.TextView;
import io.rong.callkit.SingleCallActivity;
import org.robolectric.shadows.ShadowToast;

import org.junit.Test;

import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message tab, private chat and the voice-call gate, through the app's screens. */
public class ChatTest extends MessageTestCase {

    @Test
    public void messageTabShowsUnreadConversationAndOpensTheChat() throws Exception {
        // Nicknames matter here: the list and the chat lines are matched by the shown name, for
        // example "Pat: hello Mia".
        JsonObject me = user("Mia"), peer = user("Pat");
        login(me);
        MainActivity main = start(MainActivity.class, null);
        // waitConnected polls a stored login_success flag, so the peer sends only after the app's
        // client is connected.
        waitConnected();
        // device() also deletes earlier history between the two users on both sides, so the unread
        // count starts from this single message.
        RongIMClient peerDevice = device(peer, me);
        peerDevice.sendMessage(Conversation.ConversationType.PRIVATE, id(me), TextMessage.obtain("hello Mia"), null);
        idle();
        View badge = main.findViewById(R.id.tv_main_message_not_read);
        waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        // Exactly one message was sent, so the badge reads 1.
        assertEquals("1", ((android.widget.TextView) badge).getText().toString());

        click(main, R.id.ll_main_message);
        ListView list = main.findViewById(R.id.lv_message);
        // The expected time comes from the message's own sent time in the peer's history,
        // formatted as MM-dd HH:mm, not from the current clock.
        String time = new java.text.SimpleDateFormat("MM-dd HH:mm").format(new java.util.Date(
                peerDevice.getHistoryMessages(Conversation.ConversationType.PRIVATE, id(me)).get(0).getSentTime()));
        // The texts of a row come in the order name, time, last message, unread count; whole-list
        // equality also proves the list holds this one row and nothing else.
        waitUntil(() -> texts(list).equals(java.util.Arrays.asList("Pat", time, "hello Mia", "1")));
        // The row click starts the chat with an intent that open() resolves, whether it is
        // explicit or implicit.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity chat = open(main);
        assertTrue(chat instanceof ConversationActivity);
        waitUntil(() -> texts(chat).contains("Pat: hello Mia"));
        // With the chat open the conversation no longer counts as unread, and the badge on the
        // main screen goes GONE.
        waitUntil(() -> badge.getVisibility() == View.GONE);

        // findEditText returns the first EditText found depth-first in the window, so this relies
        // on the chat input being the first one.
        EditText input = findEditText(chat.getWindow().getDecorView());
        input.setText("hi Pat");
        find(chat.getWindow().getDecorView(), "Send").performClick();
        idle();
        // The peer device's history is read to prove the text reached the other side, not only the
        // local screen; the new message is the last entry.
        List<Message> got = peerDevice.getHistoryMessages(Conversation.ConversationType.PRIVATE, id(me));
        assertEquals("hi Pat", ((TextMessage) got.get(got.size() - 1).getContent()).getContent());
        waitUntil(() -> texts(chat).contains("Mia: hi Pat"));

        // Only the intent that the contacts button started is checked; the screen itself is not
        // opened.
        find(main.getWindow().getDecorView(), "通讯录").performClick();
        assertEquals(CommunicationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void giftsGivenOutsideARoomShowInThePrivateChatWithTheirAnimation() throws Exception {
        JsonObject me = user("Mia"), peer = user("Pat");
        login(me);
        start(MainActivity.class, null);
        waitConnected();
        device(peer, me);
        // Mia is topped up by 5 first; the gift send below is expected to report success.
        paidTopUp(token(me), id(me), "5");
        Activity home = start(UserInfoActivity.class, new Intent(app(), UserInfoActivity.class).putExtra("pUserID", id(peer)).putExtra("isInvisible", "0"));
        waitUntil(() -> texts(home).contains("Pat"));
        click(home, R.id.iv_user_info_gift);
        // The gift panel is the latest PopupWindow of the app; its grid fills later, so the wait
        // needs both the view and a non-empty count.
        android.widget.PopupWindow window = shadowOf(app()).getLatestPopupWindow();
        waitUntil(() -> window.getContentView().findViewById(R.id.gv_index_type) != null
                && ((GridView) window.getContentView().findViewById(R.id.gv_index_type)).getCount() > 0);
        GridView grid = window.getContentView().findViewById(R.id.gv_index_type);
        // The first gift is read from the adapter so that its name builds the expected chat line
        // and its id the return gift.
        GiftInfo gift = (GiftInfo) grid.getAdapter().getItem(0);
        // A null view still selects position 0; the toast reset after it makes waitForToast return
        // the send result only.
        grid.performItemClick(null, 0, 0);
        ShadowToast.reset();
        window.getContentView().findViewById(R.id.tv_send_gift_send_for).performClick();
        assertEquals("赠送成功", waitForToast());

        // The chat is opened only after the gift was given, and the earlier gift must still appear
        // in it as "[礼物] name x1".
        ConversationActivity chat = (ConversationActivity) chatWith(peer);
        String shown = "[礼物] " + gift.getGiftName() + " x1";
        waitUntil(() -> texts(chat).contains(shown));
        // Pat gives it back from the backpack while the chat is open: it shows and plays there
        post("usergiftgiving", token(peer), "userID", id(peer), "pUserID", id(me), "giftID", gift.getGiftID(), "giftNum", "1",
                "sourceType", "3", "roomID", "0", "giftSourceType", "3");
        // Two equal lines are expected: Mia's gift and the one Pat gave back while the chat was
        // open.
        waitUntil(() -> java.util.Collections.frequency(texts(chat), shown) == 2);
        // The chat's SVGA view turns visible for the gift that arrived while the chat was open.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.svga_conversation).getVisibility());
    }

    /** Opens the chat with peer and presses the voice-call plugin. */
    private Activity call(JsonObject peer) {
        Activity chat = chatWith(peer);
        // The plugin button is looked up by its label and waited for, since it only appears once
        // the chat has loaded.
        waitUntil(() -> find(chat.getWindow().getDecorView(), "语音通话") != null);
        // Older toasts are dropped so that a toast from this call attempt is the one the caller
        // reads.
        ShadowToast.reset();
        find(chat.getWindow().getDecorView(), "语音通话").performClick();
        idle();
        // The chat is returned so the caller can open the screen the click started or inspect the
        // dialog it showed.
        return chat;
    }

    @Test
    public void voiceCallChecksTheSwitchAndThePaidTimeBeforeTheCallScreen() throws Exception {
        JsonObject me = user("Mia"), peer = user("Pat");
        login(me);
        start(MainActivity.class, null);
        waitConnected();
        device(peer, me);

        // With the peer's switch off, the attempt ends in the not-online toast.
        backend.setVoiceCall(id(peer), false, 0, 0);
        call(peer);
        assertEquals(app().getString(R.string.user_not_online_can_not_voice_call), waitForToast());

        backend.setVoiceCall(id(peer), true, 0, 0);
        // With the switch on and the peer's third value 0, the call screen opens at once and gets
        // canCallTime -1 and the peer's id as targetId.
        Activity screen = open(call(peer));
        assertTrue(screen instanceof SingleCallActivity);
        assertEquals(-1, screen.getIntent().getIntExtra("canCallTime", 0));
        assertEquals(id(peer), screen.getIntent().getStringExtra("targetId"));
        find(screen.getWindow().getDecorView(), "Hang up").performClick();
        idle();
        // Hanging up leads to exactly one call record on the backend, with the peer as
        // reciveUserID and callID 3.
        waitUntil(() -> backend.callRecords().size() == 1);
        assertEquals(id(peer), backend.callRecords().get(0).get("reciveUserID").getAsString());
        assertEquals("3", backend.callRecords().get(0).get("callID").getAsString());

        backend.setVoiceCall(id(peer), true, 10, 0);
        backend.setVoiceCall(id(me), true, 0, 100);
        // With the peer at 10 and Mia's last value at 100, the click shows the
        // fees_not_enough_recharge dialog instead of a call screen.
        Activity chat = call(peer);
        assertTrue(texts(dialog().getWindow().getDecorView()).contains(app().getString(R.string.fees_not_enough_recharge)));
        confirm();
        Intent recharge = shadowOf(chat).getNextStartedActivity();
        assertEquals(UserShoppingRechargeActivity.class.getName(), recharge.getComponent().getClassName());
        // Confirming starts the recharge screen on page 1; it is not opened.
        assertEquals(1, recharge.getIntExtra("currentPage", 0));

        // With 700 a price dialog shows 10 per unit; the expected canCallTime of 70 equals 700
        // divided by that price of 10.
        backend.setVoiceCall(id(me), true, 0, 700);
        chat = call(peer);
        View price = dialog().findViewById(R.id.tv_tel_custom_price);
        assertEquals("10" + app().getString(R.string.tel_custom_price), ((TextView) price).getText().toString());
        dialog().findViewById(R.id.tv_tel_custom_audio).performClick();
        screen = open(chat);
        assertEquals(70, screen.getIntent().getIntExtra("canCallTime", 0));
    }

    @Test
    public void chatOpensOnlyForAnotherUserOnceConnectedAndItsButtonFollows() throws Exception {
        JsonObject me = user("Mia"), peer = user("Pat");
        login(me);
        Activity host = start(CommunicationAddFriendActivity.class, null);
        // Before MainActivity has connected IM, startChat only shows the connecting toast.
        RongYunUtils.startChat(host, id(peer), "Pat");
        assertEquals(app().getString(R.string.connecting_chat_server), waitForToast());
        start(MainActivity.class, null);
        waitConnected();
        ShadowToast.reset();
        // A chat with one's own id is refused with its own toast.
        RongYunUtils.startChat(host, id(me), "Mia");
        assertEquals(app().getString(R.string.chat_with_myself), waitForToast());
        ShadowToast.reset();
        // The id "0" with an empty name is refused as a user who does not exist.
        RongYunUtils.startChat(host, "0", "");
        assertEquals(app().getString(R.string.they_do_not_exist), waitForToast());
        // None of the three refused calls started a screen from the host.
        assertEquals(null, shadowOf(host).getNextStartedActivity());

        Activity chat = chatWith(peer);
        String follow = app().getString(R.string.add_attention), unfollow = app().getString(R.string.cancel_attention);
        // The chat's follow button toggles its label: follow, then cancel, each change confirmed
        // by its toast before the next press.
        waitUntil(() -> find(chat.getWindow().getDecorView(), follow) != null);
        ShadowToast.reset();
        find(chat.getWindow().getDecorView(), follow).performClick();
        assertEquals("关注成功", waitForToast());
        waitUntil(() -> find(chat.getWindow().getDecorView(), unfollow) != null);
        ShadowToast.reset();
        find(chat.getWindow().getDecorView(), unfollow).performClick();
        assertEquals("已取消关注", waitForToast());
        waitUntil(() -> find(chat.getWindow().getDecorView(), follow) != null);
    }

    /**
     * Searches depth-first and returns the first EditText under v, or null when there is none;
     * ContactsTest reuses it.
     */
    static EditText findEditText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = findEditText(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }
}
