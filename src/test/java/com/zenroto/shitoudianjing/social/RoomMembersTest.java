/*
 * Tests what a room owner does from the member list (making a manager, muting, taking a member off
 * a seat, kicking him out) and inviting a member to a seat. The guest's side is played by Agora
 * RTC and RTM clients made in the test with the app id "app", whose listeners record connection
 * states, channel departures and peer messages. The owner is logged in and drives the screens,
 * while the guest acts through API calls. The tests then check the screen, the server replies,
 * ChatRoomManager's channel data and those clients.
 */
package com.zenroto.shitoudianjing.social;

import io.agora.rtc.Constants;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.RtmClientListener;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.social.SocialRoomMemberListActivity;

import org.junit.Test;

import io.agora.chatroom.manager.ChatRoomManager;

import java.util.ArrayList;
import java.util.List;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The member list of a room: roles, managers, muting, seats and kicking a member out. */
public class RoomMembersTest extends SocialCase {

    /** Opens the room's member list from the room screen, as its owner (the user logged in). */
    private Activity memberList(String roomId, String waitFor) throws Exception {
        // Enters the room with an empty password. Tapping its online count opens the member list,
        // and the method waits until the given name is shown.
        Activity room = inRoom(roomId, "");
        click(room, R.id.tv_room_details_online_num);
        Activity list = next(room);
        assertTrue(list instanceof SocialRoomMemberListActivity);
        waitUntil(() -> shown(list).contains(waitFor));
        return list;
    }

    /** Opens the settings menu of the member row showing the name. */
    private PopupWindow memberMenu(Activity list, String name) {
        // Returns the popup shown last after tapping the row's settings button, so the caller must
        // not open another popup in between.
        View row = rowOf(list.getWindow().getDecorView(), name);
        row.findViewById(R.id.tv_room_member_set).performClick();
        idle();
        return popup();
    }

    /**
     * A member row is a direct child of a ListView that has a settings button and shows the name.
     * When nothing matches, the method returns null.
     */
    private static View rowOf(View root, String name) {
        for (View row : views(root, View.class)) {
            if (row.getParent() instanceof ListView && row.findViewById(R.id.tv_room_member_set) != null && texts(row).contains(name)) return row;
        }
        return null;
    }

    @Test
    public void theOwnerMakesAManagerMutesHimTakesHimOffHisSeatAndKicksHimOut() throws Exception {
        JsonObject me = login(user("房主"));
        String roomId = room(me, "我的房");
        JsonObject guest = user("客人");
        join(guest, roomId);
        // Taking seat 3 with mark 1 puts the guest on a seat first, so that the later option can
        // take him off it.
        call(guest, "usereditmikenum", "userID", id(guest), "roomID", roomId, "mikeNum", "3", "mark", "1");
        List<int[]> guestStates = new ArrayList<>();
        RtcEngine guestAudio = RtcEngine.create(app(), "app", new IRtcEngineEventHandler() {
            @Override
            public void onConnectionStateChanged(int state, int reason) {
                guestStates.add(new int[]{state, reason});
            }
        });
        guestAudio.joinChannel(null, roomId, null, Integer.parseInt(id(guest)));
        RtmClient guestSignal = RtmClient.createInstance(app(), "app", new RtmClientListener() {
        });
        guestSignal.login(null, id(guest), null);
        List<String> left = new ArrayList<>();
        // A separate watcher joins the RTM channel so that onMemberLeft can show the guest leaving
        // the signalling channel when he is kicked. The guest joins after the watcher.
        RtmClient watcher = RtmClient.createInstance(app(), "app", new RtmClientListener() {
        });
        watcher.login(null, "watcher", null);
        watcher.createChannel(roomId, new io.agora.rtm.RtmChannelListener() {
            @Override
            public void onMemberLeft(io.agora.rtm.RtmChannelMember member) {
                left.add(member.getUserId());
            }
        }).join(null);
        guestSignal.createChannel(roomId, null).join(null);

        Activity list = memberList(roomId, "客人");
        assertTrue(shown(list).contains(app().getString(R.string.room_holder)));

        PopupWindow menu = memberMenu(list, "客人");
        org.robolectric.shadows.ShadowToast.reset();
        menu.getContentView().findViewById(R.id.tv_st_room_set_to_manage).performClick();
        waitForToast();
        // The toast's text is not checked. Success shows only as the manager label on the guest's
        // row.
        waitUntil(() -> texts(rowOf(list.getWindow().getDecorView(), "客人")).contains(app().getString(R.string.manager)));

        menu = memberMenu(list, "客人");
        menu.getContentView().findViewById(R.id.tv_st_room_close_wheat).performClick();
        idle();
        assertTrue(ChatRoomManager.instance(app()).getChannelData().isUserMuted(id(guest)));

        menu = memberMenu(list, "客人");
        menu.getContentView().findViewById(R.id.tv_st_room_set_auditorium).performClick();
        // Repeats the guest's own leave-seat request (mikeNum -1, mark 2) until it fails, meaning
        // the owner has already taken him off.
        waitUntil(() -> code(call(guest, "usereditmikenum", "userID", id(guest), "roomID", roomId, "mikeNum", "-1", "mark", "2")) != 100);

        menu = memberMenu(list, "客人");
        menu.getContentView().findViewById(R.id.tv_st_room_set_to_out_room).performClick();
        // Waits for a connection change whose reason is 3. Kicking must leave the guest off the
        // server's rooms (101), disconnect his RTC engine and remove him from the RTM channel.
        waitUntil(() -> !guestStates.isEmpty() && guestStates.get(guestStates.size() - 1)[1] == 3);
        waitUntil(() -> !shown(list).contains("客人"));
        assertEquals(101, code(call(guest, "userroominfo", "userID", id(guest))));
        assertEquals(Constants.CONNECTION_STATE_DISCONNECTED, guestAudio.getConnectionState());
        assertTrue(left.contains(id(guest)));
        guestSignal.logout(null);
        watcher.logout(null);
    }

