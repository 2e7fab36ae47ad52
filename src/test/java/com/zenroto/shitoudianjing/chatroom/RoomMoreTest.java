/*
 * Drives the owner's room screen against a second user, the guest, who joins the same backend room
 * and signalling channel through its own RTM client. Every test starts with room(name, seated),
 * which fills the shared fields me, guest and roomId and the client array, optionally seats the
 * guest on seat 3, and opens the screen. The guest then acts through peer messages and channel
 * attributes while the test taps the screen. Results are read from started intents, toasts, popup
 * texts, the seat array held by ChatRoomManager and, for the speaker, a private flag on the RTC
 * engine reached by reflection. The @After method logs the guest's client out.
 */
package com.zenroto.shitoudianjing.chatroom;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.social.RoomSettingActivity;
import com.zenroto.shitoudianjing.activity.user.UserReportRoomActivity;
import com.zenroto.shitoudianjing.activity.user.UserRoomRankingListActivity;
import com.zenroto.shitoudianjing.window.StShowApplyToFriendPopupWindow;

import org.junit.After;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Collections;

import io.agora.chatroom.manager.ChatRoomManager;
import io.agora.rtm.ChannelAttributeOptions;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The room screen's seat invitations, user card, notice, ranking, report, settings, muting and speaker, as its owner. */
public class RoomMoreTest extends RoomCase {
    /**
     * A one-element array so guestChannel can hand back the client it makes and logoutGuest can
     * reach it after the test; it stays null until a test has set up the channel.
     */
    private final RtmClient[] client = new RtmClient[1];
    /**
     * me, guest and roomId are set only by room(...), so a test must call it before seatMenuItem,
     * mySeat or invited.
     */
    private JsonObject me;
    private JsonObject guest;
    private String roomId;

    @After
    public void logoutGuest() {
        // The null check covers a test that failed before guestChannel filled the array.
        if (client[0] != null) client[0].logout(null);
    }

    /** The owner's room open, the guest in its channel (on seat 3 when seated). */
    private Activity room(String name, boolean seated) throws Exception {
        // The owner logs in first, so the app's session belongs to the owner and the guest exists
        // only on the backend and in the channel.
        me = login(user("房主"));
        roomId = room(me, name);
        guest = user("客人");
        join(guest, roomId);
        guestChannel(guest, roomId, client);
        if (seated) {
            // The guest is seated in two places: the backend call records seat 3, and the "seat3"
            // channel attribute carrying the guest's ID is what the room screen reads.
            // ChannelAttributeOptions(true) has the update announced to the channel's members.
            call(guest, "usereditmikenum", "userID", id(guest), "roomID", roomId, "mikeNum", "3", "mark", "1");
            client[0].addOrUpdateChannelAttributes(roomId, Collections.singletonList(new RtmChannelAttribute("seat3", id(guest))),
                    new ChannelAttributeOptions(true), null);
        }
        // The screen opens only after the guest is in the channel, so the guest is already a
        // member when it loads.
        Activity room = inRoom(roomId, name);
        // Waits until a seat shows the guest's name, so seatMenuItem taps a filled seat and not an
        // empty one.
        if (seated) waitUntil(() -> shown(room).contains("客人"));
        return room;
    }

    private View seatMenuItem(Activity room, int id) {
        ((RecyclerView) room.findViewById(R.id.rv_seat_grid)).getChildAt(3).performClick();
        // idle runs the click, so the seat menu popup exists before it is read.
        idle();
        return popup().getContentView().findViewById(id);
    }

    private int mySeat() {
        // Looks up the owner's ID in the app's seat array; after an accepted invitation to
        // position "4" this returns 4.
        return ChatRoomManager.instance(app()).getChannelData().indexOfSeatArray(id(me));
    }

    /** The guest invites the owner by a peer message; the owner accepts in the popup. */
    private void invited(String cmd, String data) {
        JsonObject o = new JsonObject();
        o.addProperty("cmd", cmd);
        // data is a JSON object written into a string property, so it arrives escaped inside the
        // outer message. With "\"invite_position\":\"4\"" it reads {"send_user_id":"<guest
        // id>","send_user_name":"客人","invite_position":"4"}.
        o.addProperty("data", "{\"send_user_id\":\"" + id(guest) + "\",\"send_user_name\":\"客人\"," + data + "}");
        client[0].sendMessageToPeer(id(me), client[0].createMessage(o.toString()), null);
        // The wait passes on any showing popup of this type, so a caller must dismiss the previous
        // one before a second call, or the old popup would be tapped again.
        waitUntil(() -> popup() instanceof StShowApplyToFriendPopupWindow && popup().isShowing());
        ((StShowApplyToFriendPopupWindow) popup()).sureTextView().performClick();
    }

    @Test
    public void anAcceptedSeatInvitationAndAHostInvitationMoveTheUserAndAFriendRequestFollows() throws Exception {
        Activity room = room("邀请房", false);
        // Accepting a seat invitation for position "4" moves the owner to seat 4 and shows the
        // microphone button.
        invited("shareToSeat", "\"invite_position\":\"4\"");
        waitUntil(() -> mySeat() == 4);
        assertEquals(View.VISIBLE, room.findViewById(R.id.iv_microphone).getVisibility());
        // Dismissed so that the next invited call waits for the new popup.
        popup().dismiss();
        // A host invitation with wheat_num 0 moves the owner to seat 0.
        invited("setHolder", "\"wheat_num\":0");
        waitUntil(() -> mySeat() == 0);
        popup().dismiss();
        invited("applyFriend", "\"apply\":\"1\"");
        // Accepting the friend request makes the guest appear in the owner's follow list, read as
        // page 1 with 10 per page.
        waitUntil(() -> call(me, "followlist", "userID", id(me), "page", "1", "pageSize", "10").toString().contains("客人"));
    }

