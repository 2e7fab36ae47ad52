/*
 * Drives the room creation and room settings screens under Robolectric, then checks each stored
 * effect by calling the backend API directly through the SocialCase helpers. A test first seeds
 * users and rooms over the API, stores one user's login in the app, and launches or enters a
 * screen. It then steps through that screen with clicks, typing, dialogs and the shared
 * image-picking helper, following each newly started activity with next. Assertions combine what
 * the screen shows, the toast each step raises, and the roominfo or roomsetinfo answers. The last
 * test uses the API alone, apart from one refused screen.
 */
package com.zenroto.shitoudianjing.social;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.MainActivity;
import com.zenroto.shitoudianjing.activity.social.RoomSettingActivity;
import com.zenroto.shitoudianjing.activity.social.SocialLabelNameActivity;
import com.zenroto.shitoudianjing.activity.social.SocialRoomCreateActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.agora.chatroom.activity.ChatRoomActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Creating a room with its label and cover, and the room settings of its owner. */
public class RoomSetupTest extends SocialCase {

    @Test
    public void createRoomChecksItsInputsThenOpensTheNewRoomAndLeavesTheOneIWasIn() throws Exception {
        JsonObject me = login(user("我"));
        // The neighbour's room is joined over the API before anything else, so the final assertion
        // can show that creating my own room took me out of it and left its onlineNum at 1.
        String before = room(user("邻居"), "邻居房");
        join(me, before);
        MainActivity main = launch(MainActivity.class, null);
        click(main, R.id.ll_main_community);
        // The community tab fills from the network, so the add button is tapped only once the tab
        // shows its content.
        waitUntil(() -> shown(main).contains("热门"));
        click(main, R.id.tv_social_index_add);
        Activity create = next(main);
        assertTrue(create instanceof SocialRoomCreateActivity);
        waitUntil(() -> shown(create).contains("电台"));
        // The sure button is pressed with one more field filled each time. The three toasts fix
        // the order of validation: name, then notice, then background image. No label is checked
        // before the image.
        click(create, R.id.tv_room_create_sure);
        assertEquals(app().getString(R.string.social_room_name_hint), waitForToast());
        type(create, R.id.et_room_create_name, "午夜电台");
        click(create, R.id.tv_room_create_sure);
        assertEquals(app().getString(R.string.social_room_notice_hint), waitForToast());
        type(create, R.id.et_room_create_notice, "只聊音乐");
        click(create, R.id.tv_room_create_sure);
        assertEquals(app().getString(R.string.login_room_details_bg), waitForToast());
        pickImage(create, R.id.iv_room_create_background);
        // tapText matches the label's text exactly, resets toasts and idles the looper, so the
        // chip is selected before the final submit.
        tapText(create.findViewById(R.id.fv_room_create_lable), "电台");
        click(create, R.id.tv_room_create_sure);
        Activity room = next(create);
        assertTrue(room instanceof ChatRoomActivity);
        // The new room's ID is read from the channelId extra of the room screen that opened, then
        // looked up as the creator. Identity 0 and one person online show that the creator entered
        // it alone.
        JsonObject made = roomInfo(me, room.getIntent().getStringExtra("channelId"));
        assertEquals("午夜电台", made.get("roomName").getAsString());
        assertEquals("电台", made.get("labelName").getAsString());
        // A cover under the backend's files/ path shows that the cropped image was uploaded, not
        // kept as a local file.
        assertTrue(made.get("roomCoverImg").getAsString().startsWith(backend.getUrl() + "files/"));
        assertEquals("0", made.get("userIdentity").getAsString());
        assertEquals("1", made.get("onlineNum").getAsString());
        assertEquals("1", roomInfo(me, before).get("onlineNum").getAsString());
    }

