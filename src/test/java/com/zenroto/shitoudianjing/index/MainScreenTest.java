/*
 * Checks the main screen and its home tab, with users registered over the backend's HTTP API and a
 * second IM client acting as another device. Each test builds a fresh MainActivity through main(),
 * which runs it to window focus and then idles. Tab switching is checked through fragments that
 * the activity tags with the string form of the tapped view's ID. The IM tests send private and
 * chat-room messages from the other device and watch the unread badge and the gift notice, the
 * latter against the main looper's fake clock. settle drains the app's OkHttp dispatcher, so that
 * the room prompt can be shown to stay absent.
 */
package com.zenroto.shitoudianjing.index;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.ScreenPrinter;
import com.zenroto.shitoudianjing.activity.MainActivity;
import com.zenroto.shitoudianjing.activity.SearchActivity;
import com.zenroto.shitoudianjing.base.DiaLogActivity;
import com.zenroto.shitoudianjing.constant.SharedPreferencesConstant;
import com.zenroto.shitoudianjing.fragment.index.IndexFragment;
import com.zenroto.shitoudianjing.fragment.social.SocialFragment;
import com.zenroto.shitoudianjing.model.UserInfo;
import com.zenroto.shitoudianjing.model.rongcustommsg.NoticeGiftMessage;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;
import com.zenvirix.hhsoftlibrarykit.retrofit.HHSoftRetrofitManager;
import com.zenvirix.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6, J7: the main screen's tabs, IM connection, badge, gift notice, room prompt; the home tab. */
public class MainScreenTest extends IndexTestCase {

    private MainActivity main() {
        // windowFocusChanged(true) is part of the lifecycle the activity is built up to, and idle
        // then runs the work it posts.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class))
                .setup().windowFocusChanged(true).get();
        idle();
        return main;
    }

    private static PopupWindow popup() {
        // The latest popup window of the whole application, or null if none has been shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static Fragment tab(MainActivity main, int id) {
        // Finds the fragment tagged with the tab view's ID as a string, for example
        // String.valueOf(R.id.ll_main_my).
        return main.getSupportFragmentManager().findFragmentByTag(String.valueOf(id));
    }

    /** A second device of user id, connected to the IM server. */
    private static RongIMClient device(String id) {
        RongIMClient other = new RongIMClient();
        // Connects with a token made from the user ID, so the server holds a session for that
        // user; with the logged-in user's own ID this is a second login.
        other.connect(id + ":secret", null);
        idle();
        return other;
    }

