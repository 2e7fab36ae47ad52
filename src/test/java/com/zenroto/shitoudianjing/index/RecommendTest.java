/*
 * Checks the recommend page of the home tab with users, skills and rooms made over the backend's
 * HTTP API. homeTab launches MainActivity and waits until the hot-room list has an adapter, which
 * marks the page as loaded. Rows are read and tapped straight from the list's adapter: rooms
 * builds each row with getView, and tapRoom clicks the row built for a position. The tests cover
 * the banner, skill and room blocks with their targets, the blocks hiding when empty, and what a
 * tap on a room does depending on its lock and on whether the user is already in a room.
 */
package com.zenroto.shitoudianjing.index;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.ScreenPrinter;
import com.zenroto.shitoudianjing.activity.MainActivity;
import com.zenroto.shitoudianjing.activity.audio.SkillClassListActivity;
import com.zenroto.shitoudianjing.activity.user.UserSkillDetailsActivity;
import com.zenroto.shitoudianjing.base.WebViewHelperActivity;
import com.zenroto.shitoudianjing.model.UserInfo;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;
import com.zenroto.shitoudianjing.window.SocialRoomInputPwdWindow;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.agora.chatroom.activity.ChatRoomActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8: the home tab's recommend page: banners, recommended skills, hot rooms and their taps. */
public class RecommendTest extends IndexTestCase {

    private MainActivity homeTab() throws Exception {
        MainActivity main = launch(MainActivity.class, null);
        // The list's adapter is set only after the hot rooms load, so the test waits for it before
        // reading anything.
        waitUntil(() -> main.findViewById(R.id.lv_index_circle) != null
                && ((ListView) main.findViewById(R.id.lv_index_circle)).getAdapter() != null);
        return main;
    }

    private static List<String> rooms(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView builds each row afresh, so rows that are off screen
            // are read too; a row's first text is the room's name.
            names.add(ScreenPrinter.texts(list.getAdapter().getView(i, null, list)).get(0));
        }
        return names;
    }

    private static void tapRoom(ListView list, int i) {
        // The row, position and ID passed to performItemClick all come from position i.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        idle();
    }

    @Test
    public void bannersSkillsAndHotRoomsShowAndOpenTheirTargets() throws Exception {
        loggedIn("13800000001", "小明");
        String skill = skill(register("13800000002", "小红", "1"), "2", 30);
        // Owner phones are "1380000100" + i, for example 13800001007, and guest phones are
        // "138000010" + i + j, for example 13800001073. Since i is at least 2 for guests, no guest
        // number repeats an owner's.
        for (int i = 1; i <= 7; i++) { // room i has i members: its owner and i - 1 guests
            String room = room(register("1380000100" + i, "房主" + i, "1"), "房间" + i);
            for (int j = 1; j < i; j++) join(register("138000010" + i + j, "客" + i + j, "1"), room);
        }
        MainActivity main = homeTab();

        ViewGroup banner = main.findViewById(R.id.bv_index_advert);
        assertEquals(2, ((ViewGroup) banner.getChildAt(1)).getChildCount());
        ((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewHelperActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").startsWith(backend.getUrl() + "explain/"));

        RecyclerView skills = main.findViewById(R.id.rv_recommend);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_index_recommend).getVisibility());
        // The one skill registered is the only recommended item; row 0 is bound by hand so its
        // texts can be read.
        assertEquals(1, skills.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = skills.getAdapter().createViewHolder(skills, 0);
        skills.getAdapter().bindViewHolder(row, 0);
        // The texts are compared exactly, including the trailing space in "6 ".
        assertEquals(List.of("唱歌", "小红", "6 "), ScreenPrinter.texts(row.itemView));
        row.itemView.findViewById(R.id.iv_index_skill).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(UserSkillDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(skill, details.getStringExtra("userSkillID"));

        // The six busiest rooms, busiest first.
        assertEquals(List.of("房间7", "房间6", "房间5", "房间4", "房间3", "房间2"), rooms(main.findViewById(R.id.lv_index_circle)));

        click(main, R.id.tv_index_recommend_more);
        // "More" opens the skill class list.
        assertEquals(SkillClassListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withNoSkillsOrRoomsTheirBlocksHide() throws Exception {
        loggedIn("13800000001", "小明");
        MainActivity main = homeTab();
        // With no skills and no rooms, the recommend block and both parts of the hot-room block
        // hide.
        assertEquals(View.GONE, main.findViewById(R.id.ll_index_recommend).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_index_hot_circle).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.lv_index_circle).getVisibility());
    }

    @Test
    public void aLockedRoomAsksForItsPasswordTheUsersRoomOpensAtOnceAnotherAsksToLeaveIt() throws Exception {
        UserInfo me = register("13800000001", "小明", "0"), locker = register("13800000003", "小蓝", "1");
        UserInfoUtils.saveLoginInfo(app(), me);
        String open = room(register("13800000002", "小红", "1"), "开放房间");
        // This edit, mark "5" with value "1234", is what makes the second room the locked one.
        post("editroominfo", locker.getAccessToken(), "roomID", room(locker, "加锁房间"), "userID", locker.getUserID(), "mark", "5", "editValue", "1234");
        MainActivity main = homeTab();
        ListView list = main.findViewById(R.id.lv_index_circle);
        // Both rooms have one member, and the open room is listed first.
        assertEquals(List.of("开放房间", "加锁房间"), rooms(list));

        // Tapping the locked room asks for its password in a popup.
        tapRoom(list, 1);
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof SocialRoomInputPwdWindow);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

        // Once the user is a member of the open room, tapping it starts ChatRoomActivity for that
        // channel at once.
        join(me, open);
        tapRoom(list, 0);
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent room = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(open, room.getStringExtra("channelId"));

        // Tapping another room while in one asks whether to leave the current room.
        tapRoom(list, 1);
        waitUntil(() -> ScreenPrinter.showingDialog() != null && ScreenPrinter.texts(ScreenPrinter.showingDialog()
                .getWindow().getDecorView()).contains(app().getString(R.string.are_you_sure_out_current_room)));
    }
}
