/*
 * Walks the screens reached from inside a room or from the user's pages, using the SocialCase
 * helpers to seed users, rooms and backend data and to step through activities. Each UI test
 * enters a room or launches a screen, taps through to the target, follows it with next, and checks
 * what it shows or the result it returns. The ranking test seeds gifts and the my-room test seeds
 * an approved anchor through backend helpers first. The last test exercises the report type and
 * report record endpoints over the API alone, with no screen.
 */
package com.zenroto.shitoudianjing.social;

import org.robolectric.shadows.ShadowToast;
import android.app.Activity;
import android.widget.NumberPicker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.MainActivity;
import com.zenroto.shitoudianjing.activity.social.SocialRoomMusicActivity;
import com.zenroto.shitoudianjing.activity.user.UserCollectionListActivity;
import com.zenroto.shitoudianjing.activity.user.UserInfoActivity;
import com.zenroto.shitoudianjing.activity.user.UserMyIsAnchor;
import com.zenroto.shitoudianjing.activity.user.UserMyRoomActivity;
import com.zenroto.shitoudianjing.activity.user.UserReportRoomActivity;
import com.zenroto.shitoudianjing.activity.user.UserRoomRankingListActivity;
import com.zenroto.shitoudianjing.fragment.user.DayRankingFragment;
import com.zenroto.shitoudianjing.user.UserTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import io.agora.chatroom.activity.ChatRoomActivity;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens reached from a room or the user's pages: music, rankings, reports, collections, my room, draw wins. */
public class UserRoomsTest extends SocialCase {

    @Test
    public void musicIsPickedFromTheLibraryForTheRoom() throws Exception {
        JsonObject me = login(user("我"));
        Activity room = inRoom(room(me, "歌房"), "歌房");
        click(room, R.id.iv_room_details_music);
        Activity music = next(room);
        assertTrue(music instanceof SocialRoomMusicActivity);
        // The library loads from the backend, so the screen is waited on until a track title
        // appears. Both size formats are compared with the app's own string resources rather than
        // literal text.
        waitUntil(() -> shown(music).contains("晴天"));
        String s = shown(music);
        assertTrue(s, s.contains(app().getString(R.string.music_size, "4.2")) && s.contains(app().getString(R.string.music_size_small, "980")));
        // Picking a row finishes the screen with a result whose musicUrl is the backend static
        // file for that track.
        tapRow(music.getWindow().getDecorView(), "小幸运");
        assertTrue(music.isFinishing());
        assertEquals(backend.getUrl() + "static/music_2.mp3", shadowOf(music).getResultIntent().getStringExtra("musicUrl"));
    }

    @Test
    public void roomRankingCountsTodayThisWeekAndAllTime() throws Exception {
        JsonObject me = login(user("我"));
        String roomId = room(me, "榜单房");
        // Two gifts are seeded. The assertions show that the 50 gift counts on page 1, and the 900
        // gift appears only on page 3, on neither page 1 nor page 2.
        backend.addRoomGift(roomId, id(user("今天")), 50, 0);
        backend.addRoomGift(roomId, id(user("很久以前")), 900, 30);
        Activity room = inRoom(roomId, "榜单房");
        click(room, R.id.ll_room_details_rank);
        Activity ranking = next(room);
        assertTrue(ranking instanceof UserRoomRankingListActivity);
        // The three pages are DayRankingFragment instances told apart by their mark argument 1, 2
        // or 3, and both pages must have loaded before the checks.
        waitUntil(() -> page(ranking, "3").contains("很久以前") && page(ranking, "1").contains("今天"));
        assertFalse(page(ranking, "1").contains("很久以前"));
        assertFalse(page(ranking, "2").contains("很久以前"));
        assertTrue(page(ranking, "3").contains("900"));
        // the top user's avatar opens their page, also when page 1 held three users or fewer
        for (Fragment f : ((FragmentActivity) ranking).getSupportFragmentManager().getFragments()) {
            // Only the page whose mark is 1 receives the click on its first avatar.
            if (f instanceof DayRankingFragment && "1".equals(f.getArguments().getString("mark"))) f.getView().findViewById(R.id.iv_ranking_list_user_headimg_one).performClick();
        }
        assertEquals(UserInfoActivity.class.getName(), shadowOf(ranking).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Returns the text of the ranking page with the given mark. It returns an empty string when
     * that fragment or its view does not exist yet, so a waitUntil keeps polling instead of
     * failing.
     */
    private static String page(Activity a, String mark) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (f instanceof DayRankingFragment && mark.equals(f.getArguments().getString("mark")) && f.getView() != null) return texts(f.getView());
        }
        return "";
    }

