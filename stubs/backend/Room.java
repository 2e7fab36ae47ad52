// Stand-in for the app's backend, written from the app's calls: what happens inside a voice room.
// Gifts (from the diamond balance or the backpack), the lucky draw, red envelopes, the music
// permission of members and the user card. Balances, backpacks and red-envelope records stay in
// Wallet; gift value given in a room and draw wins stay in Social. Kept here: the open red
// envelopes and who may play music in a room.
package backend;

import backend.BackendServer.Call;
import backend.BackendServer.Reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

final class Room {

    /** Diamonds one draw and ten draws cost. */
    static final long DRAW_ONE = 10, DRAW_TEN = 90;
    /** The wheel's sectors: {setID, giftID, count, weight}; a win puts the gifts into the backpack. */
    private static final String[][] DRAW_SETS = {
            {"1", "1", "1", "40"}, {"2", "1", "5", "25"}, {"3", "2", "1", "20"},
            {"4", "1", "10", "8"}, {"5", "2", "3", "5"}, {"6", "3", "1", "2"}};

    /** One red envelope: its parts not yet taken, newest last. */
    private static final class Envelope {
        String id, sender, roomId;
        boolean exclusive;
        final Set<String> allowed = new HashSet<>();
        final List<Long> parts = new ArrayList<>();
        final Set<String> takers = new HashSet<>();
    }

    private final BackendServer server;
    private final Random random = new SecureRandom();
    private final Map<String, Envelope> envelopes = new LinkedHashMap<>();
    /** roomID -> members the owner or a manager allowed to play music. */
    private final Map<String, Set<String>> musicAllowed = new HashMap<>();
    private int nextEnvelope = 1;

    Room(BackendServer server) {
        this.server = server;
    }

    void register(BackendServer s) {
        s.route("giftinfolist", this::giftList);
        s.route("usergiftgiving", this::giveGift);
        s.route("editusergiftbackinfo", this::giveFromBackpack);
        s.route("lotterydrawinfo", this::drawInfo);
        s.route("addlotterydrawrecordasync", this::draw);
        s.route("redpackagemodel", this::envelopeModel);
        s.route("addredpackagesendinfo", this::sendEnvelope);
        s.route("redpackageeditbreak", this::takeEnvelope);
        s.route("roommembersetmusic", this::setMusic);
        s.route("userdata", this::userCard);
    }

    // ---- gifts ----

    private JsonObject gift(String id) {
        for (JsonElement e : server.seed.getAsJsonArray("gifts")) {
            if (!id.isEmpty() && id.equals(Home.str(e.getAsJsonObject(), "giftID"))) return e.getAsJsonObject();
        }
        return null;
    }

    /** giftinfolist(userID, giftType "0" all / "1" gifts / "2" magic) -> RoomInfo {giftList}. */
    private Reply giftList(Call c) {
        c.userId();
        String type = c.get("giftType");
        JsonArray list = new JsonArray();
        for (JsonElement e : server.seed.getAsJsonArray("gifts")) {
            if ("0".equals(type) || type.isEmpty() || type.equals(Home.str(e.getAsJsonObject(), "giftType"))) list.add(e.deepCopy());
        }
        if (list.size() == 0) return Reply.envelope(200, 101, "暂无数据", null);
        JsonObject o = new JsonObject();
        o.add("giftList", list);
        return Reply.ok("获取成功", o);
    }

    /** The receivers of a csv, or an error message. */
    private Object receivers(String me, String csv) {
        Set<String> to = new LinkedHashSet<>();
        for (String id : csv.split(",")) {
            if (id.trim().isEmpty()) continue;
            if (server.accounts.user(id.trim()) == null) return "用户不存在";
            if (id.trim().equals(me)) return "不能给自己送礼物";
            to.add(id.trim());
        }
        if (to.isEmpty()) return "请选择送礼对象";
        return to;
    }

