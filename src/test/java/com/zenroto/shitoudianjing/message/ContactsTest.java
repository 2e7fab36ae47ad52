/*
 * Exercises the social side of messaging. It covers the chat settings screen (remark, blacklist,
 * report), the blacklist list, the contacts tabs of friends, follows and fans, and searching for
 * users to follow. Relations are set up directly over HTTP with relate(), while the behaviour
 * under test is driven by clicks on the app's screens. Results are checked through shown texts,
 * toasts, intents and follow-up HTTP reads. A screen the app starts is usually launched with
 * open(), so that the next step can act on it.
 */
package com.zenroto.shitoudianjing.message;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.ConversationActivity;
import com.zenroto.shitoudianjing.activity.MainActivity;
import com.zenroto.shitoudianjing.activity.SearchActivity;
import com.zenroto.shitoudianjing.activity.message.CommunicationActivity;
import com.zenroto.shitoudianjing.activity.message.CommunicationAddFriendActivity;
import com.zenroto.shitoudianjing.activity.message.CommunicationSearchFriendActivity;
import com.zenroto.shitoudianjing.activity.user.UserBlankListActivity;
import com.zenroto.shitoudianjing.activity.user.UserChatSetActivity;
import com.zenroto.shitoudianjing.activity.user.UserChatSetModifyRemarksActivity;
import com.zenroto.shitoudianjing.activity.user.UserReportRoomActivity;

import org.junit.Test;

import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat settings, remarks, blacklist, contacts and user search, through the app's screens. */
public class ContactsTest extends MessageTestCase {