    @Test
    public void theUserCardFromASeatShowsTheUserAndReportsThem() throws Exception {
        Activity room = room("名片房", true);
        // The owner follows the guest first (changeType "1"), so the card's follow button starts
        // in its followed state.
        call(me, "editmsguserrelation", "aUserID", id(me), "pUserID", id(guest), "changeType", "1");
        seatMenuItem(room, R.id.tv_st_room_details_watch_info).performClick();
        // Waits for the user card itself, recognised by its report button, rather than the seat
        // menu it replaces.
        waitUntil(() -> popup().isShowing() && popup().getContentView().findViewById(R.id.iv_social_room_details_report) != null);
        assertTrue(texts(popup().getContentView()).contains("客人"));
        // the follow button of a followed user unfollows them, and a second tap follows again
        org.robolectric.shadows.ShadowToast.reset();
        popup().getContentView().findViewById(R.id.ll_social_add_for_card).performClick();
        assertEquals("已取消关注", waitForToast());
        org.robolectric.shadows.ShadowToast.reset();
        popup().getContentView().findViewById(R.id.ll_social_add_for_card).performClick();
        assertEquals("关注成功", waitForToast());
        popup().getContentView().findViewById(R.id.iv_social_room_details_report).performClick();
        // Reporting from a user card sends the guest's ID as keyID with moduleID "1"; reporting
        // the room sends moduleID "2".
        Intent report = shadowOf(room).getNextStartedActivity();
        assertEquals(UserReportRoomActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(id(guest), report.getStringExtra("keyID"));
        assertEquals("1", report.getStringExtra("moduleID"));
    }

    @Test
    public void theNoticeShowsAndTheRankingOpensForTheRoom() throws Exception {
        Activity room = room("公告房", false);
        // The notice popup must show the room's notice text, which contains "欢迎".
        click(room, R.id.ll_room_details_notice);
        assertTrue(popup().isShowing());
        assertTrue(texts(popup().getContentView()).contains("欢迎"));
        popup().dismiss();
        click(room, R.id.ll_room_details_rank);
        // The ranking screen is opened for this room through the "roomID" extra.
        Intent rank = shadowOf(room).getNextStartedActivity();
        assertEquals(UserRoomRankingListActivity.class.getName(), rank.getComponent().getClassName());
        assertEquals(roomId, rank.getStringExtra("roomID"));
    }

    @Test
    public void theRoomMenuReportsTheRoomAndOpensItsSettings() throws Exception {
        Activity room = room("举报房", false);
        // roomMenu picks the menu entry by its label.
        roomMenu(room, "举报房间");
        Intent report = shadowOf(room).getNextStartedActivity();
        assertEquals(UserReportRoomActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(roomId, report.getStringExtra("keyID"));
        // moduleID "2" marks a room report, against "1" for a user report.
        assertEquals("2", report.getStringExtra("moduleID"));
        roomMenu(room, "房间设置");
        Intent setting = shadowOf(room).getNextStartedActivity();
        assertEquals(RoomSettingActivity.class.getName(), setting.getComponent().getClassName());
        assertEquals(roomId, setting.getStringExtra("roomID"));
    }

    @Test
    public void theSeatMenuMutesTheGuestAndTheSpeakerSilencesTheRoom() throws Exception {
        Activity room = room("禁麦房", true);
        // Muting the guest from the seat menu marks their seat name with "(禁麦)".
        seatMenuItem(room, R.id.tv_st_room_to_no_voice_wheat).performClick();
        waitUntil(() -> shown(room).contains("客人(禁麦)"));
        String[] banned = new String[1];
        // The mute is also checked on the channel: the guest's client reads back the
        // "bannedWheatUserIDs" attribute, and callback puts its value into banned[0].
        client[0].getChannelAttributesByKeys(roomId, Collections.singletonList("bannedWheatUserIDs"), callback(banned));
        // callback always writes a value, even on failure or a missing attribute, so this wait
        // ends and the contains check decides.
        waitUntil(() -> banned[0] != null);
        assertTrue(banned[0].contains(id(guest)));

        // The speaker button mutes every remote stream.
        click(room, R.id.iv_horn);
        // The flag is private to the engine object held by the RTC manager, so it is read through
        // two reflective lookups: mRtcEngine on the manager, then allRemoteMuted on the engine.
        Field engine = ChatRoomManager.instance(app()).getRtcManager().getClass().getDeclaredField("mRtcEngine");
        engine.setAccessible(true);
        Object rtc = engine.get(ChatRoomManager.instance(app()).getRtcManager());
        Field muted = rtc.getClass().getDeclaredField("allRemoteMuted");
        muted.setAccessible(true);
        assertTrue(muted.getBoolean(rtc));
        // A second tap turns the speaker back on.
        click(room, R.id.iv_horn);
        assertTrue(!muted.getBoolean(rtc));
    }

    private static io.agora.rtm.ResultCallback<java.util.List<RtmChannelAttribute>> callback(String[] out) {
        return new io.agora.rtm.ResultCallback<java.util.List<RtmChannelAttribute>>() {
            @Override
            public void onSuccess(java.util.List<RtmChannelAttribute> attributes) {
                // Writes "" when the attribute does not exist and the value of the first requested
                // key otherwise.
                out[0] = attributes.isEmpty() ? "" : attributes.get(0).getValue();
            }

            @Override
            public void onFailure(io.agora.rtm.ErrorInfo errorInfo) {
                // "failed" holds no user ID, so a failed read fails the test's contains check.
                out[0] = "failed";
            }
        };
    }
}