    private static int count(String n) {
        try {
            int v = Integer.parseInt(n.trim());
            return v > 0 && v <= 9999 ? v : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * usergiftgiving(userID, pUserID csv, giftID, giftNum, sourceType, roomID, giftSourceType "3" =
     * from the backpack, "1" and "2" bought with diamonds): every receiver gets giftNum gifts.
     */
    private Reply giveGift(Call c) {
        String me = c.userId();
        if ("3".equals(c.get("giftSourceType"))) return backpackGift(me, c.get("giftID"), c.get("pUserID"), c.get("giftNum"), c.get("roomID"));
        JsonObject g = gift(c.get("giftID"));
        if (g == null) return Reply.fail("礼物不存在");
        int n = count(c.get("giftNum"));
        if (n < 0) return Reply.fail("请选择正确的礼物数量");
        Object to = receivers(me, c.get("pUserID"));
        if (to instanceof String) return Reply.fail((String) to);
        Set<?> receivers = (Set<?>) to;
        long value = Long.parseLong(Home.str(g, "giftValue")) * n;
        if (server.wallet.balance(me, Wallet.DIAMONDS) < value * receivers.size()) return Reply.fail("钻石余额不足");
        for (Object r : receivers) server.wallet.giveGift(me, (String) r, Home.str(g, "giftID"), n);
        taking(c.get("roomID"), me, value * receivers.size());
        chatGift(me, g, receivers, n, c.get("roomID"));
        return Reply.ok("赠送成功", null);
    }

    /** A gift given outside a room reaches each receiver's private chat with the giver as an HH:Gift message. */
    private void chatGift(String me, JsonObject g, Set<?> receivers, int n, String roomId) {
        if (server.social.room(roomId) != null) return;
        JsonObject m = new JsonObject();
        m.addProperty("giftID", Integer.parseInt(Home.str(g, "giftID")));
        m.addProperty("giftName", Home.str(g, "giftName"));
        m.addProperty("giftNum", n);
        m.addProperty("giftImg", Home.str(g, "giftIcon"));
        m.addProperty("giftSvga", Home.str(g, "giftGif"));
        byte[] body = m.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
        for (Object to : receivers) io.rong.imlib.LocalServer.sendAs(me, (String) to, "HH:Gift", body);
    }

    /** editusergiftbackinfo(backID = the backpack gift's id, puserIDStr csv, number, roomID). */
    private Reply giveFromBackpack(Call c) {
        return backpackGift(c.userId(), c.get("backID"), c.get("puserIDStr"), c.get("number"), c.get("roomID"));
    }

    /** Gifts from the sender's backpack: they leave it and reach each receiver as a gift received. */
    private Reply backpackGift(String me, String giftId, String csv, String number, String roomId) {
        JsonObject g = gift(giftId);
        if (g == null) return Reply.fail("礼物不存在");
        int n = count(number);
        if (n < 0) return Reply.fail("请选择正确的礼物数量");
        Object to = receivers(me, csv);
        if (to instanceof String) return Reply.fail((String) to);
        Set<?> receivers = (Set<?>) to;
        Map<String, Integer> pack = server.wallet.purse(me).giftsReceived;
        int have = pack.getOrDefault(giftId, 0);
        if (have < n * receivers.size()) return Reply.fail("背包礼物数量不足");
        if (have == n * receivers.size()) pack.remove(giftId); else pack.put(giftId, have - n * receivers.size());
        long value = Long.parseLong(Home.str(g, "giftValue")) * n;
        for (Object r : receivers) {
            server.wallet.change((String) r, Wallet.DIAMONDS, "3", true, value, "收到" + Home.str(g, "giftName") + "x" + n);
            server.wallet.purse((String) r).giftsReceived.merge(giftId, n, Integer::sum);
        }
        taking(roomId, me, value * receivers.size());
        chatGift(me, g, receivers, n, roomId);
        return Reply.ok("赠送成功", null);
    }

    private void taking(String roomId, String userId, long value) {
        if (server.social.room(roomId) != null) server.social.addTaking(roomId, userId, value, 0);
    }

    // ---- lucky draw ----

    private JsonObject drawSet(String[] set) {
        JsonObject g = gift(set[1]);
        JsonObject o = new JsonObject();
        o.addProperty("setID", set[0]);
        o.addProperty("drawName", Home.str(g, "giftName") + "x" + set[2]);
        o.addProperty("drawImg", Home.str(g, "giftIcon"));
        return o;
    }

    /** lotterydrawinfo(userID) -> LotteryDrawInfo: balance, prices, the wheel and the latest wins of everybody. */
    private Reply drawInfo(Call c) {
        String me = c.userId();
        JsonObject o = new JsonObject();
        o.addProperty("userDiamondsFees", String.valueOf(server.wallet.balance(me, Wallet.DIAMONDS)));
        o.addProperty("drawNeedDiamonds", String.valueOf(DRAW_ONE));
        o.addProperty("manyTimesDrawNeedDiamonds", String.valueOf(DRAW_TEN));
        JsonArray sets = new JsonArray();
        for (String[] s : DRAW_SETS) sets.add(drawSet(s));
        o.add("lotteryDrawSetList", sets);
        JsonArray wins = new JsonArray();
        List<JsonObject> all = server.social.drawRecords;
        for (int i = all.size() - 1; i >= 0 && wins.size() < 20; i--) {
            JsonObject w = all.get(i).deepCopy();
            Accounts.User u = server.accounts.user(Home.str(w, "userID"));
            w.addProperty("drawDesc", (u == null ? "" : u.nickName) + "抽奖获得" + Home.str(w, "awardName"));
            wins.add(w);
        }
        o.add("lotteryDrawRecordList", wins);
        return Reply.ok("获取成功", o);
    }

    /** addlotterydrawrecordasync(userID, changeType "1" one draw / "10" ten draws, diamonds = the price). */
    private Reply draw(Call c) {
        String me = c.userId();
        String type = c.get("changeType");
        int times = "1".equals(type) ? 1 : "10".equals(type) ? 10 : 0;
        if (times == 0) return Reply.fail("参数错误");
        long price = times == 1 ? DRAW_ONE : DRAW_TEN;
        if (!String.valueOf(price).equals(c.get("diamonds").trim())) return Reply.fail("抽奖价格已变化，请刷新");
        if (!server.wallet.change(me, Wallet.DIAMONDS, "7", false, price, times == 1 ? "单抽" : "十连抽")) return Reply.fail("钻石余额不足");
        int total = 0;
        for (String[] s : DRAW_SETS) total += Integer.parseInt(s[3]);
        Map<String, Integer> won = new LinkedHashMap<>();
        for (int i = 0; i < times; i++) {
            int r = random.nextInt(total);
            for (String[] s : DRAW_SETS) {
                r -= Integer.parseInt(s[3]);
                if (r < 0) {
                    won.merge(s[0], 1, Integer::sum);
                    break;
                }
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Integer> w : won.entrySet()) {
            String[] s = DRAW_SETS[Integer.parseInt(w.getKey()) - 1];
            int gifts = Integer.parseInt(s[2]) * w.getValue();
            server.wallet.purse(me).giftsReceived.merge(s[1], gifts, Integer::sum);
            JsonObject o = drawSet(s);
            o.addProperty("giftCount", String.valueOf(w.getValue()));
            o.addProperty("awardName", Home.str(o, "drawName"));
            for (int k = 0; k < w.getValue(); k++) server.social.addDrawRecord(me, Home.str(o, "drawName"));
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("giftList", list);
        o.addProperty("userDiamondsFees", String.valueOf(server.wallet.balance(me, Wallet.DIAMONDS)));
        return Reply.ok("抽奖成功", o);
    }

    // ---- red envelopes ----

    /** Diamonds the sender's open envelopes still hold. */
    private long held(String sender) {
        long sum = 0;
        for (Envelope e : envelopes.values()) if (e.sender.equals(sender)) for (long p : e.parts) sum += p;
        return sum;
    }

    /** redpackagemodel(userID, roomID) -> RoomInfo {userDiamondsFees}: what the user may still put in envelopes. */
    private Reply envelopeModel(Call c) {
        String me = c.userId();
        JsonObject o = new JsonObject();
        o.addProperty("userDiamondsFees", String.valueOf(server.wallet.balance(me, Wallet.DIAMONDS) - held(me)));
        return Reply.ok("获取成功", o);
    }

    /** Splits total into n random parts of at least 1 each. */
    List<Long> split(long total, int n) {
        List<Long> parts = new ArrayList<>();
        long left = total;
        for (int i = n; i > 1; i--) {
            long most = Math.max(1, Math.min(left - (i - 1), 2 * left / i));
            long p = 1 + (long) (random.nextDouble() * most);
            p = Math.min(p, left - (i - 1));
            parts.add(p);
            left -= p;
        }
        parts.add(left);
        return parts;
    }

    /**
     * addredpackagesendinfo(userID, roomID, redNum, totalDiamondsNum, isExclusive "1" only the
     * listed users / "0" anybody in the room, userIDStr csv) -> RoomInfo {redID}.
     */
    private Reply sendEnvelope(Call c) {
        String me = c.userId();
        Social.Room r = server.social.room(c.get("roomID"));
        if (r == null) return Reply.fail("房间不存在");
        if (!r.members.containsKey(me)) return Reply.fail("您不在该房间中");
        int n = count(c.get("redNum"));
        long total;
        try {
            total = Long.parseLong(c.get("totalDiamondsNum").trim());
        } catch (NumberFormatException e) {
            total = -1;
        }
        if (n < 0) return Reply.fail("请输入红包个数");
        if (total < n) return Reply.fail("红包个数不能大于钻石数");
        if (server.wallet.balance(me, Wallet.DIAMONDS) - held(me) < total) return Reply.fail("钻石余额不足");
        Envelope e = new Envelope();
        e.exclusive = "1".equals(c.get("isExclusive"));
        for (String id : c.get("userIDStr").split(",")) if (!id.trim().isEmpty()) e.allowed.add(id.trim());
        if (e.exclusive && e.allowed.isEmpty()) return Reply.fail("请选择发送对象");
        e.id = String.valueOf(nextEnvelope++);
        e.sender = me;
        e.roomId = r.id();
        e.parts.addAll(split(total, n));
        envelopes.put(e.id, e);
        JsonObject o = new JsonObject();
        o.addProperty("redID", e.id);
        return Reply.ok("发送成功", o);
    }

    /** redpackageeditbreak(userID, redID) -> result: the diamonds taken. */
    private Reply takeEnvelope(Call c) {
        String me = c.userId();
        Envelope e = envelopes.get(c.get("redID"));
        if (e == null) return Reply.fail("红包不存在");
        if (e.sender.equals(me)) return Reply.fail("不能领取自己的红包");
        if (e.exclusive && !e.allowed.contains(me)) return Reply.fail("这是专属红包");
        Social.Room r = server.social.room(e.roomId);
        if (!e.exclusive && (r == null || !r.members.containsKey(me))) return Reply.fail("您不在该房间中");
        if (e.takers.contains(me)) return Reply.fail("您已领取过该红包");
        if (e.parts.isEmpty()) return Reply.fail("红包已被抢完");
        long part = e.parts.get(0);
        if (!server.wallet.redEnvelope(e.sender, me, r == null ? "" : Home.str(r.info, "roomName"), part)) return Reply.fail("红包已失效");
        e.parts.remove(0);
        e.takers.add(me);
        if (e.parts.isEmpty()) envelopes.remove(e.id);
        return Reply.envelope(200, 100, "领取成功", new com.google.gson.JsonPrimitive(String.valueOf(part)));
    }

    // ---- music and the user card ----

    /** roommembersetmusic(userID, roomID, puserID, changeType "1" allow / "2" take back): owner and managers. */
    private Reply setMusic(Call c) {
        String me = c.userId();
        Social.Room r = server.social.room(c.get("roomID"));
        if (r == null) return Reply.fail("房间不存在");
        if (!r.canManage(me)) return Reply.fail("无权操作");
        String target = c.get("puserID");
        if (!r.members.containsKey(target)) return Reply.fail("该用户不在房间中");
        Set<String> allowed = musicAllowed.computeIfAbsent(r.id(), k -> new HashSet<>());
        if ("1".equals(c.get("changeType"))) {
            if (!allowed.add(target)) return Reply.fail("该用户已可以点播");
            return Reply.ok("已允许点播", null);
        }
        if ("2".equals(c.get("changeType"))) {
            if (!allowed.remove(target)) return Reply.fail("该用户没有点播权限");
            return Reply.ok("已取消点播", null);
        }
        return Reply.fail("参数错误");
    }

    /** userdata(userID, puserID) -> UserInfo of the card: profile, charm and wealth, and whether the caller follows. */
    private Reply userCard(Call c) {
        String me = c.userId();
        Accounts.User u = server.accounts.user(c.get("puserID"));
        if (u == null) return Reply.fail("用户不存在");
        JsonObject o = new JsonObject();
        o.addProperty("userID", u.userID);
        o.addProperty("accountID", u.accountID);
        o.addProperty("nickName", u.nickName);
        o.addProperty("headImg", u.headImg);
        o.addProperty("sex", u.sex);
        o.addProperty("personalAutograph", u.personalAutograph);
        o.addProperty("charmValue", String.valueOf(server.wallet.charm(u.userID)));
        o.addProperty("consumeValue", String.valueOf(server.wallet.wealth(u.userID)));
        o.addProperty("isFollow", server.messages.follows(me, u.userID) ? "1" : "0");
        return Reply.ok("获取成功", o);
    }
}
