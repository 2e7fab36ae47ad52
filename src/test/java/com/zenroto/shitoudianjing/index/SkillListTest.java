/*
 * Tests for the home screen's category pages and for the full skill list with its sort and filter
 * controls, run against the test backend. The category helper finds the page fragment for a skill
 * class inside the home fragment on MainActivity, and names reduces a list of skills to nicknames
 * so orderings can be compared. The tests cover paging by scrolling, opening a user from a row,
 * and the call button's checks on availability, price and the caller's gold. They also drive the
 * filter popup's age slider with synthetic touches, using a fixed layout so each age maps to a
 * known x position.
 */
package com.zenroto.shitoudianjing.index;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.ScreenPrinter;
import com.zenroto.shitoudianjing.activity.MainActivity;
import com.zenroto.shitoudianjing.activity.audio.SkillClassListActivity;
import com.zenroto.shitoudianjing.activity.user.UserInfoActivity;
import com.zenroto.shitoudianjing.activity.user.UserShoppingRechargeActivity;
import com.zenroto.shitoudianjing.fragment.index.IndexChildClassFragment;
import com.zenroto.shitoudianjing.model.UserInfo;
import com.zenroto.shitoudianjing.model.UserSkillInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9, J11: a category's skill list with paging and voice calls; the "more" list with its sort and filter. */
public class SkillListTest extends IndexTestCase {

