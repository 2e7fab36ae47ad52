/*
 * Drives the room screen as its owner against the backend replacement, while a second user joins
 * the room's signalling channel as a guest seated on seat 3. roomWithGuestOnSeat builds that scene
 * and fills the shared fields me, guest, roomId and client. Every message the guest's channel
 * receives lands in heard, so tests can check what the room broadcast. Diamond amounts come from
 * paid top-ups, so the tests check balances on the server as well as on screen.
 */
package com.zenroto.shitoudianjing.chatroom;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.social.SocialRoomMusicActivity;
import com.zenroto.shitoudianjing.fragment.social.SocialLuckypanFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.agora.chatroom.manager.ChatRoomEventListener;
import io.agora.chatroom.manager.ChatRoomManager;
import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtm.ChannelAttributeOptions;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The room screen's seat menu, gift, red envelope, lucky draw, music and room menu, as its owner. */
public class RoomJobsTest extends RoomCase {
    /**
     * One slot that guestChannel fills with the guest's signalling client, kept so the tests can
     * log it out.
     */
    private final RtmClient[] client = new RtmClient[1];
    /**
     * Text of each message the guest receives in the room's channel, in arrival order.
     */
    private final List<String> heard = new ArrayList<>();
    private JsonObject me;
    private JsonObject guest;
    private String roomId;

    /** The owner's room open with the guest on seat 3, listening to the room's channel. */
    private Activity roomWithGuestOnSeat(String name) throws Exception {
        me = login(user("房主"));
        roomId = room(me, name);
        guest = user("客人");
        join(guest, roomId);
        // Seats the guest on seat 3 on the backend, and the channel attribute "seat3" below says
        // the same; the room screen is opened only after both are set.
        call(guest, "usereditmikenum", "userID", id(guest), "roomID", roomId, "mikeNum", "3", "mark", "1");
        guestChannel(guest, roomId, client, new RtmChannelListener() {
            @Override
            public void onMessageReceived(RtmMessage message, RtmChannelMember member) {
                heard.add(message.getText());
            }
        });
        client[0].addOrUpdateChannelAttributes(roomId, Collections.singletonList(new RtmChannelAttribute("seat3", id(guest))),
                new ChannelAttributeOptions(true), null);
        Activity room = inRoom(roomId, name);
        // Returns only once the room shows the guest's name, so callers start with the seat
        // filled.
        waitUntil(() -> shown(room).contains("客人"));
        return room;
    }

    /**
     * Taps the seat grid's child at index 3 and returns the item with that id from the popup the
     * tap opens, so each call opens the menu afresh.
     */
    private View seatMenuItem(Activity room, int id) {
        ((RecyclerView) room.findViewById(R.id.rv_seat_grid)).getChildAt(3).performClick();
        idle();
        return popup().getContentView().findViewById(id);
    }

    @Test
    public void theSeatMenuGivesMusicPermissionAndKicksTheGuestOut() throws Exception {
        List<Integer> reasons = new ArrayList<>();
        Activity room = roomWithGuestOnSeat("管理房");
        // The guest's own audio engine joins the room's voice channel under its user id, so the
        // kick can be seen in its connection state.
        RtcEngine guestAudio = RtcEngine.create(app(), "app", new IRtcEngineEventHandler() {
            @Override
            public void onConnectionStateChanged(int state, int reason) {
                reasons.add(reason);
            }
        });
        guestAudio.joinChannel(null, roomId, null, Integer.parseInt(id(guest)));
        try {
            org.robolectric.shadows.ShadowToast.reset();
            seatMenuItem(room, R.id.tv_st_room_details_open_music).performClick();
            assertEquals("已允许点播", waitForToast());
            assertEquals("该用户已可以点播", call(me, "roommembersetmusic", "userID", id(me), "roomID", roomId,
                    "puserID", id(guest), "changeType", "1").get("msg").getAsString());

            seatMenuItem(room, R.id.tv_st_room_set_to_out_room).performClick();
            // Waits for reason code 3, then checks that the engine ended disconnected and that the
            // backend's room info for the guest answers 101, as it does for the owner after
            // leaving through the room menu.
            waitUntil(() -> reasons.contains(3));
            assertEquals(Constants.CONNECTION_STATE_DISCONNECTED, guestAudio.getConnectionState());
            assertEquals(101, code(call(guest, "userroominfo", "userID", id(guest))));
        } finally {
            // Logs the guest's signalling client out even when an assertion fails.
            client[0].logout(null);
        }
    }

