/*
 * Runs four room-screen scenarios on backend users, each opened with inRoom. Three of them also
 * put a second user into the signalling channel through guestChannel, which hands back its RTM
 * client in a one-element array, and log that client out in a finally block so that a failing test
 * leaves no session behind. The scenarios cover chat, taking and leaving a seat, and minimising to
 * the floating view and back; a gift notice and a red envelope taken by the user; the short seat
 * menu a plain member sees; and the room closing when the user is banned from the RTC channel.
 */
package com.zenroto.shitoudianjing.chatroom;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.imuxuan.floatingview.FloatingView;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.MainActivity;

import org.junit.Test;

import java.util.Collections;

import io.agora.chatroom.activity.ChatRoomActivity;
import io.agora.chatroom.model.Message;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtm.ChannelAttributeOptions;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The room screen's jobs, with a second user on the signalling stand-in. */
public class RoomScreenTest extends RoomCase {

    @Test
    public void joinChatTakeASeatLeaveItAndMinimise() throws Exception {
        JsonObject me = login(user("房主"));
        String roomId = room(me, "聊天房");
        JsonObject guest = user("客人");
        join(guest, roomId);
        Activity room = inRoom(roomId, "聊天房");
        // The header shows the room's serial number, read back from the backend's room info.
        assertTrue(shown(room).contains("ID:" + roomInfo(me, roomId).get("roomSN").getAsString()));
        RtmClient[] client = new RtmClient[1];
        RtmChannel channel = guestChannel(guest, roomId, client);
        try {
            // The online count reaches "2" once the guest's client is in the channel: the owner
            // and the guest. contentEquals compares against the CharSequence that getText returns.
            waitUntil(() -> "2".contentEquals(((android.widget.TextView) room.findViewById(R.id.tv_room_details_online_num)).getText()));
            waitUntil(() -> shown(room).contains("客人进入了房间"));
            // A chat line goes out as a "message" payload holding the Message's JSON, with the
            // guest's numeric ID as its sender.
            send(channel, client[0], "message", new Message(0, "大家好", Integer.parseInt(id(guest)), "").toJsonString());
            waitUntil(() -> shown(room).contains("客人:大家好"));
            ((ChatRoomActivity) room).sendComment("欢迎光临");
            waitUntil(() -> shown(room).contains("欢迎光临"));

            RecyclerView seats = room.findViewById(R.id.rv_seat_grid);
            // Tapping empty seat 3 seats the owner, and the microphone button appears.
            seats.getChildAt(3).performClick();
            waitUntil(() -> room.findViewById(R.id.iv_microphone).getVisibility() == View.VISIBLE);
            // The backend now refuses seat 3 to the guest with "该麦位已有人", which shows the tap
            // recorded the seat on the backend too.
            assertEquals("该麦位已有人", call(guest, "usereditmikenum", "userID", id(guest), "roomID", roomId, "mikeNum", "3", "mark", "1").get("msg").getAsString());
            click(room, R.id.iv_microphone);
            // Leaving the seat goes through the microphone button and then the lower-seat item.
            click(room, R.id.iv_message_lower_wheat);
            waitUntil(() -> room.findViewById(R.id.iv_microphone).getVisibility() == View.GONE);
            // After the owner leaves the seat, the guest's same request succeeds with code 100.
            assertEquals(100, code(call(guest, "usereditmikenum", "userID", id(guest), "roomID", roomId, "mikeNum", "3", "mark", "1")));

            // The guest leaving the channel shows a leaving notice.
            channel.leave(null);
            waitUntil(() -> shown(room).contains("客人离开了房间"));

            // The chat length is taken before closing, so it can be compared once the screen is
            // restored.
            int said = ((RecyclerView) room.findViewById(R.id.rv_message_list)).getAdapter().getItemCount();
            // Closing finishes the activity while the floating view stays; tapping that view on
            // the main screen opens the room again, and follow picks up the started activity.
            click(room, R.id.iv_room_details_close);
            assertTrue(room.isFinishing());
            Activity main = launch(MainActivity.class, null);
            FloatingView.get().getView().performClick();
            Activity back = follow(main);
            waitUntil(() -> shown(back).contains("聊天房"));
            // still in the room: the chat so far is kept, the guest's line with their name
            RecyclerView chat = back.findViewById(R.id.rv_message_list);
            assertEquals(said, chat.getAdapter().getItemCount());
            chat.scrollToPosition(said - 3); // before 欢迎光临 and the leaving notice
            waitUntil(() -> shown(back).contains("客人:大家好"));
            // The floating view is gone once the room is back on screen.
            assertEquals(null, FloatingView.get().getView());
        } finally {
            client[0].logout(null);
        }
    }

