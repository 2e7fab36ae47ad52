package com.zenroto.shitoudianjing.chatroom;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules the room's gifts, lucky draw, red envelopes, music permission and user card rest on. */
public class RoomRulesTest extends RoomCase {

    @Test
    public void giftsToSeveralUsersCostTheirTotalAndBackpackGiftsLeaveTheBackpack() throws Exception {
        JsonObject me = user("送礼");
        String roomId = room(me, "礼物房");
        JsonObject a = user("甲"), b = user("乙");
        topUp(me, "5"); // 60 diamonds
        assertEquals("不能给自己送礼物", call(me, "usergiftgiving", "userID", id(me), "pUserID", id(me), "giftID", "2",
                "giftNum", "1", "sourceType", "1", "roomID", roomId, "giftSourceType", "1").get("msg").getAsString());
        assertEquals(-1, code(call(me, "usergiftgiving", "userID", id(me), "pUserID", id(a), "giftID", "2",
                "giftNum", "0", "sourceType", "1", "roomID", roomId, "giftSourceType", "1")));
        // 2 receivers x 3 lollipops x 10 = 60: exactly the balance; one more rose is refused
        assertEquals(100, code(call(me, "usergiftgiving", "userID", id(me), "pUserID", id(a) + "," + id(b), "giftID", "2",
                "giftNum", "3", "sourceType", "1", "roomID", roomId, "giftSourceType", "1")));
        assertEquals("钻石余额不足", call(me, "usergiftgiving", "userID", id(me), "pUserID", id(a), "giftID", "1",
                "giftNum", "1", "sourceType", "1", "roomID", roomId, "giftSourceType", "1").get("msg").getAsString());
        assertEquals(0, diamonds(me));
        assertEquals(30, diamonds(a));
        assertEquals("60", roomInfo(me, roomId).get("totalGiftNum").getAsString());
        assertEquals("30", call(me, "userdata", "userID", id(me), "puserID", id(b)).getAsJsonObject("result").get("charmValue").getAsString());

        // a's backpack holds 3 lollipops now: 2 go to b, 2 more are refused
        assertEquals(100, code(call(a, "editusergiftbackinfo", "backID", "2", "puserIDStr", id(b), "number", "2", "roomID", roomId)));
        assertEquals("背包礼物数量不足", call(a, "usergiftgiving", "userID", id(a), "pUserID", id(b), "giftID", "2",
                "giftNum", "2", "sourceType", "1", "roomID", roomId, "giftSourceType", "2").get("msg").getAsString());
        assertEquals(30, diamonds(a));
        assertEquals("1", backpack(a, "2"));
        assertEquals("5", backpack(b, "2"));
        assertEquals("80", roomInfo(me, roomId).get("totalGiftNum").getAsString());
    }

    @Test
    public void drawsCostTheirPriceFillTheBackpackAndAreRecorded() throws Exception {
        JsonObject me = user("抽奖");
        topUp(me, "6"); // 300 diamonds
        JsonObject info = call(me, "lotterydrawinfo", "userID", id(me)).getAsJsonObject("result");
        assertEquals(6, info.getAsJsonArray("lotteryDrawSetList").size());
        assertEquals("抽奖价格已变化，请刷新", call(me, "addlotterydrawrecordasync", "userID", id(me), "changeType", "1", "diamonds", "1").get("msg").getAsString());
        JsonObject ten = call(me, "addlotterydrawrecordasync", "userID", id(me), "changeType", "10", "diamonds", "90").getAsJsonObject("result");
        call(me, "addlotterydrawrecordasync", "userID", id(me), "changeType", "10", "diamonds", "90");
        call(me, "addlotterydrawrecordasync", "userID", id(me), "changeType", "10", "diamonds", "90");
        assertEquals("30", String.valueOf(diamonds(me)));
        assertEquals("钻石余额不足", call(me, "addlotterydrawrecordasync", "userID", id(me), "changeType", "10", "diamonds", "90").get("msg").getAsString());
        assertEquals("210", ten.get("userDiamondsFees").getAsString());
        int draws = 0;
        for (JsonElement w : ten.getAsJsonArray("giftList")) draws += w.getAsJsonObject().get("giftCount").getAsInt();
        assertEquals(10, draws);
        assertEquals(30, call(me, "lotterydrawrecordlist", "userID", id(me), "page", "1", "pageSize", "100").getAsJsonArray("result").size());
        String desc = call(me, "lotterydrawinfo", "userID", id(me)).getAsJsonObject("result")
                .getAsJsonArray("lotteryDrawRecordList").get(0).getAsJsonObject().get("drawDesc").getAsString();
        assertTrue(desc, desc.startsWith("抽奖") && desc.contains("抽奖获得"));
        assertEquals(100, code(call(me, "usergiftbacklist", "userID", id(me), "page", "1", "pageSize", "100")));
    }