    /**
     * Opens the gift window, sends gift item of its tab (0 gifts, 1 exclusive, 2 backpack) to the
     * seats and waits for the shown gift; the window closes once the gift is given.
     */
    private void give(Activity room, int tab, int item, String shows) {
        click(room, R.id.iv_gift);
        android.widget.PopupWindow popup = popup();
        View window = popup.getContentView();
        window.findViewById(R.id.fl_all_click_for).performClick();
        // Gift lists fill from backend replies, so this waits for the three grids, one per tab,
        // and for enough cells in the chosen grid before tapping one.
        waitUntil(() -> views(window, GridView.class).size() == 3 && views(window, GridView.class).get(tab).getChildCount() > item);
        ((RadioGroup) window.findViewById(R.id.rg_social_gift)).getChildAt(tab).performClick();
        GridView gifts = views(window, GridView.class).get(tab);
        gifts.performItemClick(gifts.getChildAt(item), item, 0);
        org.robolectric.shadows.ShadowToast.reset();
        window.findViewById(R.id.tv_send_gift_send_for).performClick();
        // A sent gift shows the success toast and closes the window. Then the room's gift banner
        // must read as shows followed by "|".
        assertEquals("赠送成功", waitForToast());
        assertFalse(popup.isShowing());
        waitUntil(() -> texts(room.findViewById(R.id.gift)).equals(shows + "|"));
    }

    @Test
    public void aGiftFromTheGiftWindowReachesTheSeatedGuestAndTheRoom() throws Exception {
        Activity room = roomWithGuestOnSeat("礼物房");
        topUp(me, "5");
        topUp(guest, "5");
        // a rose in the owner's backpack, given by the guest
        call(guest, "usergiftgiving", "userID", id(guest), "pUserID", id(me), "giftID", "1", "giftNum", "1",
                "sourceType", "1", "roomID", "", "giftSourceType", "1");
        try {
            // The candy, second cell of the gifts tab, takes the owner from 60 to 51 while the
            // guest ends at 69. The guest's channel then hears a gift message naming the candy's
            // image.
            give(room, 0, 1, "棒棒糖 x1");
            assertEquals(51, diamonds(me));
            assertEquals(69, diamonds(guest));
            waitUntil(() -> heard.stream().anyMatch(t -> t.contains("\"gift\"") && t.contains("gift_candy.png")));
            assertEquals(View.VISIBLE, room.findViewById(R.id.ll_notice_gift).getVisibility());
            // The crown, fourth cell of the exclusive tab, costs 20 more: 51 to 31.
            give(room, 1, 3, "皇冠 x1");
            assertEquals(31, diamonds(me));
            // The rose from the backpack costs no diamonds: the owner stays at 31, the owner's
            // backpack drops to "0" roses, and the guest's holds "1".
            give(room, 2, 0, "玫瑰 x1");
            assertEquals(31, diamonds(me));
            assertEquals("0", backpack(me, "1"));
            assertEquals("1", backpack(guest, "1"));
            // With the one rose given away, the backpack tab is empty and sending from it is
            // refused.
            click(room, R.id.iv_gift);
            popup().getContentView().findViewById(R.id.fl_all_click_for).performClick();
            sendFromTheEmptyBackpack(popup());
            assertEquals("31", roomInfo(me, roomId).get("totalGiftNum").getAsString());
            // Five more seconds of looper time hide the gift banner.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(View.GONE, room.findViewById(R.id.gift).getVisibility());
        } finally {
            client[0].logout(null);
        }
    }

    @Test
    public void aRedEnvelopeFromItsWindowIsHeardAndTakenByTheSeatedGuest() throws Exception {
        Activity room = roomWithGuestOnSeat("红包房");
        topUp(me, "5");
        try {
            click(room, R.id.iv_room_details_red_envelopes);
            View window = popup().getContentView();
            ((EditText) window.findViewById(R.id.et_red_envelopes_num)).setText("1");
            ((EditText) window.findViewById(R.id.et_red_envelopes_diamond_num)).setText("20");
            org.robolectric.shadows.ShadowToast.reset();
            window.findViewById(R.id.tv_red_envelopes_sure).performClick();
            assertEquals("发送成功", waitForToast());
            assertFalse(popup().isShowing());
            waitUntil(() -> heard.stream().anyMatch(t -> t.contains("redEnvelopes")));
            String sent = heard.stream().filter(t -> t.contains("redEnvelopes")).findFirst().get();
            // The broadcast's data field is itself a JSON string, so it is parsed a second time to
            // get the envelope id.
            String redId = JsonParser.parseString(JsonParser.parseString(sent).getAsJsonObject().get("data").getAsString())
                    .getAsJsonObject().get("id").getAsString();
            // The guest opens the one envelope for all 20. The owner goes from 60 to 40, and the
            // guest, never topped up here, ends at 20.
            assertEquals("20", call(guest, "redpackageeditbreak", "userID", id(guest), "redID", redId).get("result").getAsString());
            assertEquals(40, diamonds(me));
            assertEquals(20, diamonds(guest));
        } finally {
            client[0].logout(null);
        }
    }

    @Test
    public void theSingleRecipientSwitchWithNobodyOnASeatAsksForARecipient() throws Exception {
        // With nobody seated, choosing a single recipient and an amount and then confirming gives
        // the choose-a-recipient prompt instead of sending.
        me = login(user("房主"));
        Activity room = inRoom(room(me, "空麦房"), "空麦房");
        click(room, R.id.iv_room_details_red_envelopes);
        View window = popup().getContentView();
        window.findViewById(R.id.tv_red_envelopes_for_only_one).performClick();
        ((EditText) window.findViewById(R.id.et_red_envelopes_diamond_num)).setText("20");
        org.robolectric.shadows.ShadowToast.reset();
        window.findViewById(R.id.tv_red_envelopes_sure).performClick();
        assertEquals(app().getString(R.string.please_choose_send_people), waitForToast());
    }