    @Test
    public void bottomTabsSwitchAndTheHomeTabShowsTheShownCategoriesAndSearch() throws Exception {
        loggedIn("13800000001", "小明");
        MainActivity main = main();
        assertTrue(tab(main, R.id.ll_main_home_page) instanceof IndexFragment);
        // The category tabs fill in only after the home tab's request returns.
        waitUntil(() -> ((TabLayout) main.findViewById(R.id.tl_index_class)).getTabCount() > 0);
        TabLayout tabs = main.findViewById(R.id.tl_index_class);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tab_index_text)).getText().toString());
        }
        // The recommend tab comes first, followed by the four shown categories in this order.
        assertEquals(List.of(app().getString(R.string.recommend), "声优聊天", "唱歌", "手游陪玩", "情感咨询"), names);

        click(main, R.id.ll_main_community);
        assertTrue(tab(main, R.id.ll_main_community) instanceof SocialFragment);
        // Switching tabs hides the previous fragment rather than removing it, so it is still found
        // by its tag.
        assertTrue(tab(main, R.id.ll_main_home_page).isHidden());
        assertEquals(app().getString(R.string.home_community), ((TextView) main.findViewById(R.id.tv_main_mall)).getText().toString());
        click(main, R.id.ll_main_message);
        click(main, R.id.ll_main_my);
        assertTrue(tab(main, R.id.ll_main_community).isHidden() && tab(main, R.id.ll_main_message).isHidden());
        assertFalse(tab(main, R.id.ll_main_my).isHidden());
        click(main, R.id.ll_main_home_page);
        assertFalse(tab(main, R.id.ll_main_home_page).isHidden());
        // The "my" tab's label is empty.
        assertEquals("", ((TextView) main.findViewById(R.id.tv_main_my)).getText().toString());

        click(main, R.id.tv_index_search);
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // Search opened from the home tab is of type "1".
        assertEquals("1", search.getStringExtra("type"));
    }

    @Test
    public void imConnectsWithTheStoredTokenTheBadgeFollowsUnreadAndGiftNoticesShowTenSeconds() throws Exception {
        String me = loggedIn("13800000001", "小明");
        String friend = register("13800000002", "小红", "1").getUserID();
        MainActivity main = main();
        RongIMClient mine = RongIMClient.getInstance();
        // The IM client connected as the stored user, and the connection result was saved as
        // "login_success".
        assertEquals(me, mine.getCurrentUserId());
        assertEquals("login_success", SharedPreferencesUtils.getInfo(app(), SharedPreferencesConstant.USER_RONG_ERROR_INFO));
        // Any unread private conversations are cleared first, so the badge starts hidden.
        for (Conversation c : mine.getConversationList(Conversation.ConversationType.PRIVATE)) {
            mine.clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, c.getTargetId());
        }
        idle();
        TextView badge = main.findViewById(R.id.tv_main_message_not_read);
        assertEquals(View.GONE, badge.getVisibility());

        RongIMClient other = device(friend);
        for (int i = 0; i < 2; i++) other.sendMessage(Conversation.ConversationType.PRIVATE, me, TextMessage.obtain("hi " + i), null);
        // Two unread messages show "2"; 98 more make 100, which the badge caps at "99+".
        waitUntil(() -> badge.getVisibility() == View.VISIBLE && "2".equals(badge.getText().toString()));
        for (int i = 0; i < 98; i++) other.sendMessage(Conversation.ConversationType.PRIVATE, me, TextMessage.obtain("x"), null);
        waitUntil(() -> "99+".equals(badge.getText().toString()));
        mine.clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, friend);
        // Clearing the friend's conversation drops the unread count to zero and hides the badge.
        waitUntil(() -> badge.getVisibility() == View.GONE);

        other.joinChatRoom("1", -1, null);
        // A plain text message goes into chat room "1" before the gift notice.
        other.sendMessage(Conversation.ConversationType.CHATROOM, "1", TextMessage.obtain("大家好"), null);
        idle();
        NoticeGiftMessage notice = new NoticeGiftMessage();
        notice.setContent("小红 送给 小明 跑车");
        other.sendMessage(Conversation.ConversationType.CHATROOM, "1", notice, null);
        View noticeLayout = main.findViewById(R.id.ll_notice_gift);
        waitUntil(() -> noticeLayout.getVisibility() == View.VISIBLE);
        assertEquals("小红 送给 小明 跑车", ((TextView) main.findViewById(R.id.tv_notice_gift_content)).getText().toString());
        // With the fake clock, the notice is still shown after 9 seconds and gone after 11, so it
        // stays up between 9 and 11 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(View.VISIBLE, noticeLayout.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, noticeLayout.getVisibility());
        other.logout();
    }

    /** Runs the main looper until the app has no request in flight, so that every reply has been handled. */
    private static void settle() throws ReflectiveOperationException {
        // The app's OkHttp client is private to HHSoftRetrofitManager, so it is reached by
        // reflection to read its dispatcher.
        java.lang.reflect.Field client = HHSoftRetrofitManager.class.getDeclaredField("client");
        client.setAccessible(true);
        okhttp3.Dispatcher d = ((okhttp3.OkHttpClient) client.get(HHSoftRetrofitManager.getInstance())).dispatcher();
        // Zero running plus queued calls means every request the screen made has returned, and
        // idle then runs the replies' callbacks.
        waitUntil(() -> d.runningCallsCount() + d.queuedCallsCount() == 0);
        idle();
    }

    @Test
    public void theBackToYourRoomPromptShowsOnlyWhileTheUserIsInARoom() throws Exception {
        UserInfo me = register("13800000001", "小明", "0");
        UserInfoUtils.saveLoginInfo(app(), me);
        String room = room(register("13800000002", "小红", "1"), "小红的房间");
        // Without membership, the prompt must stay absent; settle waits out every reply first,
        // because an absence cannot be waited for.
        main();
        settle();
        assertNull(popup());

        join(me, room);
        // A new main screen after joining the room shows the prompt with the "talking" string.
        main();
        waitUntil(() -> popup() != null);
        PopupWindow prompt = popup();
        assertTrue(prompt.isShowing());
        assertTrue(ScreenPrinter.texts(prompt.getContentView()).contains(app().getString(R.string.social_details_talking)));
    }

    @Test
    public void beingLoggedInElsewhereLeadsBackToLogin() throws Exception {
        String me = loggedIn("13800000001", "小明");
        MainActivity main = main();
        // A second device logged in as the same user must send the main screen to DiaLogActivity
        // and clear the stored login.
        RongIMClient elsewhere = device(me);
        idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DiaLogActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(UserInfoUtils.isLogin(app()));
        elsewhere.logout();
    }
}
