/*
 * Tests the social tab's room lists by label, the hot list and its adverts, entering rooms
 * including password and switching cases, room search by name or number, and the backend's
 * membership rules. Users are JsonObjects built by SocialCase helpers; room creates a room for its
 * owner and returns its id, and call sends API requests as a user. Screen tests build rooms over
 * the API first, then open the tab and wait for a room name to appear. Where the screen alone
 * cannot prove a state change, the test confirms it through userroominfo, roominfo or roomlist.
 */
package com.zenroto.shitoudianjing.social;

import android.view.KeyEvent;
import org.robolectric.shadows.ShadowDialog;
import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.MainActivity;
import com.zenroto.shitoudianjing.activity.SearchActivity;
import com.zenroto.shitoudianjing.activity.social.SocialSearchActivityActivity;

import org.junit.Test;
import com.google.gson.JsonArray;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import java.util.ArrayList;
import java.util.List;

import io.agora.chatroom.activity.ChatRoomActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The social tab: rooms by label and hot rooms with adverts; entering a room from a list; search. */
public class RoomListTest extends SocialCase {

    /**
     * Opens the community tab and waits until the given text is on screen. Callers pass a room
     * name they created, so the lists have loaded before any assertion.
     */
    private MainActivity socialTab(String waitFor) {
        MainActivity main = launch(MainActivity.class, null);
        click(main, R.id.ll_main_community);
        waitUntil(() -> shown(main).contains(waitFor));
        return main;
    }