    /**
     * Finds a view by its shown text anywhere in the activity's window, or null.
     */
    private static View row(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text);
    }

    /** Waits until the list screen has loaded and shows its no-data state. */
    private static void waitForNoData(Activity a) {
        // isShown is checked as well as existence, so a no-data view that is in the layout but
        // hidden does not count.
        waitUntil(() -> {
            View v = row(a, app().getString(R.string.zenvirix_load_state_no_data));
            return v != null && v.isShown();
        });
    }

    @Test
    public void chatSettingsSetARemarkBlacklistAndReport() throws Exception {
        JsonObject me = user("Mia"), peer = user("Pat");
        login(me);
        start(MainActivity.class, null);
        waitConnected();
        RongIMClient peerDevice = device(peer, me);
        peerDevice.sendMessage(Conversation.ConversationType.PRIVATE, id(me), TextMessage.obtain("hi"), null);
        ConversationActivity chat = (ConversationActivity) chatWith(peer);
        waitUntil(() -> texts(chat).contains("Pat: hi"));
        // The first child of the chat top bar's more layout is the entry that opens the chat
        // settings.
        chat.topViewManager().moreLayout().getChildAt(0).performClick();
        Activity set = open(chat);
        assertTrue(set instanceof UserChatSetActivity);
        waitUntil(() -> texts(set).contains("Pat"));
        // Pat starts out not blacklisted.
        assertFalse(set.<CheckBox>findViewById(R.id.cb_user_chat_set_black_name).isChecked());

        click(set, R.id.ll_user_chat_set_remarks);
        Activity edit = open(set);
        assertTrue(edit instanceof UserChatSetModifyRemarksActivity);
        // A remark of two spaces is refused with the user_modify_remarks toast, so blank input
        // counts as empty.
        type(edit, R.id.et_user_add_remarks, "  ");
        click(edit, R.id.tv_user_sure_remarks_save);
        assertEquals(app().getString(R.string.user_modify_remarks), waitForToast());
        type(edit, R.id.et_user_add_remarks, "Buddy");
        click(edit, R.id.tv_user_sure_remarks_save);
        assertEquals("修改成功", waitForToast());
        assertTrue(edit.isFinishing());
        // The remark screen's result is handed to the settings screen by hand, paired with the
        // intent that was started for a result, because nothing here delivers it on its own.
        shadowOf(set).receiveResult(shadowOf(set).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        idle();
        assertEquals("Buddy", set.<android.widget.TextView>findViewById(R.id.tv_user_chat_set_remarks).getText().toString());
        // The remark also replaces Pat's name in the open chat.
        waitUntil(() -> texts(chat).contains("Buddy: hi"));
        // back in the chat, Mia's next message still carries her own id and name
        ChatTest.findEditText(chat.getWindow().getDecorView()).setText("hello");
        find(chat.getWindow().getDecorView(), "Send").performClick();
        idle();
        List<Message> got = peerDevice.getHistoryMessages(Conversation.ConversationType.PRIVATE, id(me));
        io.rong.imlib.model.UserInfo sender = got.get(got.size() - 1).getContent().getUserInfo();
        // Only how Pat is shown changes; Mia's outgoing message still carries her own id and
        // nickname, checked on the peer's copy.
        assertEquals(id(me) + " Mia", sender.getUserId() + " " + sender.getName());

        // Ticking the blacklist box removes Pat's lines from the open chat.
        click(set, R.id.cb_user_chat_set_black_name);
        waitUntil(() -> !texts(chat).contains("Buddy: hi"));
        // A new settings screen started with the same intent reloads and shows both the remark and
        // the ticked box.
        Activity again = start(UserChatSetActivity.class, set.getIntent());
        waitUntil(() -> texts(again).contains("Buddy"));
        assertTrue(again.<CheckBox>findViewById(R.id.cb_user_chat_set_black_name).isChecked());

        click(again, R.id.tv_user_chat_set_complaint);
        // The complaint entry starts the report screen with Pat's id as keyID; only the intent is
        // checked.
        Intent report = shadowOf(again).getNextStartedActivity();
        assertEquals(UserReportRoomActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(id(peer), report.getStringExtra("keyID"));
    }

    @Test
    public void blacklistListsTheBlockedAndRemovesThem() throws Exception {
        JsonObject me = user("Mia"), peer = user("Pat");
        login(me);
        // The list is first seen empty; then change type 3 blacklists Pat over HTTP, and a new
        // list screen shows him.
        waitForNoData(start(UserBlankListActivity.class, null));
        relate(me, peer, "3");
        Activity list = start(UserBlankListActivity.class, null);
        waitUntil(() -> texts(list).contains("Pat"));
        click(list, R.id.tv_blank_list_is_cancel);
        assertEquals("已移出黑名单", waitForToast());
        waitUntil(() -> !texts(list).contains("Pat"));
    }

    @Test
    public void contactsShowFriendsFollowsAndFansAndFollowBack() throws Exception {
        JsonObject me = user("Mia"), friend = user("Ann"), followed = user("Bob"), fan = user("Cid");
        login(me);
        // Ann and Mia follow each other and so count as friends; Mia only follows Bob, and Cid
        // only follows Mia.
        relate(me, friend, "1");
        relate(friend, me, "1");
        relate(me, followed, "1");
        relate(fan, me, "1");
        Activity contacts = start(CommunicationActivity.class, null);
        assertEquals("好友", contacts.<android.widget.RadioButton>findViewById(R.id.rb_communication_0).getText().toString());
        waitUntil(() -> texts(contacts).contains("Ann") && texts(contacts).contains("Bob") && texts(contacts).contains("Cid"));
        // The friend count formatted with 1 shows that only the mutual pair counts.
        assertTrue(texts(contacts).contains(String.format(app().getString(R.string.friend_number), 1)));

        // Cid's row is the parent of his name view, but the follow label is searched from its root
        // view, the whole window, so this relies on the first such label being on the fan's row.
        View fanRow = (View) row(contacts, "Cid").getParent();
        org.robolectric.shadows.ShadowToast.reset();
        find(fanRow.getRootView(), app().getString(R.string.room_to_follow)).performClick();
        assertEquals(app().getString(R.string.follow_success), waitForToast());

        // Following Cid back makes him a second friend, so a screen opened on page 1 shows a count
        // of 2.
        Activity again = start(CommunicationActivity.class, new Intent(app(), CommunicationActivity.class).putExtra("currentpage", 1));
        waitUntil(() -> texts(again).contains(String.format(app().getString(R.string.friend_number), 2)));
        click(again, R.id.iv_communicatin_top_add);
        assertEquals(CommunicationAddFriendActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchFindsUsersByNameOrIdAndFollows() throws Exception {
        JsonObject me = user("Mia"), peer = user("Pat");
        login(me);
        Activity add = start(CommunicationAddFriendActivity.class, null);
        click(add, R.id.tv_friend_add_search);
        Activity search = open(add);
        assertTrue(search instanceof SearchActivity);
        EditText box = search.findViewById(R.id.tv_search_key_word);
        box.setText("nobody");
        // IME_ACTION_SEARCH runs the search as the keyboard's search key would; a text matching
        // nobody opens a result screen that shows no data.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForNoData(open(search));
        // Searching by the peer's accountID finds him and opens CommunicationSearchFriendActivity.
        box.setText(peer.get("accountID").getAsString());
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Activity found = open(search);
        assertTrue(found instanceof CommunicationSearchFriendActivity);
        waitUntil(() -> texts(found).contains("Pat"));
        click(found, R.id.tv_friend_search_add_friend);
        assertEquals(app().getString(R.string.follow_success), waitForToast());
        // After the follow, the result screen starts the contacts screen with index 1.
        Intent contacts = shadowOf(found).getNextStartedActivity();
        assertEquals(1, contacts.getIntExtra("index", 0));
        // The relation read back over HTTP for Mia toward Pat must report isFollow "0".
        assertEquals("0", post("userrelation", token(me), "userID", id(me), "reciveUserID", id(peer))
                .getAsJsonObject("result").get("isFollow").getAsString());
    }
}