    @Test
    public void theLuckyEntryOpensTheWheelAndOneDrawShowsItsPrizeHereAndInTheWinRecords() throws Exception {
        Activity room = roomWithGuestOnSeat("抽奖房");
        topUp(me, "5");
        client[0].logout(null);
        click(room, R.id.room_details_get_lucky);
        FragmentManager fm = ((FragmentActivity) room).getSupportFragmentManager();
        // Waits until the wheel fragment under tag "luckypan" shows the balance of 60 from the
        // top-up.
        waitUntil(() -> fm.findFragmentByTag("luckypan") instanceof SocialLuckypanFragment
                && texts(((SocialLuckypanFragment) fm.findFragmentByTag("luckypan")).getView()).contains("钻石余额：60"));
        View wheel = ((SocialLuckypanFragment) fm.findFragmentByTag("luckypan")).getView();
        // the screen draws the wheel before one can tap it (Robolectric draws nothing by itself)
        wheel.findViewById(R.id.id_luckypan).draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        // One draw, then start: the balance text falls from 60 to 50, so a draw costs 10.
        wheel.findViewById(R.id.ll_lucky_pan_draw_one).performClick();
        wheel.findViewById(R.id.id_start_btn).performClick();
        waitUntil(() -> texts(wheel).contains("钻石余额：50"));
        // Thirty seconds of looper time let the wheel's timed steps finish before the result
        // dialog is expected; the server balance also reads 50.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_lucky_result_tip) != null);
        assertEquals(50, diamonds(me));
        String won = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_lucky_result_list_name)).getText().toString();
        // The prize reads as one of three gift names with a count. The win-records screen opened
        // from the wheel must list that same text.
        assertTrue(won, won.matches("(玫瑰|棒棒糖|跑车)x\\d+"));
        wheel.findViewById(R.id.tv_luckypan_record).performClick();
        Activity wins = follow(room);
        waitUntil(() -> shown(wins).contains(won));
    }

    @Test
    public void aPickedMusicPlaysThroughTheAudioEngineAndStops() throws Exception {
        Activity room = roomWithGuestOnSeat("音乐房");
        client[0].logout(null);
        List<Boolean> playing = new ArrayList<>();
        // The proxy listener records the flag of each onAudioMixingStateChanged call. equals
        // answers by identity and hashCode with 0 so these Object calls work on the proxy; every
        // other call returns null.
        ChatRoomManager.instance(app()).setListener((ChatRoomEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ChatRoomEventListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onAudioMixingStateChanged")) playing.add((Boolean) args[0]);
                    if (method.getName().equals("equals")) return proxy == args[0];
                    return method.getName().equals("hashCode") ? 0 : null;
                }));
        click(room, R.id.iv_room_details_music);
        // The music icon starts the music screen for a result. That intent is launched by hand,
        // and after a track is tapped the screen finishes and its result is handed back to the
        // room, as the system would.
        ShadowActivity.IntentForResult open = shadowOf(room).getNextStartedActivityForResult();
        Activity music = launch(SocialRoomMusicActivity.class, open.intent);
        waitUntil(() -> !views(music.getWindow().getDecorView(), ListView.class).isEmpty()
                && views(music.getWindow().getDecorView(), ListView.class).get(0).getChildCount() > 0);
        ListView list = views(music.getWindow().getDecorView(), ListView.class).get(0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
        assertTrue(music.isFinishing());
        shadowOf(room).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(music).getResultIntent());
        idle();
        // Playing the picked track reports one true. Reopening the music screen and tapping its
        // switch adds false, so the music stopped.
        assertEquals(Collections.singletonList(true), playing);
        click(launch(SocialRoomMusicActivity.class, open.intent), R.id.tv_music_open);
        assertEquals(Arrays.asList(true, false), playing);
    }

    @Test
    public void theRoomMenuCollectsTheRoomAndLeavesIt() throws Exception {
        Activity room = roomWithGuestOnSeat("菜单房");
        client[0].logout(null);
        roomMenu(room, "收藏房间");
        assertEquals("收藏成功", waitForToast());
        assertEquals("1", roomInfo(me, roomId).get("isCollect").getAsString());
        // Each round opens the room menu, checks whether it offers "取消收藏", and dismisses it, until
        // the collected state shows in the menu.
        waitUntil(() -> {
            click(room, R.id.iv_room_set_choice);
            boolean shows = texts(popup().getContentView()).contains("取消收藏");
            popup().dismiss();
            return shows;
        });
        // Leaving finishes the room screen, and the backend's room info for the owner then answers
        // 101.
        roomMenu(room, "退出房间");
        assertTrue(room.isFinishing());
        waitUntil(() -> code(call(me, "userroominfo", "userID", id(me))) == 101);
    }
}
