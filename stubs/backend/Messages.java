// Stand-in for the app's backend, written from the app's calls: the message area. Follows, fans and
// friends (mutual follows), user search, the relation between two users (with the voice-call price
// and the caller's paid talk time), blacklist, remarks, system messages and their read state, unread
// counts and call records. Everything is kept in memory.
package backend;

import backend.Accounts.User;
import backend.BackendServer.Call;
import backend.BackendServer.Reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Messages {

    /** What user a holds about user p. */
    private static final class Relation {
        boolean follow, black;
        String remarks = "";
    }

    private static final class SystemMessage {
        String infoID, userID, type, title, content, infoUrl, addTime, isRead = "0";
    }

    private final BackendServer server;
    private final Map<String, Map<String, Relation>> relations = new HashMap<>(); // a -> p -> relation
    private final Map<String, SystemMessage> systemMessages = new LinkedHashMap<>();
    private final List<JsonObject> callRecords = new ArrayList<>();
    private int nextInfoId = 1, nextRecordId = 1;

    Messages(BackendServer server) {
        this.server = server;
    }

    void register(BackendServer s) {
        s.route("userrelation", this::userRelation);
        s.route("editmsguserrelation", this::editRelation);
        s.route("userfriendslist", this::friends);
        s.route("followlist", c -> relationList(c, true));
        s.route("fanslist", c -> relationList(c, false));
        s.route("searchuserlist", this::search);
        s.route("userblacklist", this::blackList);
        s.route("useraddressinfomodelasync", this::chatSetting);
        s.route("editremark", this::editRemark);
        s.route("systemlist", this::systemList);
        s.route("editsystemread", this::systemRead);
        s.route("delsinglesystemusermsg", this::systemDelete);
        s.route("emptysystemusermsg", this::systemClear);
        s.route("userunreadcount", this::unreadCount);
        s.route("callrecordinfoadd", this::callRecord);
    }

    // ---- used by the server (tests) and other handlers ----

    /** Sets a user's voice-call switch and price (gold per minute) and their gold balance. */
    void setVoice(String userId, boolean open, int price, int gold) {
        JsonObject v = server.skills.voiceSetting(userId);
        v.addProperty("isOpen", open ? "1" : "0");
        v.addProperty("voiceChargeGoldNum", String.valueOf(price));
        long now = server.wallet.balance(userId, Wallet.GOLD);
        server.wallet.change(userId, Wallet.GOLD, "1", gold >= now, Math.abs(gold - now), "充值金币");
    }

    /** Adds a system message for a user (as the platform does on events); returns its infoID. */
    String addSystemMessage(String userId, String type, String title, String content, String infoUrl) {
        SystemMessage m = new SystemMessage();
        m.infoID = String.valueOf(nextInfoId++);
        m.userID = userId;
        m.type = type;
        m.title = title;
        m.content = content;
        m.infoUrl = infoUrl == null ? "" : infoUrl;
        m.addTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        systemMessages.put(m.infoID, m);
        return m.infoID;
    }

    List<JsonObject> callRecords() {
        return new ArrayList<>(callRecords);
    }

    // ---- helpers ----

    private int price(String userId) {
        return Integer.parseInt(Home.str(server.skills.voiceSetting(userId), "voiceChargeGoldNum"));
    }

    private Relation rel(String a, String p) {
        return relations.computeIfAbsent(a, k -> new HashMap<>()).computeIfAbsent(p, k -> new Relation());
    }

    boolean follows(String a, String p) {
        Map<String, Relation> m = relations.get(a);
        Relation r = m == null ? null : m.get(p);
        return r != null && r.follow;
    }

    private boolean blacked(String a, String p) {
        Map<String, Relation> m = relations.get(a);
        Relation r = m == null ? null : m.get(p);
        return r != null && r.black;
    }

    /**
     * isFollow as the relation screens read it (a's view of p): "2" p is blacklisted by a, "3" both
     * follow each other, "0" a follows p, "1" a does not follow p.
     */
    private String isFollow(String a, String p) {
        if (blacked(a, p)) return "2";
        if (follows(a, p)) return follows(p, a) ? "3" : "0";
        return "1";
    }

    /** The index letter of a name: its first letter A-Z, else "#". */
    private static String spell(String name) {
        char c = name == null || name.isEmpty() ? '#' : Character.toUpperCase(name.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    /** The MsgUserRelation fields of user p seen by a. */
    private JsonObject person(String a, User p) {
        JsonObject o = new JsonObject();
        Relation r = rel(a, p.userID);
        o.addProperty("userID", p.userID);
        o.addProperty("pUserID", p.userID);
        o.addProperty("aUserID", a);
        o.addProperty("nickName", p.nickName);
        o.addProperty("headImg", p.headImg);
        o.addProperty("sex", p.sex == null ? "" : p.sex);
        o.addProperty("age", "");
        o.addProperty("accountID", p.accountID);
        o.addProperty("personalAutograph", p.personalAutograph);
        o.addProperty("isBeautiful", "0");
        o.addProperty("isFollow", isFollow(a, p.userID));
        o.addProperty("isBlack", r.black ? "1" : "0");
        o.addProperty("remarks", r.remarks);
        o.addProperty("remarksSpell", spell(r.remarks.isEmpty() ? p.nickName : r.remarks));
        return o;
    }

    /** The caller, who must be the user named by the given parameter. */
    private String me(Call c, String... names) {
        String me = c.userId();
        String id = c.get(names);
        return id.isEmpty() || me.equals(id) ? me : null;
    }

    // ---- relations ----

    /** userrelation(userID, reciveUserID) -> MsgUserRelation with isFollow, isOpen, voiceChargeGoldNum, leftTime (minutes). */
    private Reply userRelation(Call c) {
        String me = me(c, "userID");
        if (me == null) return Reply.fail("无权操作");
        User p = server.accounts.user(c.get("reciveUserID"));
        if (p == null) return Reply.fail("用户不存在");
        JsonObject o = person(me, p);
        int price = price(p.userID);
        long gold = server.wallet.balance(me, Wallet.GOLD);
        o.addProperty("isOpen", Home.str(server.skills.voiceSetting(p.userID), "isOpen"));
        o.addProperty("voiceChargeGoldNum", String.valueOf(price));
        o.addProperty("userGoldFees", String.valueOf(gold));
        o.addProperty("leftTime", String.valueOf(price == 0 ? -1 : gold / price));
        return Reply.ok("获取成功", o);
    }

    /**
     * editmsguserrelation(aUserID, pUserID, changeType 1 follow | 2 unfollow | 3 blacklist | 4 remove
     * from blacklist) -> {relation: the new isFollow}. A change that is already in place answers 101.
     */
    private Reply editRelation(Call c) {
        String me = me(c, "aUserID");
        if (me == null) return Reply.fail("无权操作");
        User p = server.accounts.user(c.get("pUserID"));
        if (p == null) return Reply.fail("用户不存在");
        if (p.userID.equals(me)) return Reply.fail("不能对自己操作");
        Relation r = rel(me, p.userID);
        String msg;
        switch (c.get("changeType")) {
            case "1":
                if (blacked(p.userID, me)) return Reply.fail("对方已将你拉黑，无法关注");
                if (r.follow) return Reply.envelope(200, 101, "已关注该用户", null);
                r.follow = true;
                r.black = false;
                User self = server.accounts.user(me);
                addSystemMessage(p.userID, "6", "新的粉丝", (self.nickName.isEmpty() ? self.accountID : self.nickName) + " 关注了你", "");
                msg = "关注成功";
                break;
            case "2":
                if (!r.follow) return Reply.envelope(200, 101, "未关注该用户", null);
                r.follow = false;
                msg = "已取消关注";
                break;
            case "3":
                if (r.black) return Reply.envelope(200, 101, "已在黑名单中", null);
                r.black = true;
                r.follow = false;
                msg = "已加入黑名单";
                break;
            case "4":
                if (!r.black) return Reply.envelope(200, 101, "该用户不在黑名单中", null);
                r.black = false;
                msg = "已移出黑名单";
                break;
            default:
                return Reply.fail("操作类型错误");
        }
        JsonObject o = new JsonObject();
        o.addProperty("relation", isFollow(me, p.userID));
        return Reply.ok(msg, o);
    }

    /** userfriendslist(userID) -> {friendList: users who follow each other with the caller}; 101 when none. */
    private Reply friends(Call c) {
        String me = me(c, "userID");
        if (me == null) return Reply.fail("无权操作");
        JsonArray list = new JsonArray();
        for (User u : server.accounts.users.values()) {
            if (!u.userID.equals(me) && follows(me, u.userID) && follows(u.userID, me) && !blacked(me, u.userID)) list.add(person(me, u));
        }
        if (list.size() == 0) return Reply.envelope(200, 101, "暂无好友", null);
        JsonObject o = new JsonObject();
        o.add("friendList", list);
        return Reply.ok("获取成功", o);
    }

    /** followlist / fanslist(userID, page, pageSize): whom the user follows / who follows the user. */
    private Reply relationList(Call c, boolean following) {
        String me = me(c, "userID");
        if (me == null) return Reply.fail("无权操作");
        List<JsonObject> out = new ArrayList<>();
        for (User u : server.accounts.users.values()) {
            if (u.userID.equals(me)) continue;
            if (following ? follows(me, u.userID) : follows(u.userID, me)) out.add(person(me, u));
        }
        return Reply.list(c.page(out));
    }

    /**
     * searchuserlist(userID, searchContent, page, pageSize): users whose nickname contains the words
     * or whose account id is them. Here isFollow is "0" when the caller does not follow the user yet
     * (the search rows offer "follow" then) and "1" when they do.
     */
    private Reply search(Call c) {
        String me = me(c, "userID");
        if (me == null) return Reply.fail("无权操作");
        String words = c.get("searchContent").trim();
        List<JsonObject> out = new ArrayList<>();
        if (!words.isEmpty()) {
            for (User u : server.accounts.users.values()) {
                if (!u.nickName.contains(words) && !words.equals(u.accountID)) continue;
                if (blacked(u.userID, me)) continue;
                JsonObject o = person(me, u);
                o.addProperty("isFollow", follows(me, u.userID) ? "1" : "0");
                out.add(o);
            }
        }
        return Reply.list(c.page(out));
    }

    /** userblacklist(userID, page, pageSize): the users the caller has blacklisted. */
    private Reply blackList(Call c) {
        String me = me(c, "userID");
        if (me == null) return Reply.fail("无权操作");
        List<JsonObject> out = new ArrayList<>();
        for (User u : server.accounts.users.values()) if (blacked(me, u.userID)) out.add(person(me, u));
        return Reply.list(c.page(out));
    }

    // ---- chat settings ----

    /** useraddressinfomodelasync(aUserID, pUserID) -> UserInfo with remarks and isBlack; 101 for no such user. */
    private Reply chatSetting(Call c) {
        String me = me(c, "aUserID");
        if (me == null) return Reply.fail("无权操作");
        User p = server.accounts.user(c.get("pUserID"));
        if (p == null) return Reply.envelope(200, 101, "用户不存在", null);
        JsonObject o = server.accounts.userJson(p);
        Relation r = rel(me, p.userID);
        o.addProperty("remarks", r.remarks);
        o.addProperty("isBlack", r.black ? "1" : "0");
        return Reply.ok("获取成功", o);
    }

    /** editremark(aUserID, pUserID, remarks): 1 to 16 characters. */
    private Reply editRemark(Call c) {
        String me = me(c, "aUserID");
        if (me == null) return Reply.fail("无权操作");
        User p = server.accounts.user(c.get("pUserID"));
        if (p == null) return Reply.fail("用户不存在");
        String remarks = c.get("remarks").trim();
        if (remarks.isEmpty()) return Reply.fail("请输入备注");
        if (remarks.length() > 16) return Reply.fail("备注不能超过16个字");
        rel(me, p.userID).remarks = remarks;
        JsonObject o = server.accounts.userJson(p);
        o.addProperty("remarks", remarks);
        return Reply.ok("修改成功", o);
    }

    // ---- system messages ----

    private SystemMessage ownMessage(Call c, String me) {
        SystemMessage m = systemMessages.get(c.get("info_id"));
        return m == null || !m.userID.equals(me) ? null : m;
    }

    /** systemlist(user_id, page_size, page, mark) -> [SystemUserInfo], newest first. */
    private Reply systemList(Call c) {
        String me = me(c, "user_id");
        if (me == null) return Reply.fail("无权操作");
        List<JsonObject> out = new ArrayList<>();
        for (SystemMessage m : systemMessages.values()) {
            if (!m.userID.equals(me)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("infoID", m.infoID);
            o.addProperty("isRead", m.isRead);
            o.addProperty("type", m.type);
            o.addProperty("title", m.title);
            o.addProperty("content", m.content);
            o.addProperty("infoUrl", m.infoUrl);
            o.addProperty("addTime", m.addTime);
            out.add(0, o);
        }
        return Reply.list(c.page(out));
    }

    /** editsystemread(user_id, info_id): marks one message read. */
    private Reply systemRead(Call c) {
        String me = me(c, "user_id");
        if (me == null) return Reply.fail("无权操作");
        SystemMessage m = ownMessage(c, me);
        if (m == null) return Reply.fail("消息不存在");
        m.isRead = "1";
        return Reply.ok("操作成功", null);
    }

    /** delsinglesystemusermsg(info_id, user_id). */
    private Reply systemDelete(Call c) {
        String me = me(c, "user_id");
        if (me == null) return Reply.fail("无权操作");
        SystemMessage m = ownMessage(c, me);
        if (m == null) return Reply.fail("消息不存在");
        systemMessages.remove(m.infoID);
        return Reply.ok("删除成功", null);
    }

    /** emptysystemusermsg(user_id): deletes all of the user's system messages. */
    private Reply systemClear(Call c) {
        String me = me(c, "user_id");
        if (me == null) return Reply.fail("无权操作");
        systemMessages.values().removeIf(m -> m.userID.equals(me));
        return Reply.ok("清空成功", null);
    }

    /** userunreadcount(userID) -> {unreadCount: unread system messages}. */
    private Reply unreadCount(Call c) {
        String me = me(c, "userID");
        if (me == null) return Reply.fail("无权操作");
        int n = 0;
        for (SystemMessage m : systemMessages.values()) if (m.userID.equals(me) && "0".equals(m.isRead)) n++;
        JsonObject o = new JsonObject();
        o.addProperty("unreadCount", String.valueOf(n));
        return Reply.ok("获取成功", o);
    }

    // ---- calls ----

    /** callrecordinfoadd(userID, reciveUserID, callID 1 connected | 2 failed | 3 no answer) -> CallRecordInfo. */
    private Reply callRecord(Call c) {
        String me = me(c, "userID");
        if (me == null) return Reply.fail("无权操作");
        User p = server.accounts.user(c.get("reciveUserID"));
        if (p == null) return Reply.fail("用户不存在");
        String state = c.get("callID");
        if (!"1".equals(state) && !"2".equals(state) && !"3".equals(state)) return Reply.fail("通话状态错误");
        JsonObject o = new JsonObject();
        o.addProperty("recordID", String.valueOf(nextRecordId++));
        o.addProperty("userID", me);
        o.addProperty("reciveUserID", p.userID);
        o.addProperty("callID", state);
        o.addProperty("voiceUnitNum", String.valueOf(price(p.userID)));
        o.addProperty("addTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        callRecords.add(o);
        return Reply.ok("添加成功", o);
    }
}