    @Test
    public void theOwnerChangesNoticePasswordSecondHostSeatLabelAndCover() throws Exception {
        JsonObject me = login(user("我"));
        // room() gives every room the notice 欢迎, which is what the settings screen is waited on to
        // show.
        String roomId = room(me, "我的房");
        Activity room = inRoom(roomId, "我的房");
        roomMenu(room, "房间设置");
        Activity settings = next(room);
        assertTrue(settings instanceof RoomSettingActivity);
        waitUntil(() -> shown(settings).contains("欢迎"));

        click(settings, R.id.ll_room_set_notice);
        // The dialog is taken as the latest one shown. Its message field is edited directly before
        // its sure button is clicked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.tv_dialog_msg)).setText("新公告");
        // Clearing toasts before each confirm means the toast waited for next belongs to this
        // click and not to an earlier step.
        ShadowToast.reset();
        dialog.findViewById(R.id.tv_dialog_sure).performClick();
        waitForToast();
        waitUntil(() -> shown(settings).contains("新公告"));

        click(settings, R.id.tv_room_set_pwd_check);
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.tv_dialog_msg)).setText("12");
        ShadowToast.reset();
        dialog.findViewById(R.id.tv_dialog_sure).performClick();
        assertEquals(app().getString(R.string.please_input_correct_pwd), waitForToast());
        ((EditText) dialog.findViewById(R.id.tv_dialog_msg)).setText("4321");
        ShadowToast.reset();
        dialog.findViewById(R.id.tv_dialog_sure).performClick();
        waitForToast();
        // Once a password is stored, roominfo flags the room as needing input, and roomsetinfo
        // returns the password itself to the owner.
        assertEquals("1", roomInfo(me, roomId).get("isNeedInPut").getAsString());
        assertEquals("4321", call(me, "roomsetinfo", "roomID", roomId).getAsJsonObject("result").get("roomPwd").getAsString());

        // The second host seat toggles with a single tap and no dialog. The button's selected
        // state and isOpenSecond both follow it.
        click(settings, R.id.tv_room_setting_second);
        waitForToast();
        assertTrue(settings.findViewById(R.id.tv_room_setting_second).isSelected());
        assertEquals("1", roomInfo(me, roomId).get("isOpenSecond").getAsString());

        click(settings, R.id.ll_room_setting_classification);
        Activity labels = next(settings);
        assertTrue(labels instanceof SocialLabelNameActivity);
        waitUntil(() -> shown(labels).contains("K歌"));
        // Tapping a row finishes the label screen with a result. Robolectric does not deliver that
        // result by itself, so receiveResult hands it to the settings screen as the system would.
        tapRow(labels.getWindow().getDecorView(), "K歌");
        assertTrue(labels.isFinishing());
        shadowOf(settings).receiveResult(labels.getIntent(), Activity.RESULT_OK, shadowOf(labels).getResultIntent());
        waitForToast();
        assertEquals("K歌", roomInfo(me, roomId).get("labelName").getAsString());

        pickImage(settings, R.id.ll_room_set_head);
        waitForToast();
        assertTrue(roomInfo(me, roomId).get("roomCoverImg").getAsString().startsWith(backend.getUrl() + "files/"));

        // Tapping the password check while a password is set clears it with no dialog to fill, and
        // isNeedInPut returns to 0.
        click(settings, R.id.tv_room_set_pwd_check);
        waitForToast();
        assertEquals("0", roomInfo(me, roomId).get("isNeedInPut").getAsString());
    }

    @Test
    public void onlyTheOwnerAndManagersChangeARoomWithinTheRulesOfEachSetting() {
        // The owner is never logged in the app; only the other user is, so the settings screen
        // runs as someone with no rights to this room.
        JsonObject owner = user("房主");
        JsonObject other = login(user("路人"));
        String roomId = room(owner, "规则房");
        // Opened as the other user, the settings screen shows its network failure text and never
        // the room's notice.
        Activity refused = launch(RoomSettingActivity.class, new Intent(app(), RoomSettingActivity.class).putExtra("roomID", roomId));
        waitUntil(() -> shown(refused).contains("网络连接失败"));
        assertFalse(shown(refused).contains("欢迎"));
        // A second addroominfo by a user who already owns a room is refused.
        assertEquals("您已创建过房间", call(owner, "addroominfo", "userID", id(owner), "roomName", "第二间", "labelID", "1",
                "roomNotice", "x", "roomCoverImg", "c.png").get("msg").getAsString());
        assertEquals("无权修改房间设置", edit(other, roomId, "3", "我来改").get("msg").getAsString());
        assertEquals("无权查看房间设置", call(other, "roomsetinfo", "roomID", roomId).get("msg").getAsString());
        assertEquals("只有房主可以设置管理员", call(other, "roommembersetadmin", "changeType", "1", "userID", id(other), "roomID", roomId, "puserID", id(other)).get("msg").getAsString());
        // The other user joins so that the owner can make them a manager. After that, the
        // manager's edit to the notice (mark 3) succeeds.
        join(other, roomId);
        assertEquals(100, code(call(owner, "roommembersetadmin", "changeType", "1", "userID", id(owner), "roomID", roomId, "puserID", id(other))));
        assertEquals(100, code(edit(other, roomId, "3", "管理员改的公告")));
        // Mark 5 carries the password and must be four digits; mark 4 refuses the value 2; mark 2
        // takes a labelID and refuses an unknown one.
        assertEquals("请输入4位数字密码", edit(owner, roomId, "5", "12a4").get("msg").getAsString());
        assertEquals("参数错误", edit(owner, roomId, "4", "2").get("msg").getAsString());
        assertEquals("房间标签不存在", edit(owner, roomId, "2", "99").get("msg").getAsString());
        // The room starts on label 1. Three changes succeed, and the refused 99 does not count
        // against them. A fourth change is refused and restEditNum reads 0, so three changes are
        // allowed here.
        for (String label : new String[]{"2", "3", "4"}) assertEquals(100, code(edit(owner, roomId, "2", label)));
        assertEquals("房间分类修改次数已用完", edit(owner, roomId, "2", "1").get("msg").getAsString());
        assertEquals("0", call(owner, "roomsetinfo", "roomID", roomId).getAsJsonObject("result").get("restEditNum").getAsString());
    }

    /**
     * Sends editroominfo as the given user; mark selects the setting and editValue carries its new
     * value.
     */
    private JsonObject edit(JsonObject as, String roomId, String mark, String value) {
        return call(as, "editroominfo", "roomID", roomId, "userID", id(as), "mark", mark, "editValue", value);
    }
}