    /**
     * The list opened with isInvite true and position 4 is an invite picker. Its rows have no
     * settings button, the owner cannot invite himself, and tapping a member sends him a peer
     * message naming shareToSeat and seat 4.
     */
    @Test
    public void anInviteToASeatReachesTheMemberWhoThenTakesIt() throws Exception {
        JsonObject me = login(user("房主"));
        String roomId = room(me, "我的房");
        JsonObject guest = user("客人");
        join(guest, roomId);
        List<String> guestMessages = new ArrayList<>();
        RtmClient guestSignal = RtmClient.createInstance(app(), "app", new RtmClientListener() {
            @Override
            public void onMessageReceived(RtmMessage message, String peerId) {
                guestMessages.add(message.getText());
            }
        });
        guestSignal.login(null, id(guest), null);
        // The finally block logs the guest's RTM client out even when an assertion fails.
        try {
            inRoom(roomId, "我的房");
            Intent invite = new Intent(app(), SocialRoomMemberListActivity.class).putExtra("roomID", roomId)
                    .putExtra("isOpenSecond", "0").putExtra("isInvite", true).putExtra("position", 4);
            Activity list = launch(SocialRoomMemberListActivity.class, invite);
            waitUntil(() -> shown(list).contains("客人"));
            assertTrue(rowOf(list.getWindow().getDecorView(), "客人").findViewById(R.id.tv_room_member_set).getVisibility() != View.VISIBLE);
            tapRow(list.getWindow().getDecorView(), "房主");
            assertEquals(app().getString(R.string.can_not_invite_self), waitForToast());
            tapRow(list.getWindow().getDecorView(), "客人");
            waitUntil(() -> !guestMessages.isEmpty());
            assertTrue(guestMessages.get(0), guestMessages.get(0).contains("shareToSeat") && guestMessages.get(0).contains("4"));
            // The guest's editmikenum takes seat 4. The owner's later attempt at the same seat is
            // refused with "该麦位已有人".
            assertEquals(100, code(call(guest, "editmikenum", "userID", id(me), "roomID", roomId, "mikeUserID", id(guest), "mikeNum", "4", "mikeType", "2")));
            assertEquals("该麦位已有人", call(me, "usereditmikenum", "userID", id(me), "roomID", roomId, "mikeNum", "4", "mark", "1").get("msg").getAsString());
        } finally {
            guestSignal.logout(null);
        }
    }
}