    @Test
    public void aRoomIsReportedWithAReportTypeAndADescription() throws Exception {
        JsonObject me = login(user("我"));
        String roomId = room(user("甲"), "坏房间");
        join(me, roomId);
        Activity room = inRoom(roomId, "坏房间");
        roomMenu(room, "举报房间");
        Activity report = next(room);
        assertTrue(report instanceof UserReportRoomActivity);
        // The report form is waited on until its text loads. Then the submit button is pressed
        // three times to fix the validation order: description first, then report type.
        waitUntil(() -> shown(report).contains("处理该房间"));
        click(report, R.id.tv_info_report_submit);
        waitUntil(() -> ShadowToast.showedToast(app().getString(R.string.detailed_description_question)));
        type(report, R.id.et_info_report_content, "刷广告");
        click(report, R.id.tv_info_report_submit);
        waitUntil(() -> ShadowToast.showedToast("请选择举报类型"));
        click(report, R.id.ll_info_report_choose);
        // The type chooser is a dialog holding a NumberPicker, waited on until the picker is
        // inside the latest dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && !views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class).isEmpty());
        // Value 1 is the entry the screen then shows as 广告引流. Passing null to tapText makes it tap
        // the OK button of the latest dialog.
        views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class).get(0).setValue(1);
        tapText(null, app().getString(android.R.string.ok));
        assertTrue(shown(report).contains("广告引流"));
        click(report, R.id.tv_info_report_submit);
        // A complete report finishes the screen, which is the only sign of success checked here.
        waitUntil(report::isFinishing);
    }

    @Test
    public void aCollectedRoomIsListedAndEnteredFromTheCollection() throws Exception {
        JsonObject me = login(user("我"));
        String roomId = room(user("甲"), "收藏的房");
        // A second room by another user must stay off the list, showing that the list holds the
        // user's collection rather than every room.
        room(user("乙"), "别的房");
        join(me, roomId);
        Activity room = inRoom(roomId, "收藏的房");
        roomMenu(room, "收藏房间");
        assertEquals("收藏成功", waitForToast());
        call(me, "editroommemberinfo", "userID", id(me), "roomID", roomId);
        Activity list = launch(UserCollectionListActivity.class, null);
        waitUntil(() -> shown(list).contains("收藏的房"));
        assertFalse(shown(list).contains("别的房"));
        // Entering from the collection opens the room screen with the collected room's ID as its
        // channelId.
        tapRow(list.getWindow().getDecorView(), "收藏的房");
        Activity again = next(list);
        assertTrue(again instanceof ChatRoomActivity);
        assertEquals(roomId, again.getIntent().getStringExtra("channelId"));
    }

    @Test
    public void myRoomShowsTheRoomIOwnAndOpensIt() throws Exception {
        JsonObject me = login(user("我"));
        // an approved anchor: the me tab offers the anchor dashboard, and on it my room
        String card = send("POST", "useruploadfilemultiplesheets", me.get("accessToken").getAsString(), "multipart/form-data; boundary=b",
                "--b\r\nContent-Disposition: form-data; name=\"f\"; filename=\"c.png\"\r\n\r\n1\r\n--b--\r\n".getBytes(StandardCharsets.UTF_8))
                .getAsJsonArray("result").get(0).getAsJsonObject().get("fileUrl").getAsString();
        // The file uploaded above serves as both identity card images. Code 100 means the anchor
        // application was accepted, and the backend review then approves it.
        assertEquals(100, code(call(me, "editanchorauthinfoasync", "authID", "0", "userID", id(me), "userName", "张三", "userTel", "13800000009",
                "idCard", "410105199001011234", "frontCard", card, "backCard", card)));
        backend.skills.review("anchor", id(me), true, "");
        // The anchor dashboard is reached through the me tab entry labelled
        // user_center_user_anchor.
        Activity dashboard = UserTestCase.meTab(launch(MainActivity.class, null), R.string.user_center_user_anchor,
                UserTestCase.opens(UserMyIsAnchor.class));
        click(dashboard, R.id.tv_my_is_anchor_my_room);
        Activity none = next(dashboard);
        // An absent name cannot be waited for, so the looper is idled before asserting that the
        // room is not shown yet.
        idle();
        assertFalse(shown(none).contains("小窝"));
        String roomId = room(me, "小窝");
        click(dashboard, R.id.tv_my_is_anchor_my_room);
        Activity mine = next(dashboard);
        assertTrue(mine instanceof UserMyRoomActivity);
        waitUntil(() -> shown(mine).contains("小窝"));
        // room() files every room under label 1, so the my-room screen must show that label's name
        // next to the room.
        assertTrue(shown(mine).contains("交友"));
        // Tapping the room card opens the room screen for the room this user owns.
        click(mine, R.id.ll_user_room_click);
        Activity room = next(mine);
        assertEquals(roomId, room.getIntent().getStringExtra("channelId"));
    }

    @Test
    public void reportTypesBelongToTheirModuleAndAReportNeedsAnExistingTargetOtherThanOneself() {
        JsonObject me = user("我");
        JsonObject other = user("他");
        String roomId = room(other, "房");
        // Module 1 lists user report types, starting at ID 1; module 2 lists room types, starting
        // at ID 21.
        JsonObject userTypes = call(me, "reporttypelist", "moduleID", "1").getAsJsonObject("result");
        JsonObject roomTypes = call(me, "reporttypelist", "moduleID", "2").getAsJsonObject("result");
        assertEquals("1", userTypes.getAsJsonArray("reportTypeList").get(0).getAsJsonObject().get("reportTypeID").getAsString());
        assertEquals("21", roomTypes.getAsJsonArray("reportTypeList").get(0).getAsJsonObject().get("reportTypeID").getAsString());
        // A room type (21) used with report class 1 is refused as if no type had been chosen.
        assertEquals("请选择举报类型", report(me, id(other), "21", "1").get("msg").getAsString());
        // The target is checked before anything else: an empty key is an unknown user, the
        // reporter's own ID is refused, and an unknown room is refused.
        assertEquals("被举报的用户不存在", report(me, "", "1", "1").get("msg").getAsString());
        assertEquals("不能举报自己", report(me, id(me), "1", "1").get("msg").getAsString());
        assertEquals("被举报的房间不存在", report(me, "999999", "21", "2").get("msg").getAsString());
        assertEquals(100, code(report(me, id(other), "1", "1")));
        assertEquals(100, code(report(me, roomId, "21", "2")));
    }

    /**
     * Files a report as the given user. keyID is the reported user or room, and reportClass is the
     * module the type belongs to.
     */
    private JsonObject report(JsonObject as, String key, String type, String module) {
        return call(as, "reportrecordadd", "userID", id(as), "keyID", key, "reportTypeID", type, "reportReason", "理由",
                "reportClass", module, "reportImgStr", "");
    }
}