    @Test
    public void redEnvelopesSplitTheirDiamondsOncePerUserAndHoldThemUntilTaken() throws Exception {
        JsonObject me = user("发红包");
        String roomId = room(me, "红包房");
        JsonObject a = user("甲"), b = user("乙"), c = user("丙"), outsider = user("外人");
        join(a, roomId);
        join(b, roomId);
        join(c, roomId);
        topUp(me, "5");
        assertEquals("红包个数不能大于钻石数", call(me, "addredpackagesendinfo", "userID", id(me), "roomID", roomId, "redNum", "5",
                "totalDiamondsNum", "4", "isExclusive", "0", "userIDStr", id(a)).get("msg").getAsString());
        String red = call(me, "addredpackagesendinfo", "userID", id(me), "roomID", roomId, "redNum", "2",
                "totalDiamondsNum", "50", "isExclusive", "0", "userIDStr", id(a)).getAsJsonObject("result").get("redID").getAsString();
        // 50 of 60 are held by the open envelope
        assertEquals("10", call(me, "redpackagemodel", "userID", id(me), "roomID", roomId).getAsJsonObject("result").get("userDiamondsFees").getAsString());
        assertEquals("钻石余额不足", call(me, "addredpackagesendinfo", "userID", id(me), "roomID", roomId, "redNum", "1",
                "totalDiamondsNum", "11", "isExclusive", "0", "userIDStr", id(a)).get("msg").getAsString());
        assertEquals("不能领取自己的红包", call(me, "redpackageeditbreak", "userID", id(me), "redID", red).get("msg").getAsString());
        assertEquals("您不在该房间中", call(outsider, "redpackageeditbreak", "userID", id(outsider), "redID", red).get("msg").getAsString());
        long first = Long.parseLong(call(a, "redpackageeditbreak", "userID", id(a), "redID", red).get("result").getAsString());
        assertEquals("您已领取过该红包", call(a, "redpackageeditbreak", "userID", id(a), "redID", red).get("msg").getAsString());
        long second = Long.parseLong(call(b, "redpackageeditbreak", "userID", id(b), "redID", red).get("result").getAsString());
        assertTrue(first >= 1 && second >= 1);
        assertEquals(50, first + second);
        assertEquals(-1, code(call(c, "redpackageeditbreak", "userID", id(c), "redID", red)));
        assertEquals(10, diamonds(me));
        assertEquals(first, diamonds(a));

        String only = call(me, "addredpackagesendinfo", "userID", id(me), "roomID", roomId, "redNum", "1",
                "totalDiamondsNum", "10", "isExclusive", "1", "userIDStr", id(c)).getAsJsonObject("result").get("redID").getAsString();
        assertEquals("这是专属红包", call(b, "redpackageeditbreak", "userID", id(b), "redID", only).get("msg").getAsString());
        assertEquals("10", call(c, "redpackageeditbreak", "userID", id(c), "redID", only).get("result").getAsString());
        assertEquals(100, code(call(c, "redpackagelist", "userID", id(c), "page", "1", "pageSize", "10")));
    }

    @Test
    public void onlyTheOwnerOrAManagerGivesMusicPermissionAndTheCardShowsFollowing() throws Exception {
        JsonObject me = user("房主");
        String roomId = room(me, "音乐房");
        JsonObject a = user("甲"), b = user("乙");
        join(a, roomId);
        assertEquals("无权操作", call(a, "roommembersetmusic", "userID", id(a), "roomID", roomId, "puserID", id(a), "changeType", "1").get("msg").getAsString());
        assertEquals("该用户不在房间中", call(me, "roommembersetmusic", "userID", id(me), "roomID", roomId, "puserID", id(b), "changeType", "1").get("msg").getAsString());
        assertEquals(100, code(call(me, "roommembersetmusic", "userID", id(me), "roomID", roomId, "puserID", id(a), "changeType", "1")));
        assertEquals(-1, code(call(me, "roommembersetmusic", "userID", id(me), "roomID", roomId, "puserID", id(a), "changeType", "1")));
        assertEquals(100, code(call(me, "roommembersetmusic", "userID", id(me), "roomID", roomId, "puserID", id(a), "changeType", "2")));

        assertEquals("0", call(me, "userdata", "userID", id(me), "puserID", id(a)).getAsJsonObject("result").get("isFollow").getAsString());
        call(me, "editmsguserrelation", "aUserID", id(me), "pUserID", id(a), "changeType", "1");
        JsonObject card = call(me, "userdata", "userID", id(me), "puserID", id(a)).getAsJsonObject("result");
        assertEquals("1", card.get("isFollow").getAsString());
        assertEquals("甲", card.get("nickName").getAsString());
        assertEquals("用户不存在", call(me, "userdata", "userID", id(me), "puserID", "1").get("msg").getAsString());
    }
}
