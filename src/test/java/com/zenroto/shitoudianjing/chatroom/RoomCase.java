package com.zenroto.shitoudianjing.chatroom;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenroto.shitoudianjing.social.SocialCase;

import billing.PaySwitch;
import billing.PayStandIn;

/** Room tests: users with diamonds bought through the wallet, and their balances and backpacks. */
public abstract class RoomCase extends SocialCase {

    /** Buys diamond recharge option optionId ("5" = 60, "6" = 300) and has it paid. */
    protected void topUp(JsonObject u, String optionId) {
        JsonObject order = call(u, "userrecharge", "userID", id(u), "rechargeSetID", optionId, "phoneType", "1").getAsJsonObject("result");
        JsonObject pay = call(u, "hybridpaycashier", "order_sn", order.get("rechargeSN").getAsString(),
                "pay_type", "2", "pay_mark", "1", "signData", "x", "pay_amount", order.get("payAmount").getAsString());
        PaySwitch.paid(true);
        try {
            PayStandIn.pay("alipay", pay.getAsJsonObject("result").get("alipay_result").getAsString());
        } finally {
            PaySwitch.paid(false);
        }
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
}
