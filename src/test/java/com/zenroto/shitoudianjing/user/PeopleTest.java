/*
 * Exercises finding and visiting other users through UserTestCase helpers: search, home pages,
 * follows, visitor lists, invisible visits, gifts and empty states. Each test makes its users with
 * user(phone, nick, flag) and passes true for the one it calls me. Screens are launched with
 * intents or reached through search rows, and the next activity is taken with follow. Results are
 * checked through the backend's user endpoints, such as userhome, usercenter, userwallet and
 * usergiftbacklist, and list rows are reached through row.
 */
package com.zenroto.shitoudianjing.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.user.UserInfoActivity;
import com.zenroto.shitoudianjing.activity.user.UserSearchReasonActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Other people: search, home pages, follows, visitors. */
public class PeopleTest extends UserTestCase {

    /**
     * Returns the child view for an adapter position. It first waits until the adapter holds that
     * position past the headers, then measures and lays out the list at 1080 by up to 4000 so the
     * children exist. It maps the position to a child index, for example position 0 with one
     * header and the first visible at 0 gives child 1.
     */
    static View row(ListView list, int position) {
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > position + list.getHeaderViewsCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    /**
     * Opens the search results screen for a keyword passed as the keyWord extra.
     */
    private UserSearchReasonActivity search(String word) {
        Intent intent = new Intent(app(), UserSearchReasonActivity.class).putExtra("keyWord", word);
        return launch(UserSearchReasonActivity.class, intent);
    }

    @Test
    public void searchFindsAUserAndFollowsFromTheList() {
        User me = user("13800000021", "小明", true);
        User other = user("13800000022", "小红", false);
        // Searching by the other user's account ID puts them first. Their row's add button must
        // read 关注 before it is tapped.
        UserSearchReasonActivity found = search(other.accountID);
        View add = row(found.getPageListView(), 0).findViewById(R.id.tv_invitation_friend_add);
        assertEquals(View.VISIBLE, add.getVisibility());
        assertEquals("关注", ((android.widget.TextView) add).getText().toString());
        org.robolectric.shadows.ShadowToast.reset();
        add.performClick();
        waitForToast();
        // The follow is checked with an invisible userhome call, so the check itself is not
        // recorded as a visit.
        assertEquals("1", request("userhome", me, "userID", me.id, "puserID", other.id, "isInvisible", "1")
                .getAsJsonObject("result").get("isFollow").getAsString());
    }

    @Test
    public void homePageOfAnotherUserFollowsAndRecordsTheVisit() throws ClassNotFoundException {
        User me = user("13800000031", "访客", true);
        User other = user("13800000032", "主人", false);
        UserSearchReasonActivity found = search("主人");
        ListView list = found.getPageListView();
        // Position getHeaderViewsCount() is the first data row, matching the child that row
        // returns for position 0.
        list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
        Activity home = follow(found);
        assertTrue(home instanceof UserInfoActivity);
        waitUntil(() -> "主人".contentEquals(((android.widget.TextView) home.findViewById(R.id.tv_user_info_visitor_name)).getText()));
        // The bottom bar with follow and message shows because the page belongs to another user.
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_user_info_bottom).getVisibility());
        click(home, R.id.iv_user_info_follow);
        assertEquals("关注成功", waitForToast());
        chatConnected();
        click(home, R.id.iv_user_info_message);
        // The message button starts an intent whose data carries the other user's ID as targetId.
        assertEquals(other.id, shadowOf(home).getNextStartedActivity().getData().getQueryParameter("targetId"));
        // Opening the page recorded one visit, and the follow tapped above made one fan.
        assertEquals("1", call("usercenter", other, "userID", other.id).getAsJsonObject("result").get("visitCount").getAsString());
        assertEquals("1", call("usercenter", other, "userID", other.id).getAsJsonObject("result").get("fansCount").getAsString());
    }

    @Test
    public void visitorListsShowWhoLookedAndWhomIVisited() throws ClassNotFoundException {
        User me = user("13800000033", "我", true);
        User guest = user("13800000034", "来客", false);
        User host = user("13800000035", "邻居", false);
        call("userhome", guest, "userID", guest.id, "puserID", me.id, "isInvisible", "0");
        call("userhome", me, "userID", me.id, "puserID", host.id, "isInvisible", "0");
        // an invisible visit leaves no trace
        call("userhome", host, "userID", host.id, "puserID", me.id, "isInvisible", "1");
        com.zenroto.shitoudianjing.activity.MainActivity main = launch(com.zenroto.shitoudianjing.activity.MainActivity.class, null);
        click(main, R.id.ll_main_my);
        // The me tab's visitor count must reach 1, which counts the guest's visible visit and not
        // the host's invisible one.
        waitUntil(() -> "1".contentEquals(((android.widget.TextView) main.findViewById(R.id.tv_user_center_visitor_num)).getText()));
        click(main, R.id.ll_user_visitor_click);
        // The visitor screen holds both lists as fragments, found by their type because their
        // order is not relied on.
        androidx.fragment.app.FragmentActivity visitors = (androidx.fragment.app.FragmentActivity) follow(main);
        java.util.List<androidx.fragment.app.Fragment> tabs = visitors.getSupportFragmentManager().getFragments();
        com.zenroto.shitoudianjing.fragment.user.UserWhoLookMeListFragment lookedAtMe = null;
        com.zenroto.shitoudianjing.fragment.user.UserMeLookWhoListFragment iLooked = null;
        for (androidx.fragment.app.Fragment f : tabs) {
            if (f instanceof com.zenroto.shitoudianjing.fragment.user.UserWhoLookMeListFragment) lookedAtMe = (com.zenroto.shitoudianjing.fragment.user.UserWhoLookMeListFragment) f;
            if (f instanceof com.zenroto.shitoudianjing.fragment.user.UserMeLookWhoListFragment) iLooked = (com.zenroto.shitoudianjing.fragment.user.UserMeLookWhoListFragment) f;
        }
        // not a member: the visitor is shown blurred, without the follow button
        View guestRow = row(lookedAtMe.getPageListView(), 0);
        assertEquals(1, lookedAtMe.getPageListData().size());
        assertEquals(guest.id, lookedAtMe.getPageListData().get(0).getUserID());
        assertEquals(View.GONE, guestRow.findViewById(R.id.tv_follow_list_is_follow).getVisibility());
        // The prompt to open a membership for more appears because the visitor is shown blurred to
        // a non-member.
        assertTrue(find(visitors.getWindow().getDecorView(), app().getString(R.string.open_vip_see_more)) != null);

        View hostRow = row(iLooked.getPageListView(), 0);
        android.widget.TextView followButton = hostRow.findViewById(R.id.tv_follow_list_is_follow);
        assertEquals(app().getString(R.string.room_to_follow), followButton.getText().toString());
        // a failed request shows the network error and leaves no progress dialog over the page
        System.setProperty("backend.url", "http://127.0.0.1:1/");
        org.robolectric.shadows.ShadowToast.reset();
        followButton.performClick();
        assertEquals(app().getString(R.string.hh_net_error), waitForToast());
        assertTrue(com.zenroto.shitoudianjing.ScreenPrinter.showingDialog() == null);
        // The backend URL is restored so that the retry of the same button reaches the backend and
        // succeeds.
        System.setProperty("backend.url", backend.getUrl());
        org.robolectric.shadows.ShadowToast.reset();
        followButton.performClick();
        assertEquals(app().getString(R.string.follow_success), waitForToast());
        assertEquals("1", request("userhome", me, "userID", me.id, "puserID", host.id, "isInvisible", "1")
                .getAsJsonObject("result").get("isFollow").getAsString());
    }

    @Test
    public void membersMayVisitInvisibly() throws ClassNotFoundException {
        User me = user("13800000036", "会员", true);
        User other = user("13800000037", "别人", false);
        // The is_member preference makes the app treat this user as a member, so opening a search
        // result offers an invisible visit through a dialog.
        com.zenvirix.util.SharedPreferencesUtils.saveInfo(app(), "is_member", "1");
        UserSearchReasonActivity found = search("别人");
        ListView list = found.getPageListView();
        list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
        tapDialog(app().getString(R.string.need_invisible_visit));
        Activity home = follow(found);
        waitUntil(() -> "别人".contentEquals(((android.widget.TextView) home.findViewById(R.id.tv_user_info_visitor_name)).getText()));
        // Choosing the invisible visit leaves the visited user's visitCount at 0.
        assertEquals("0", call("usercenter", other, "userID", other.id).getAsJsonObject("result").get("visitCount").getAsString());
    }

    @Test
    public void aGiftSentFromAnotherUsersHomePageReachesThem() throws Exception {
        User me = user("13800000041", "送礼人", true);
        User other = user("13800000042", "收礼人", false);
        paidTopUp(me.token, me.id, "5"); // 60 diamonds
        Intent intent = new Intent(app(), UserInfoActivity.class).putExtra("pUserID", other.id).putExtra("isInvisible", "0");
        UserInfoActivity home = launch(UserInfoActivity.class, intent);
        waitUntil(() -> "收礼人".contentEquals(((android.widget.TextView) home.findViewById(R.id.tv_user_info_visitor_name)).getText()));
        click(home, R.id.iv_user_info_gift);
        // Sending the ten-diamond gift must show its success toast and close the gift window.
        android.widget.PopupWindow window = giveTheTenDiamondGift();
        assertEquals("赠送成功", waitForToast());
        assertTrue(!window.isShowing());
        click(home, R.id.iv_user_info_gift);
        sendFromTheEmptyBackpack(shadowOf(app()).getLatestPopupWindow());
        // After the backpack attempt the wallet holds 50, the 60 topped up minus the one
        // ten-diamond gift, so the empty backpack cost nothing.
        assertEquals("50", call("userwallet", me, "userID", me.id).getAsJsonObject("result").get("userDiamondsFees").getAsString());
        JsonObject received = call("usergiftbacklist", other, "userID", other.id, "page", "1", "pageSize", "10")
                .getAsJsonArray("result").get(0).getAsJsonObject();
        // The receiver's newest gift is one of gift 2, the single gift that went through.
        assertEquals("2", received.get("giftID").getAsString());
        assertEquals("1", received.get("giftCount").getAsString());
        // the receiver's home page, opened again, shows the gift and the charm it brought
        UserInfoActivity again = launch(UserInfoActivity.class, intent);
        waitUntil(() -> again.findViewById(R.id.gv_user_info) != null
                && ((android.widget.GridView) again.findViewById(R.id.gv_user_info)).getCount() == 1);
        assertTrue(((android.widget.TextView) again.findViewById(R.id.tv_user_info_charm_value)).getText().toString().contains("10"));
        // the giver's home page shows the wealth that the gift brought
        UserInfoActivity giver = launch(UserInfoActivity.class, new Intent(app(), UserInfoActivity.class).putExtra("pUserID", me.id).putExtra("isInvisible", "0"));
        // The giver's own home page must show wealth containing 10, the value of the gift sent.
        waitUntil(() -> ((android.widget.TextView) giver.findViewById(R.id.tv_user_info_howe_value)).getText().toString().contains("10"));
    }

    /**
     * Waits until the no-data text exists under the window and is shown through all its ancestors,
     * since a hidden placeholder would otherwise pass.
     */
    private static void waitForNoData(Activity a) {
        String noData = app().getString(R.string.zenvirix_load_state_no_data);
        waitUntil(() -> {
            View v = find(a.getWindow().getDecorView(), noData);
            return v != null && v.isShown();
        });
    }

    @Test
    public void emptyResultsAndUnknownUsersShowTheNoDataState() throws ClassNotFoundException {
        // One user exists only so the screens have a login. Each screen then has nothing to list,
        // and an unknown user ID has no page.
        user("13800000038", "孤单", true);
        waitForNoData(search("没有这个人"));
        waitForNoData(launch(com.zenroto.shitoudianjing.activity.user.UserInvitationActivity.class, null));
        waitForNoData(launch(com.zenroto.shitoudianjing.activity.user.UserPersonalInfoVistorActivity.class, null));
        Intent unknown = new Intent(app(), UserInfoActivity.class).putExtra("pUserID", "999999").putExtra("isInvisible", "0");
        waitForNoData(launch(UserInfoActivity.class, unknown));
    }

    @Test
    public void aHomePageWithSevenKindsOfGiftsLeadsFromItsMoreCellToAllTheGiftsReceived() throws ClassNotFoundException {
        User me = user("13800000061", "送礼人", true);
        User other = user("13800000062", "收礼人", false);
        // The 300 diamonds must cover seven kinds of gift, with gift 8 sent three times and every
        // other gift once.
        paidTopUp(me.token, me.id, "6"); // 300 diamonds
        // seven kinds, gifts and exclusive ones; three castles
        for (String gift : new String[]{"1", "2", "4", "5", "6", "7", "8"}) {
            call("usergiftgiving", me, "userID", me.id, "pUserID", other.id, "giftID", gift,
                    "giftNum", "8".equals(gift) ? "3" : "1", "sourceType", "1", "roomID", "", "giftSourceType", "1");
        }
        UserInfoActivity home = launch(UserInfoActivity.class, new Intent(app(), UserInfoActivity.class)
                .putExtra("pUserID", other.id).putExtra("isInvisible", "0"));
        // The grid shows eight cells: one for each of the seven kinds plus one more.
        waitUntil(() -> home.findViewById(R.id.gv_user_info) != null
                && ((android.widget.GridView) home.findViewById(R.id.gv_user_info)).getCount() == 8);
        ((android.widget.GridView) home.findViewById(R.id.gv_user_info)).performItemClick(null, 7, 7);
        Activity gifts = follow(home);
        waitUntil(() -> find(gifts.getWindow().getDecorView(), "x3") != null);
    }
}
