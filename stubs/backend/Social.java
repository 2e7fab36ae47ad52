// Stand-in for the app's backend, written from the app's calls: the room store and the social-tab
// paths (room labels, room creation and settings, members and their roles, joining and leaving,
// seats taken and left, collections, reports, music, lucky-draw records, room rankings) and the
// Agora REST kick (dev/v1/kicking-rule), which also puts the user out of the room's RTC and RTM channels.
//
// The room store is here: one Room per room (its public RoomInfo fields in Room.info, which is the
// same object Home.rooms lists; the password, members, roles, seats and gift takings beside it).
package backend;

import backend.BackendServer.Call;
import backend.BackendServer.Reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class Social {

    /** Seats in a room: 0 and 1 are the host seats, 2..9 the guest seats. */
    static final int SEATS = 10;
    static final int LABEL_EDITS = 3;

    /** One voice room. */
    static final class Room {
        /** RoomInfo fields shown in lists (no password); also held in Home.rooms. */
        final JsonObject info = new JsonObject();
        String pwd = "";
        /** Label changes left (the settings screen shows them). */
        int labelEditsLeft = LABEL_EDITS;
        final Set<String> admins = new LinkedHashSet<>();
        /** userID -> isInvisible ("1" = invisible super manager), in joining order. */
        final Map<String, String> members = new LinkedHashMap<>();
        final String[] seats = new String[SEATS];
        /** Gift value given in the room: {userID, value, time (ms)}. */
        final List<long[]> takings = new ArrayList<>();
        final List<String> takingUsers = new ArrayList<>();

        String id() {
            return Home.str(info, "roomID");
        }

        String owner() {
            return Home.str(info, "userID");
        }

        /** "0" owner, "1" manager, "2" on a host seat, "3" member. */
        String identity(String userId) {
            if (userId.equals(owner())) return "0";
            if (admins.contains(userId)) return "1";
            if (userId.equals(seats[0]) || userId.equals(seats[1])) return "2";
            return "3";
        }

        boolean canManage(String userId) {
            return userId.equals(owner()) || admins.contains(userId);
        }

        int seatOf(String userId) {
            for (int i = 0; i < SEATS; i++) if (userId.equals(seats[i])) return i;
            return -1;
        }
    }

    private final BackendServer server;
    /** roomID -> room, in creation order. */
    final Map<String, Room> rooms = new LinkedHashMap<>();
    /** userID -> roomIDs collected, newest last. */
    private final Map<String, LinkedHashSet<String>> collections = new HashMap<>();
    /** Reports received: {userID, keyID, reportTypeID, reportReason, reportClass, reportImgStr, addTime}. */
    final List<JsonObject> reports = new ArrayList<>();
    /** userID -> music the user added ("0" = the shared library from the seed). */
    final Map<String, List<JsonObject>> music = new HashMap<>();
    /** Lucky-draw wins (LotteryDrawRecord fields), newest last. */
    final List<JsonObject> drawRecords = new ArrayList<>();
    private int nextRoomId = 1001, nextRecordId = 1;

    Social(BackendServer server) {
        this.server = server;
    }

    void register(BackendServer server) {
        java.util.function.BiConsumer<String, BackendServer.Handler> s = (path, handler) -> server.route(path, c -> {
            try {
                return handler.handle(c);
            } catch (Forbidden e) {
                return Reply.fail("无权操作");
            }
        });
        s.accept("roomlabellist", this::labels);
        s.accept("addroominfo", this::createRoom);
        s.accept("roominfo", this::roomDetails);
        s.accept("roomsetinfo", this::roomSettings);
        s.accept("editroominfo", this::editRoom);
        s.accept("userroom", this::myRoom);
        s.accept("addroommemberinfo", this::join);
        s.accept("editroommemberinfo", this::leave);
        s.accept("roommemberlist", this::memberList);
        s.accept("roommembersetadmin", this::setAdmin);
        s.accept("usereditmikenum", this::seatUpOrDown);
        s.accept("editmikenum", this::acceptSeatInvite);
        s.accept("dev/v1/kicking-rule", this::kick);
        s.accept("editroomcollectinfo", this::collect);
        s.accept("roomcollectlist", this::collectedRooms);
        s.accept("reporttypelist", this::reportTypes);
        s.accept("reportrecordadd", this::report);
        s.accept("musiclist", this::musicList);
        s.accept("lotterydrawrecordlist", this::drawRecords);
        s.accept("roomrankinglist", this::ranking);
    }

    // ---- for other handlers and tests ----

    Room room(String id) {
        return rooms.get(id);
    }

    /** Records gift value given in a room by a user (for the room ranking); daysAgo shifts the time. */
    void addTaking(String roomId, String userId, long value, int daysAgo) {
        Room r = rooms.get(roomId);
        if (r == null) throw new IllegalArgumentException("no room " + roomId);
        r.takings.add(new long[]{value, System.currentTimeMillis() - daysAgo * 24L * 3600_000L});
        r.takingUsers.add(userId);
        long total = 0;
        for (long[] t : r.takings) total += t[0];
        r.info.addProperty("totalGiftNum", String.valueOf(total));
        r.info.addProperty("rankOne", rankOne(r));
    }

    /** Records a lucky-draw win of a user. */
    void addDrawRecord(String userId, String awardName) {
        JsonObject o = new JsonObject();
        o.addProperty("recordID", String.valueOf(nextRecordId++));
        o.addProperty("userID", userId);
        o.addProperty("awardName", awardName);
        o.addProperty("addTime", BackendServer.now());
        drawRecords.add(o);
    }

    // ---- labels and rooms ----

    private JsonObject label(String id) {
        for (JsonElement e : server.seed.getAsJsonArray("roomLabels")) {
            if (id.equals(Home.str(e.getAsJsonObject(), "labelID"))) return e.getAsJsonObject();
        }
        return null;
    }

    /** roomlabellist -> [RoomLabelInfo]. */
    private Reply labels(Call c) {
        c.userId();
        JsonArray out = new JsonArray();
        for (JsonElement e : server.seed.getAsJsonArray("roomLabels")) out.add(e.deepCopy());
        return Reply.list(out);
    }

    private Room ownedBy(String userId) {
        for (Room r : rooms.values()) if (userId.equals(r.owner())) return r;
        return null;
    }

    /** addroominfo(userID, roomName, labelID, roomNotice, roomCoverImg) -> RoomInfo {roomID, ...}; one room a user. */
    private Reply createRoom(Call c) {
        String me = self(c);
        String name = c.get("roomName"), notice = c.get("roomNotice"), cover = c.get("roomCoverImg");
        JsonObject label = label(c.get("labelID"));
        if (name.isEmpty()) return Reply.fail("请输入房间名称");
        if (name.length() > 20) return Reply.fail("房间名称不能超过20个字");
        if (notice.isEmpty()) return Reply.fail("请输入房间公告");
        if (notice.length() > 200) return Reply.fail("房间公告不能超过200个字");
        if (cover.isEmpty()) return Reply.fail("请上传房间封面");
        if (label == null) return Reply.fail("请选择房间标签");
        if (ownedBy(me) != null) return Reply.fail("您已创建过房间");
        Room r = new Room();
        String id = String.valueOf(nextRoomId++);
        r.info.addProperty("roomID", id);
        r.info.addProperty("roomSN", String.valueOf(Integer.parseInt(id) + 100000));
        r.info.addProperty("roomName", name);
        r.info.addProperty("roomNotice", notice);
        r.info.addProperty("roomCoverImg", cover);
        r.info.addProperty("labelID", Home.str(label, "labelID"));
        r.info.addProperty("labelName", Home.str(label, "labelName"));
        r.info.addProperty("userID", me);
        r.info.addProperty("onlineNum", "0");
        r.info.addProperty("totalGiftNum", "0");
        r.info.addProperty("isNeedInPut", "0");
        r.info.addProperty("isOpenSecond", "0");
        r.info.addProperty("rankOne", "");
        r.info.addProperty("addTime", BackendServer.now());
        rooms.put(id, r);
        server.home.rooms.add(r.info);
        // The app opens the new room at once: its owner leaves the room they were in and is in the new one.
        Room old = rooms.get(server.home.roomOfUser.get(me));
        if (old != null) drop(old, me);
        r.members.put(me, "0");
        server.home.roomOfUser.put(me, id);
        countOnline(r);
        return Reply.ok("创建成功", r.info.deepCopy());
    }

    /** roominfo(roomID, userID) -> RoomInfo with the viewer's userIdentity and isCollect. */
    private Reply roomDetails(Call c) {
        String me = c.userId();
        Room r = rooms.get(c.get("roomID"));
        if (r == null) return Reply.envelope(200, 101, "房间不存在", null);
        JsonObject o = r.info.deepCopy();
        o.addProperty("userIdentity", r.identity(me));
        o.addProperty("isCollect", collections.getOrDefault(me, new LinkedHashSet<>()).contains(r.id()) ? "1" : "0");
        o.addProperty("isSetRoomPwd", r.pwd.isEmpty() ? "0" : "1");
        return Reply.ok("获取成功", o);
    }

    /** roomsetinfo(roomID) -> RoomInfo with roomPwd, isOpenSecond, className, restEditNum (label changes left); owner and managers only. */
    private Reply roomSettings(Call c) {
        String me = c.userId();
        Room r = rooms.get(c.get("roomID"));
        if (r == null) return Reply.envelope(200, 101, "房间不存在", null);
        if (!r.canManage(me)) return Reply.fail("无权查看房间设置");
        JsonObject o = r.info.deepCopy();
        o.addProperty("roomPwd", r.pwd);
        o.addProperty("className", Home.str(r.info, "labelName"));
        o.addProperty("restEditNum", String.valueOf(r.labelEditsLeft));
        return Reply.ok("获取成功", o);
    }

    /** editroominfo(roomID, editValue, userID, mark): 1 cover, 2 labelID, 3 notice, 4 isOpenSecond, 5 password ("" removes). */
    private Reply editRoom(Call c) {
        String me = self(c);
        Room r = rooms.get(c.get("roomID"));
        if (r == null) return Reply.fail("房间不存在");
        if (!r.canManage(me)) return Reply.fail("无权修改房间设置");
        String v = c.params.fields.getOrDefault("editValue", "").trim();
        switch (c.get("mark")) {
            case "1":
                if (server.uploads.byUrl(v) == null) return Reply.fail("请上传房间封面");
                r.info.addProperty("roomCoverImg", v);
                break;
            case "2":
                JsonObject label = label(v);
                if (label == null) return Reply.fail("房间标签不存在");
                if (r.labelEditsLeft <= 0) return Reply.fail("房间分类修改次数已用完");
                r.labelEditsLeft--;
                r.info.addProperty("labelID", v);
                r.info.addProperty("labelName", Home.str(label, "labelName"));
                break;
            case "3":
                if (v.length() > 200) return Reply.fail("房间公告不能超过200个字");
                r.info.addProperty("roomNotice", v);
                break;
            case "4":
                if (!"0".equals(v) && !"1".equals(v)) return Reply.fail("参数错误");
                r.info.addProperty("isOpenSecond", v);
                break;
            case "5":
                if (!v.isEmpty() && !v.matches("\\d{4}")) return Reply.fail("请输入4位数字密码");
                r.pwd = v;
                r.info.addProperty("isNeedInPut", v.isEmpty() ? "0" : "1");
                break;
            default:
                return Reply.fail("参数错误");
        }
        return Reply.ok("修改成功", null);
    }

    /** userroom(userID) -> the RoomInfo of the room the user owns; none: 101. */
    private Reply myRoom(Call c) {
        c.userId();
        Room r = ownedBy(c.get("userID"));
        if (r == null) return Reply.envelope(200, 101, "您还没有房间", null);
        return Reply.ok("获取成功", r.info.deepCopy());
    }

    // ---- members ----

    /** addroommemberinfo(userID, roomID, isInvisible, roomPwd): the password is asked of all but owner and managers. */
    private Reply join(Call c) {
        String me = self(c);
        Room r = rooms.get(c.get("roomID"));
        if (r == null) return Reply.fail("房间不存在");
        String current = server.home.roomOfUser.get(me);
        if (current != null && !current.equals(r.id())) return Reply.fail("请先退出当前房间");
        String invisible = "1".equals(c.get("isInvisible")) ? "1" : "0";
        Accounts.User u = server.accounts.user(me);
        if ("1".equals(invisible) && !"1".equals(u.isInvisibleManager)) return Reply.fail("无权隐身进入");
        if (!r.pwd.isEmpty() && !r.canManage(me) && !"1".equals(invisible) && !r.pwd.equals(c.get("roomPwd"))) {
            return Reply.fail("房间密码错误");
        }
        r.members.put(me, invisible);
        server.home.roomOfUser.put(me, r.id());
        countOnline(r);
        return Reply.ok("进入房间成功", null);
    }

    /** editroommemberinfo(userID, roomID): leaves the room (and its seat). */
    private Reply leave(Call c) {
        String me = self(c);
        Room r = rooms.get(c.get("roomID"));
        if (r == null) return Reply.fail("房间不存在");
        if (!r.members.containsKey(me)) return Reply.fail("您不在该房间中");
        drop(r, me);
        return Reply.ok("已退出房间", null);
    }

    private void drop(Room r, String userId) {
        r.members.remove(userId);
        int seat = r.seatOf(userId);
        if (seat >= 0) r.seats[seat] = null;
        if (r.id().equals(server.home.roomOfUser.get(userId))) server.home.roomOfUser.remove(userId);
        countOnline(r);
    }

    private static void countOnline(Room r) {
        int n = 0;
        for (String invisible : r.members.values()) if (!"1".equals(invisible)) n++;
        r.info.addProperty("onlineNum", String.valueOf(n));
    }

    /** roommemberlist(roomID, userID) -> {roomMemberList: [RoomMemberInfo]}: owner, managers, then members; invisible ones left out. */
    private Reply memberList(Call c) {
        c.userId();
        Room r = rooms.get(c.get("roomID"));
        if (r == null) return Reply.fail("房间不存在");
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, String> m : r.members.entrySet()) if (!"1".equals(m.getValue())) ids.add(m.getKey());
        ids.sort((a, b) -> Integer.compare(rank(r.identity(a)), rank(r.identity(b))));
        JsonArray list = new JsonArray();
        for (String id : ids) {
            Accounts.User u = server.accounts.user(id);
            JsonObject o = new JsonObject();
            o.addProperty("userID", id);
            o.addProperty("nickName", u == null ? "" : u.nickName);
            o.addProperty("headImg", u == null ? "" : u.headImg);
            o.addProperty("sex", u == null ? "" : u.sex);
            o.addProperty("accountID", u == null ? "" : u.accountID);
            o.addProperty("isPretty", "0");
            o.addProperty("userIdentity", r.identity(id));
            list.add(o);
        }
        if (list.size() == 0) return Reply.envelope(200, 101, "暂无数据", null);
        JsonObject o = new JsonObject();
        o.add("roomMemberList", list);
        return Reply.ok("获取成功", o);
    }

    private static int rank(String identity) {
        return "0".equals(identity) ? 0 : "1".equals(identity) ? 1 : "2".equals(identity) ? 2 : 3;
    }

    /** roommembersetadmin(changeType 1 make / 2 remove, userID owner, roomID, puserID member). */
    private Reply setAdmin(Call c) {
        String me = self(c);
        Room r = rooms.get(c.get("roomID"));
        if (r == null) return Reply.fail("房间不存在");
        if (!me.equals(r.owner())) return Reply.fail("只有房主可以设置管理员");
        String target = c.get("puserID");
        if (target.equals(me) || server.accounts.user(target) == null) return Reply.fail("用户不存在");
        if ("1".equals(c.get("changeType"))) {
            if (!r.members.containsKey(target)) return Reply.fail("该用户不在房间中");
            if (!r.admins.add(target)) return Reply.fail("该用户已是管理员");
            return Reply.ok("设置管理员成功", null);
        }
        if ("2".equals(c.get("changeType"))) {
            if (!r.admins.remove(target)) return Reply.fail("该用户不是管理员");
            return Reply.ok("已取消管理员", null);
        }
        return Reply.fail("参数错误");
    }

    /**
     * usereditmikenum(userID, roomID, mikeNum, mark 1 up / 2 down): userID is the member moved; someone
     * else than the caller may be moved by the owner and managers only.
     */
    private Reply seatUpOrDown(Call c) {
        String me = c.userId();
        String target = c.get("userID");
        Room r = rooms.get(c.get("roomID"));
        if (r == null) return Reply.fail("房间不存在");
        if (!target.equals(me) && !r.canManage(me)) return Reply.fail("无权操作");
        if (!r.members.containsKey(target)) return Reply.fail("该用户不在房间中");
        int seat = c.params.getInt("mikeNum", -1);
        if ("1".equals(c.get("mark"))) {
            if (seat < 0 || seat >= SEATS) return Reply.fail("麦位不存在");
            if (r.seats[seat] != null) return Reply.fail("该麦位已有人");
            int old = r.seatOf(target);
            if (old >= 0) r.seats[old] = null;
            r.seats[seat] = target;
            return Reply.ok("上麦成功", null);
        }
        if ("2".equals(c.get("mark"))) {
            int old = r.seatOf(target);
            if (old < 0) return Reply.fail("该用户不在麦上");
            r.seats[old] = null;
            return Reply.ok("下麦成功", null);
        }
        return Reply.fail("参数错误");
    }

    /** editmikenum(userID inviter, roomID, mikeUserID invited, mikeNum, mikeType): the invited member takes the seat. */
    private Reply acceptSeatInvite(Call c) {
        String me = c.userId();
        Room r = rooms.get(c.get("roomID"));
        if (r == null) return Reply.fail("房间不存在");
        String target = c.get("mikeUserID");
        if (!target.equals(me)) return Reply.fail("无权操作");
        if (!r.members.containsKey(target)) return Reply.fail("该用户不在房间中");
        int seat = c.params.getInt("mikeNum", -1);
        if (seat < 0 || seat >= SEATS) return Reply.fail("麦位不存在");
        if (r.seats[seat] != null && !target.equals(r.seats[seat])) return Reply.fail("该麦位已有人");
        int old = r.seatOf(target);
        if (old >= 0) r.seats[old] = null;
        r.seats[seat] = target;
        return Reply.ok("上麦成功", null);
    }

    /**
     * POST dev/v1/kicking-rule {appid, cname, uid, time, privileges} (Agora's REST API, Basic auth):
     * the user leaves the room here and is put out of the room's RTC channel (reason "banned by server")
     * and its RTM channel.
     */
    private Reply kick(Call c) {
        String auth = c.authorization == null ? "" : c.authorization;
        if (!auth.startsWith("Basic ")) return Reply.raw(401, "application/json", "{\"message\":\"Invalid authorization header\"}".getBytes());
        String room = c.get("cname"), uid = c.get("uid");
        if (room.isEmpty() || uid.isEmpty()) {
            return Reply.raw(400, "application/json", "{\"message\":\"cname and uid are required\"}".getBytes());
        }
        Room r = rooms.get(room);
        if (r != null && r.members.containsKey(uid)) drop(r, uid);
        try {
            io.agora.rtc.RtcEngine.banFromChannel(room, Integer.parseInt(uid));
        } catch (NumberFormatException ignored) {
            // not an RTC uid: nobody to put out of the channel
        }
        io.agora.rtm.RtmChannel.removeMember(room, uid);
        String id = String.valueOf(nextRecordId++);
        return Reply.raw(200, "application/json", ("{\"status\":\"success\",\"id\":" + id + "}").getBytes());
    }

    // ---- collections ----

    /** editroomcollectinfo(changeType 1 collect / 2 cancel, userID, roomID). */
    private Reply collect(Call c) {
        String me = self(c);
        Room r = rooms.get(c.get("roomID"));
        if (r == null) return Reply.fail("房间不存在");
        LinkedHashSet<String> mine = collections.computeIfAbsent(me, k -> new LinkedHashSet<>());
        if ("1".equals(c.get("changeType"))) {
            if (!mine.add(r.id())) return Reply.fail("已收藏该房间");
            return Reply.ok("收藏成功", null);
        }
        if ("2".equals(c.get("changeType"))) {
            if (!mine.remove(r.id())) return Reply.fail("未收藏该房间");
            return Reply.ok("已取消收藏", null);
        }
        return Reply.fail("参数错误");
    }

    /** roomcollectlist(userID, page, pageSize) -> [RoomInfo], newest collection first. */
    private Reply collectedRooms(Call c) {
        String me = self(c);
        List<JsonObject> found = new ArrayList<>();
        for (String id : collections.getOrDefault(me, new LinkedHashSet<>())) {
            Room r = rooms.get(id);
            if (r != null) found.add(0, r.info);
        }
        return Reply.list(c.page(found));
    }

    // ---- reports ----

    private List<JsonObject> reportTypesOf(String module) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : server.seed.getAsJsonArray("reportTypes")) {
            if (module.equals(Home.str(e.getAsJsonObject(), "moduleID"))) out.add(e.getAsJsonObject());
        }
        out.sort((x, y) -> Integer.compare(num(Home.str(x, "orderWeight")), num(Home.str(y, "orderWeight"))));
        return out;
    }

    /** reporttypelist(moduleID 1 user / 2 room) -> {reportNotice, reportTypeList: [ReportTypeInfo]}. */
    private Reply reportTypes(Call c) {
        c.userId();
        String module = c.get("moduleID");
        JsonObject notices = server.seed.getAsJsonObject("reportNotices");
        if (notices == null || !notices.has(module)) return Reply.fail("举报类型不存在");
        JsonArray list = new JsonArray();
        for (JsonObject t : reportTypesOf(module)) list.add(t.deepCopy());
        JsonObject o = new JsonObject();
        o.addProperty("reportNotice", notices.get(module).getAsString());
        o.add("reportTypeList", list);
        return Reply.ok("获取成功", o);
    }

    /** reportrecordadd(userID, keyID, reportTypeID, reportReason, reportClass 1 user / 2 room, reportImgStr). */
    private Reply report(Call c) {
        String me = self(c);
        String key = c.get("keyID"), type = c.get("reportTypeID"), reason = c.get("reportReason"), cls = c.get("reportClass");
        boolean typeOk = false;
        for (JsonObject t : reportTypesOf(cls)) typeOk |= type.equals(Home.str(t, "reportTypeID"));
        if (!typeOk) return Reply.fail("请选择举报类型");
        if (reason.isEmpty()) return Reply.fail("请描述举报的问题");
        if (reason.length() > 500) return Reply.fail("举报内容不能超过500个字");
        if ("1".equals(cls) && server.accounts.user(key) == null) return Reply.fail("被举报的用户不存在");
        if ("2".equals(cls) && rooms.get(key) == null) return Reply.fail("被举报的房间不存在");
        if ("1".equals(cls) && key.equals(me)) return Reply.fail("不能举报自己");
        JsonObject o = new JsonObject();
        o.addProperty("userID", me);
        o.addProperty("keyID", key);
        o.addProperty("reportTypeID", type);
        o.addProperty("reportReason", reason);
        o.addProperty("reportClass", cls);
        o.addProperty("reportImgStr", c.get("reportImgStr"));
        o.addProperty("addTime", BackendServer.now());
        reports.add(o);
        return Reply.ok("举报成功，我们会尽快处理", null);
    }

    // ---- music, draw records, rankings ----

    /** musiclist(page, pageSize, userID "0" = library / a user's own) -> [MusicInfo]. */
    private Reply musicList(Call c) {
        String me = c.userId();
        String who = c.get("userID");
        List<JsonObject> found = new ArrayList<>();
        if ("0".equals(who) || who.isEmpty()) {
            for (JsonElement e : server.seed.getAsJsonArray("music")) found.add(e.getAsJsonObject());
        } else {
            if (!who.equals(me)) return Reply.fail("无权查看");
            found.addAll(music.getOrDefault(who, new ArrayList<>()));
        }
        return Reply.list(c.page(found));
    }

    /** lotterydrawrecordlist(page, pageSize, userID) -> the user's wins, newest first. */
    private Reply drawRecords(Call c) {
        String me = self(c);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : drawRecords) if (me.equals(Home.str(o, "userID"))) found.add(0, o);
        return Reply.list(c.page(found));
    }

    /** roomrankinglist(page, pageSize, roomID, mark 1 today / 2 this week / 3 all) -> [UserInfo] by contributionValue. */
    private Reply ranking(Call c) {
        c.userId();
        Room r = rooms.get(c.get("roomID"));
        if (r == null) return Reply.fail("房间不存在");
        String mark = c.get("mark");
        if (!mark.matches("[123]")) return Reply.fail("参数错误");
        List<JsonObject> found = new ArrayList<>();
        for (Map.Entry<String, Long> e : sums(r, since(mark)).entrySet()) {
            Accounts.User u = server.accounts.user(e.getKey());
            JsonObject o = new JsonObject();
            o.addProperty("userID", e.getKey());
            o.addProperty("nickName", u == null ? "" : u.nickName);
            o.addProperty("headImg", u == null ? "" : u.headImg);
            o.addProperty("gradeName", "");
            o.addProperty("contributionValue", String.valueOf(e.getValue()));
            found.add(o);
        }
        found.sort((a, b) -> Long.compare(Long.parseLong(Home.str(b, "contributionValue")), Long.parseLong(Home.str(a, "contributionValue"))));
        return Reply.list(c.page(found));
    }

    private static long since(String mark) {
        if ("3".equals(mark)) return Long.MIN_VALUE;
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        if ("2".equals(mark)) {
            cal.setFirstDayOfWeek(Calendar.MONDAY);
            cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        }
        return cal.getTimeInMillis();
    }

    private static Map<String, Long> sums(Room r, long since) {
        Map<String, Long> out = new TreeMap<>();
        for (int i = 0; i < r.takings.size(); i++) {
            if (r.takings.get(i)[1] >= since) out.merge(r.takingUsers.get(i), r.takings.get(i)[0], Long::sum);
        }
        return out;
    }

    private String rankOne(Room r) {
        String best = "";
        long most = -1;
        for (Map.Entry<String, Long> e : sums(r, Long.MIN_VALUE).entrySet()) {
            if (e.getValue() > most) {
                most = e.getValue();
                Accounts.User u = server.accounts.user(e.getKey());
                best = u == null ? "" : u.nickName;
            }
        }
        return best;
    }

    // ---- helpers ----

    /** The caller, who must be the userID sent (when one is sent). */
    private static String self(Call c) {
        String me = c.userId();
        String sent = c.get("userID");
        if (!sent.isEmpty() && !sent.equals(me)) throw new Forbidden();
        return me;
    }

    /** A request made for another user than the token's: refused with a toast. */
    static final class Forbidden extends RuntimeException {
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

}