    @Test
    public void aRedEnvelopeAndAGiftFromAnotherUserShowAndTheEnvelopeIsTaken() throws Exception {
        JsonObject me = login(user("房主"));
        String roomId = room(me, "红包房");
        JsonObject guest = user("客人");
        join(guest, roomId);
        // The guest is topped up so that they can pay for the red envelope.
        topUp(guest, "5");
        Activity room = inRoom(roomId, "红包房");
        RtmClient[] client = new RtmClient[1];
        RtmChannel channel = guestChannel(guest, roomId, client);
        try {
            // Gift payload with num "3", shown as "棒棒糖 x3" in the gift notice.
            send(channel, client[0], "gift", "{\"id\":\"2\",\"name\":\"棒棒糖\",\"img\":\"\",\"num\":\"3\"}");
            waitUntil(() -> room.findViewById(R.id.ll_notice_gift).getVisibility() == View.VISIBLE);
            // shown joins the screen's texts with "|", so "|棒棒糖 x3|" matches only a whole text.
            assertTrue(shown(room).contains("客人送出了礼物|") && shown(room).contains("|棒棒糖 x3|"));

            // The guest sends a single-share envelope of 20 diamonds, not exclusive, to the
            // owner's ID, and the backend returns its redID.
            String red = call(guest, "addredpackagesendinfo", "userID", id(guest), "roomID", roomId, "redNum", "1",
                    "totalDiamondsNum", "20", "isExclusive", "0", "userIDStr", id(me)).getAsJsonObject("result").get("redID").getAsString();
            send(channel, client[0], "redEnvelopes", "{\"id\":\"" + red + "\",\"second\":\"0\",\"action\":\"1\"}");
            // Waits for the envelope's grab popup, recognised by its confirm button.
            waitUntil(() -> popup() != null && popup().isShowing()
                    && popup().getContentView().findViewById(R.id.iv_social_get_red_envelopes_sure) != null);
            popup().getContentView().findViewById(R.id.iv_social_get_red_envelopes_sure).performClick();
            // After the grab, the same popup shows the amount received.
            waitUntil(() -> popup().getContentView().findViewById(R.id.tv_social_get_red_envelopes_money) != null);
            assertTrue(texts(popup().getContentView()).contains("20"));
            // As the only share, the owner receives all 20 diamonds; the guest's balance after
            // paying for the envelope is expected to be 40.
            assertEquals(20, diamonds(me));
            assertEquals(40, diamonds(guest));
        } finally {
            client[0].logout(null);
        }
    }

    @Test
    public void aPlainMembersSeatMenuOffersNoMutingKickingSeatOrMusicChanges() throws Exception {
        // Here the app's user is the plain member, and the owner exists only on the backend and in
        // the channel.
        JsonObject me = login(user("客人"));
        JsonObject owner = user("房主");
        String roomId = room(owner, "普通房");
        join(me, roomId);
        RtmClient[] client = new RtmClient[1];
        guestChannel(owner, roomId, client);
        try {
            // The owner's client writes "seat3" with the owner's ID, so the member sees a filled
            // seat 3 to tap.
            client[0].addOrUpdateChannelAttributes(roomId, Collections.singletonList(new RtmChannelAttribute("seat3", id(owner))),
                    new ChannelAttributeOptions(true), null);
            Activity room = inRoom(roomId, "普通房");
            waitUntil(() -> shown(room).contains("房主"));
            ((RecyclerView) room.findViewById(R.id.rv_seat_grid)).getChildAt(3).performClick();
            idle();
            // The exact text list fails the test if any extra item, such as muting or kicking, is
            // offered.
            assertEquals("举报|送礼物|查看资料|取消|", texts(popup().getContentView()));
        } finally {
            // the signalling stand-in keeps the channel for the next test of this JVM
            client[0].deleteChannelAttributesByKeys(roomId, Collections.singletonList("seat3"), new ChannelAttributeOptions(true), null);
            client[0].logout(null);
        }
    }

    @Test
    public void beingKickedClosesTheRoom() throws Exception {
        JsonObject me = login(user("客人"));
        JsonObject owner = user("房主");
        String roomId = room(owner, "踢人房");
        join(me, roomId);
        Activity room = inRoom(roomId, "踢人房");
        // Banning the user's uid from the RTC channel must finish the room, show the kicked-out
        // toast and start MainActivity.
        RtcEngine.banFromChannel(roomId, Integer.parseInt(id(me)));
        waitUntil(room::isFinishing);
        assertEquals(app().getString(R.string.room_kicked_out), waitForToast());
        assertEquals(MainActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());
    }
}
