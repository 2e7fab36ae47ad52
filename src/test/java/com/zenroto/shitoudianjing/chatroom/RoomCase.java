package com.zenroto.shitoudianjing.chatroom;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenroto.shitoudianjing.social.SocialCase;

import java.util.Collections;

import io.agora.rtm.RtmAttribute;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;

/** Room tests: users with diamonds bought through the wallet, and their balances and backpacks. */
public abstract class RoomCase extends SocialCase {

    /** Buys diamond recharge option optionId ("5" = 60, "6" = 300) and has it paid. */
    protected void topUp(JsonObject u, String optionId) {
        paidTopUp(u.get("accessToken").getAsString(), id(u), optionId);
    }

    protected long diamonds(JsonObject u) {
        return call(u, "userwallet", "userID", id(u)).getAsJsonObject("result").get("userDiamondsFees").getAsLong();
    }

    /** How many of the gift the user's backpack holds ("0" none). */
    protected String backpack(JsonObject u, String giftId) {
        JsonObject r = call(u, "usergiftbacklist", "userID", id(u), "page", "1", "pageSize", "100");
        if (r.get("code").getAsInt() != 100) return "0";
        for (JsonElement g : r.getAsJsonArray("result")) {
            if (giftId.equals(g.getAsJsonObject().get("giftID").getAsString())) return g.getAsJsonObject().get("giftCount").getAsString();
        }
        return "0";
    }

    /** A second user in the room's signalling channel (listened to when listener is given), with a profile the room can show. */
    protected RtmChannel guestChannel(JsonObject guest, String roomId, RtmClient[] client, RtmChannelListener listener) throws Exception {
        client[0] = RtmClient.createInstance(app(), "app", new RtmClientListener() {
        });
        client[0].login(null, id(guest), null);
        client[0].addOrUpdateLocalUserAttributes(Collections.singletonList(new RtmAttribute("member",
                "{\"userId\":\"" + id(guest) + "\",\"name\":\"" + guest.get("nickName").getAsString() + "\",\"gradeName\":\"\"}")), null);
        RtmChannel channel = client[0].createChannel(roomId, listener);
        channel.join(null);
        return channel;
    }

    protected RtmChannel guestChannel(JsonObject guest, String roomId, RtmClient[] client) throws Exception {
        return guestChannel(guest, roomId, client, null);
    }

    protected static void send(RtmChannel channel, RtmClient client, String cmd, String data) {
        JsonObject o = new JsonObject();
        o.addProperty("cmd", cmd);
        o.addProperty("data", data);
        channel.sendMessage(client.createMessage(o.toString()), null);
    }
}