    /** The texts of the social tab's page of the label. */
    private static String page(MainActivity main, String labelId) {
        // The community fragment is found by a tag equal to its tab button's id. Its child
        // fragments are the label pages, matched by their "classID" argument. No matching page
        // raises an AssertionError naming the label.
        for (Fragment f : main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.ll_main_community)).getChildFragmentManager().getFragments()) {
            if (labelId.equals(f.getArguments().getString("classID"))) return texts(f.getView());
        }
        throw new AssertionError("no page of label " + labelId);
    }

    @Test
    public void socialTabShowsLabelsAndTheRoomsOfEach() {
        login(user("我"));
        room(user("甲"), "甲的交友房");
        JsonObject radio = user("乙");
        // The test expects this edit to move the radio room under label "2": it then appears on
        // page "2" and on the hot page "0", but not on page "1".
        call(radio, "editroominfo", "roomID", room(radio, "乙的电台房"), "userID", id(radio), "mark", "2", "editValue", "2");
        MainActivity main = socialTab("甲的交友房");
        String s = shown(main);
        assertTrue(s, s.contains("热门") && s.contains("交友") && s.contains("电台"));
        waitUntil(() -> page(main, "0").contains("乙的电台房") && page(main, "1").contains("甲的交友房") && page(main, "2").contains("乙的电台房"));
        assertFalse(page(main, "1").contains("乙的电台房") || page(main, "2").contains("甲的交友房"));
        android.view.ViewGroup banner = main.findViewById(R.id.bv_index_social_advert);
        waitUntil(() -> ((android.view.ViewGroup) banner.getChildAt(1)).getChildCount() == 2); // one indicator a module-1 advert
    }

    /**
     * A password set with mark 5 to "1234" makes tapping the row open a password popup instead of
     * the room.
     */
    @Test
    public void aPasswordRoomIsEnteredWithItsPasswordOnly() throws Exception {
        JsonObject me = login(user("我"));
        JsonObject owner = user("甲");
        String roomId = room(owner, "密码房");
        call(owner, "editroominfo", "roomID", roomId, "userID", id(owner), "mark", "5", "editValue", "1234");
        MainActivity main = socialTab("密码房");
        tapRow(main.getWindow().getDecorView(), "密码房");
        waitUntil(() -> popup() != null);
        PopupWindow pwd = popup();
        EditText input = pwd.getContentView().findViewById(R.id.et_room_input_pwd);
        // The digits go in one setText call each. The wrong last digit 5 must be answered with
        // "房间密码错误" and no activity started.
        for (String digit : new String[]{"1", "2", "3", "5"}) input.setText(digit);
        org.robolectric.shadows.ShadowToast.reset();
        pwd.getContentView().findViewById(R.id.tv_input_pwd).performClick();
        assertEquals("房间密码错误", waitForToast());
        assertNull(shadowOf(main).peekNextStartedActivity());
        // A delete key followed by "4" replaces the last digit. The room then opens, and
        // userroominfo reports the user inside it.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        input.setText("4");
        pwd.getContentView().findViewById(R.id.tv_input_pwd).performClick();
        Activity room = next(main);
        assertTrue(room instanceof ChatRoomActivity);
        assertEquals(roomId, call(me, "userroominfo", "userID", id(me)).getAsJsonObject("result").get("roomID").getAsString());
    }

    /**
     * The user already sits in the first room, so tapping the second asks the user to confirm
     * leaving the current room before entering.
     */
    @Test
    public void enteringAnotherRoomLeavesTheOneTheUserIsIn() throws Exception {
        JsonObject me = login(user("我"));
        String first = room(user("甲"), "第一间");
        String second = room(user("乙"), "第二间");
        join(me, first);
        MainActivity main = socialTab("第二间");
        tapRow(main.getWindow().getDecorView(), "第二间");
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(app().getString(R.string.are_you_sure_out_current_room)));
        tapText(null, app().getString(R.string.sure));

        Activity room = next(main);
        assertTrue(room instanceof ChatRoomActivity);
        // After confirming, the room screen's channelId and the server both name the second room.
        // The first room reports onlineNum "1" once the user is gone.
        assertEquals(second, room.getIntent().getStringExtra("channelId"));
        assertEquals(second, call(me, "userroominfo", "userID", id(me)).getAsJsonObject("result").get("roomID").getAsString());
        assertEquals("1", roomInfo(me, first).get("onlineNum").getAsString());
    }

    @Test
    public void searchFindsRoomsByNameOrNumberInTheChosenLabel() throws Exception {
        login(user("我"));
        JsonObject a = user("甲");
        String roomId = room(a, "星空电台");
        room(user("乙"), "深夜食堂");
        MainActivity main = socialTab("星空电台");
        click(main, R.id.tv_social_index_search);
        Activity search = next(main);
        assertTrue(search instanceof SearchActivity);
        EditText box = search.findViewById(R.id.tv_search_key_word);
        // An empty keyword submitted with the keyboard's search action is rejected by toast before
        // any results screen opens.
        box.setText("");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(app().getString(R.string.please_input_search_content), waitForToast());
        box.setText("星空");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Activity results = next(search);
        assertTrue(results instanceof SocialSearchActivityActivity);
        waitUntil(() -> shown(results).contains("星空电台"));
        assertFalse(shown(results).contains("深夜食堂"));
        // Launching the results screen with the room's roomSN as keyWord under classID "1" finds
        // the same room, so search matches room numbers as well as names.
        String sn = call(a, "roominfo", "roomID", roomId, "userID", id(a)).getAsJsonObject("result").get("roomSN").getAsString();
        Intent bySn = new Intent(app(), SocialSearchActivityActivity.class).putExtra("keyWord", sn).putExtra("classID", "1");
        Activity found = launch(SocialSearchActivityActivity.class, bySn);
        waitUntil(() -> shown(found).contains("星空电台"));
    }

    /**
     * Sixteen rooms with a page size of 15 leave 15 on page 1 and one on page 2 of label "1". One
     * member in 房16 puts it first in the hot list.
     */
    @Test
    public void roomListsArePagedHotRoomsGoByOnlineCountAndAnEmptyLabelShowsNoRooms() {
        JsonObject me = login(user("我"));
        List<String> ids = new ArrayList<>();
        for (int i = 1; i <= 16; i++) ids.add(room(user("主" + i), "房" + i));
        JsonObject fan = user("粉丝");
        call(fan, "addroommemberinfo", "userID", id(fan), "roomID", ids.get(15), "isInvisible", "0", "roomPwd", "");
        JsonArray hot = rooms(me, "0", "1").getAsJsonArray("result");
        assertEquals(15, hot.size());
        assertEquals("房16", hot.get(0).getAsJsonObject().get("roomName").getAsString());
        assertEquals(1, rooms(me, "1", "2").getAsJsonArray("result").size());
        // Label "3" has no rooms, and the list API answers with code 101 rather than 100.
        assertEquals(101, code(rooms(me, "3", "1")));
        MainActivity main = socialTab("房16");
        TabLayout tabs = main.findViewById(R.id.tl_social_index_class);
        tabs.getTabAt(3).select();
        idle();
        ViewPager pager = main.findViewById(R.id.vp_social_index);
        waitUntil(() -> pager.getCurrentItem() == 3);
        // The contains check on "房1" also matches 房10 to 房16.
        assertFalse(texts(pager.getChildAt(3)).contains("房1"));
    }

    /**
     * Only the API is used here, so no login is needed. Joining a second room while in one,
     * entering invisibly without the right, and leaving a room the user is not in each fail with
     * their own message. Leaving the right room succeeds, after which userroominfo answers 101.
     */
    @Test
    public void aMemberIsInOneRoomAtATimeAndLeavesOnlyTheRoomHeIsIn() {
        JsonObject me = user("我");
        String first = room(user("甲"), "第一间"), second = room(user("乙"), "第二间");
        assertEquals(100, code(call(me, "addroommemberinfo", "userID", id(me), "roomID", first, "isInvisible", "0", "roomPwd", "")));
        assertEquals("请先退出当前房间", call(me, "addroommemberinfo", "userID", id(me), "roomID", second, "isInvisible", "0", "roomPwd", "").get("msg").getAsString());
        assertEquals("无权隐身进入", call(me, "addroommemberinfo", "userID", id(me), "roomID", first, "isInvisible", "1", "roomPwd", "").get("msg").getAsString());
        assertEquals("您不在该房间中", call(me, "editroommemberinfo", "userID", id(me), "roomID", second).get("msg").getAsString());
        assertEquals(100, code(call(me, "editroommemberinfo", "userID", id(me), "roomID", first)));
        assertEquals(101, code(call(me, "userroominfo", "userID", id(me))));
    }

    /**
     * Only label "0" asks for hot rooms, through isHot "1". Every page holds 15 rooms and has an
     * empty keyword.
     */
    private JsonObject rooms(JsonObject as, String label, String page) {
        return call(as, "roomlist", "keyWords", "", "page", page, "pageSize", "15", "labelID", label, "isHot", "0".equals(label) ? "1" : "0", "userID", id(as));
    }
}