    /**
     * Finds the home fragment by the tag made from the home tab's view ID, then waits until it has
     * more than one child fragment, since the category pages are added after launch. It returns
     * the page whose skillClassID argument equals type, or fails the test if there is none.
     */
    private IndexChildClassFragment category(MainActivity main, String type) {
        Fragment index = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.ll_main_home_page));
        waitUntil(() -> index.getChildFragmentManager().getFragments().size() > 1);
        for (Fragment f : index.getChildFragmentManager().getFragments()) {
            if (f instanceof IndexChildClassFragment && type.equals(f.getArguments().getString("skillClassID"))) {
                return (IndexChildClassFragment) f;
            }
        }
        throw new AssertionError("no page for type " + type);
    }

    /**
     * Keeps order, so comparing these lists checks both which skills are listed and their
     * sequence.
     */
    private static List<String> names(List<UserSkillInfo> list) {
        List<String> names = new ArrayList<>();
        for (UserSkillInfo s : list) names.add(s.getNickName());
        return names;
    }

    @Test
    public void aCategoryPageListsThatCategoryOnlyAPageAtATime() throws Exception {
        loggedIn("13800000001", "小明");
        UserInfo singer = register("13800000002", "小红", "1");
        skill(singer, "2", 10);
        List<String> chatters = new ArrayList<>();
        for (int i = 0; i < 16; i++) {
            // Phone numbers run from 13800000110 to 13800000125, which keeps each of the 16
            // callers distinct and eleven digits long.
            UserInfo chatter = register("138000001" + (10 + i), "聊" + i, "1");
            skill(chatter, "1", 10);
            chatters.add(chatter.getUserID());
        }
        MainActivity main = launch(MainActivity.class, null);
        IndexChildClassFragment chat = category(main, "1");
        // Sixteen chatters exist but only 15 load at first, so the page size is 15.
        waitUntil(() -> chat.getPageListData().size() == 15);
        ((TabLayout) main.findViewById(R.id.tl_index_class)).getTabAt(1).select();
        idle();
        ListView list = chat.getPageListView();
        // Twenty scrolls of a full list height reach the end of the list, which asks for the
        // second page.
        for (int i = 0; i < 20; i++) list.scrollListBy(list.getHeight());
        waitUntil(() -> chat.getPageListData().size() == 16);
        // The second page holds one entry: the chatter registered first, now at index 15.
        assertEquals(chatters.get(0), chat.getPageListData().get(15).getUserID());

        IndexChildClassFragment songs = category(main, "2");
        waitUntil(() -> songs.getPageListData().size() == 1);
        // The category "2" page lists only the singer, so each page shows its own class only.
        assertEquals(List.of("小红"), names(songs.getPageListData()));
        // A row click opens that user's profile, passing the user ID as pUserID.
        songs.getPageListView().performItemClick(null, 0, 0);
        Intent user = shadowOf(main).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(singer.getUserID(), user.getStringExtra("pUserID"));
    }

    @Test
    public void theCallButtonChecksTheCalleesTermsAndTheCallersGold() throws Exception {
        String me = loggedIn("13800000001", "小明");
        UserInfo calleeInfo = register("13800000002", "小红", "1");
        String callee = calleeInfo.getUserID();
        skill(calleeInfo, "1", 10);
        MainActivity main = launch(MainActivity.class, null);
        IndexChildClassFragment page = category(main, "1");
        waitUntil(() -> page.getPageListData().size() == 1);
        ListView list = page.getPageListView();
        View row = list.getAdapter().getView(0, null, list);
        Runnable call = () -> {
            ShadowToast.reset();
            row.findViewById(R.id.iv_index_class_skill_phone).performClick();
        };

        // a failed request shows the network error and leaves no progress dialog over the page
        System.setProperty("backend.url", "http://127.0.0.1:1/");
        call.run();
        assertEquals(app().getString(R.string.hh_net_error), waitForToast());
        assertTrue(ScreenPrinter.showingDialog() == null);
        System.setProperty("backend.url", backend.getUrl());

        // The callee has a skill but no voice-call setting yet, so the call is refused as "not
        // online".
        call.run();
        assertEquals(app().getString(R.string.user_not_online_can_not_voice_call), waitForToast());

        // A price of 0 starts the voice call at once. canCallTime -1 marks a call with no time
        // limit.
        home().setVoiceCall(callee, true, 0);
        call.run();
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent free = shadowOf(main).getNextStartedActivity();
        assertEquals("io.rong.intent.action.voip.SINGLEAUDIO", free.getAction());
        assertEquals(callee, free.getStringExtra("targetId"));
        assertEquals(-1, free.getIntExtra("canCallTime", 0));

        // At price 20, a caller with 30 gold is refused. The dialog's sure button leads to the
        // recharge screen.
        home().setVoiceCall(callee, true, 20);
        home().setGold(me, 30);
        call.run();
        waitUntil(() -> ScreenPrinter.showingDialog() != null
                && ScreenPrinter.texts(ScreenPrinter.showingDialog().getWindow().getDecorView()).contains(app().getString(R.string.fees_not_enough_recharge)));
        tapText(ScreenPrinter.showingDialog().getWindow().getDecorView(), app().getString(R.string.sure));
        Intent recharge = shadowOf(main).getNextStartedActivity();
        assertEquals(UserShoppingRechargeActivity.class.getName(), recharge.getComponent().getClassName());

        // With 1400 gold at price 20, the call dialog shows the price. Choosing audio passes
        // canCallTime 70, which is 1400 / 20.
        home().setGold(me, 1400);
        call.run();
        waitUntil(() -> ScreenPrinter.showingDialog() != null
                && ScreenPrinter.texts(ScreenPrinter.showingDialog().getWindow().getDecorView()).contains("20" + app().getString(R.string.tel_custom_price)));
        ScreenPrinter.showingDialog().findViewById(R.id.tv_tel_custom_audio).performClick();
        Intent paid = shadowOf(main).getNextStartedActivity();
        assertEquals(70, paid.getIntExtra("canCallTime", 0));
    }

    @Test
    public void theMoreListSortsByPriceAndFiltersByAgeAndSex() throws Exception {
        loggedIn("13800000001", "小明");
        // The third argument sets the price: the ascending price order below is 10, 30, 50.
        home().addSkill(register("13800000002", "男二十", "0").getUserID(), "1", 50, 20);
        home().addSkill(register("13800000003", "女三十", "1").getUserID(), "2", 10, 30);
        home().addSkill(register("13800000004", "女四十", "1").getUserID(), "3", 30, 40);
        SkillClassListActivity more = launch(SkillClassListActivity.class, null);
        waitUntil(() -> more.getPageListData().size() == 3);
        // The default order lists the skills in reverse of the order they were added.
        assertEquals(List.of("女四十", "女三十", "男二十"), names(more.getPageListData()));
        click(more, R.id.tv_skill_class_sort_price);
        waitUntil(() -> names(more.getPageListData()).equals(List.of("女三十", "女四十", "男二十")));
        // A second tap on the price sort reverses the order to descending.
        click(more, R.id.tv_skill_class_sort_price);
        waitUntil(() -> names(more.getPageListData()).equals(List.of("男二十", "女四十", "女三十")));
        more.findViewById(R.id.tv_skill_class_sort_price).performClick(); // then, while that list loads, the default
        click(more, R.id.tv_skill_class_sort_default);
        waitUntil(() -> names(more.getPageListData()).equals(List.of("女四十", "女三十", "男二十")));

        // Opens the filter popup. Choosing the second sex option keeps the two women.
        click(more, R.id.tv_skill_class_sort_choose);
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = filter.getContentView();
        RadioGroup sex = content.findViewById(R.id.rg_skill_choose_sex);
        sex.check(sex.getChildAt(1).getId()); // 女
        content.findViewById(R.id.tv_skill_choose_submit).performClick();
        waitUntil(() -> names(more.getPageListData()).equals(List.of("女四十", "女三十")));

        click(more, R.id.tv_skill_class_sort_choose);
        // The popup is opened again, but the view used is the one captured on the first opening,
        // so the same content view is reused.
        View ages = content.findViewById(R.id.doubleslide_withoutrule);
        ages.layout(0, 0, 920, 80); // thumbs of radius 20: x = 20 + 880 * age / 90
        // The upper thumb starts at x 900 (age 90) and moves to age 35, about x 362. The lower
        // thumb starts at x 20 (age 0) and moves to age 25, about x 264.
        drag(ages, 920 - 20, 20 + 880 * 35 / 90f);
        drag(ages, 20, 20 + 880 * 25 / 90f);
        sex.check(sex.getChildAt(0).getId()); // 不限
        content.findViewById(R.id.tv_skill_choose_submit).performClick();
        // With ages 25 to 35 and either sex, only the 30-year-old matches. The popup's label shows
        // the range as "25-35".
        waitUntil(() -> names(more.getPageListData()).equals(List.of("女三十")));
        assertTrue(ScreenPrinter.texts(content).contains("25-35"));
        // both thumbs brought together at 90: a touch there moves the lower one down again
        drag(ages, 20 + 880 * 35 / 90f, 900);
        drag(ages, 20 + 880 * 25 / 90f, 900);
        drag(ages, 900, 20 + 880 * 40 / 90f);
        // The moved thumb was the lower one, since the range reads 40-90 and not 40-40.
        assertTrue(ScreenPrinter.texts(content).contains("40-90"));
    }

    /**
     * Sends a press then a move at the slider's vertical middle, y 40 of its 80-pixel height. The
     * move comes 10 ms after the press.
     */
    private static void drag(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, 40, 0));
    }
}
