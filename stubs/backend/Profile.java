// Stand-in for the app's backend, written from the app's calls: the "me" tab and the pages around
// it (user centre, home pages, profile data and edits, photo wall, constellations, regions,
// visitors, follows, passwords, feedback, help list, invitations, account cancellation,
// complaints, user search). Everything is kept in memory.
package backend;

import backend.BackendServer.Call;
import backend.BackendServer.Reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Profile {

    /** Nickname changes allowed per month. */
    static final int NICK_CHANGES_PER_MONTH = 3;
    static final int WALL_MAX = 9;
    static final int SIGN_MAX = 50;
    static final int NICK_MAX = 16;
    /** verify_code_type of the pay-password code. */
    static final String PURPOSE_PAY_PWD = "22";

    /** What this area keeps about a user besides the account. */
    static final class Data {
        String birthDate = "", constellationID = "", provinceID = "0", cityID = "0", districtID = "0";
        int nickChangesUsed;
        String nickMonth = "";
        final List<JsonObject> gallery = new ArrayList<>(); // GalleryInfo fields
    }

    private static final class Visit {
        final String from, to;
        final long time;

        Visit(String from, String to, long time) {
            this.from = from;
            this.to = to;
            this.time = time;
        }
    }

    private final BackendServer server;
    private final Map<String, Data> data = new HashMap<>();
    private final List<Visit> visits = new ArrayList<>();
    /** userID -> time the user last opened the "who looked at me" list. */
    private final Map<String, Long> visitorsSeen = new HashMap<>();
    /** userID -> the fans the user had when they last opened their fans list. */
    private final Map<String, Set<String>> fansSeen = new HashMap<>();
    final List<JsonObject> feedbacks = new ArrayList<>();
    private int nextGalleryId = 1;

    Profile(BackendServer server) {
        this.server = server;
    }

    void register(BackendServer s) {
        s.route("usercenter", this::userCenter);
        s.route("userhome", this::userHome);
        s.route("userpersondata", this::personData);
        s.route("useredit", this::edit);
        s.route("deluserimggalleryinfo", this::deleteGallery);
        s.route("scantext", this::scanText);
        s.route("constellationlist", this::constellations);
        s.route("regionlist", this::regions);
        s.route("visitorlookmelist", c -> visitors(c, true));
        s.route("visitormelooklist", c -> visitors(c, false));
        s.route("edituserloginpwd", this::editLoginPwd);
        s.route("edituserpaypwd", this::editPayPwd);
        s.route("addfeedbackinfo", this::feedback);
        s.route("helperlist", this::helpers);
        s.route("userinvitationlist", this::invitations);
        s.route("logoutsetlist", this::cancelNotices);
        s.route("userlogout", this::cancelAccount);
        s.routeAlso("fanslist", this::seeFans);
    }

    // ---- used by other handlers ----

    Data data(String userId) {
        return data.computeIfAbsent(userId, k -> new Data());
    }

    boolean isFollowing(String a, String b) {
        return server.messages.follows(a, b);
    }

    // ---- user centre and home pages ----

    /** usercenter(userID) -> UserInfo with the counts of the me tab. */
    private Reply userCenter(Call c) {
        Accounts.User u = me(c);
        JsonObject o = server.accounts.userJson(u);
        int fans = 0, newFans = 0, followed = 0, friends = 0;
        Set<String> seenFans = fansSeen.getOrDefault(u.userID, Set.of());
        for (Accounts.User other : server.accounts.users.values()) {
            boolean out = isFollowing(u.userID, other.userID), in = isFollowing(other.userID, u.userID);
            if (out) followed++;
            if (in) fans++;
            if (in && !seenFans.contains(other.userID)) newFans++;
            if (out && in) friends++;
        }
        long seen = visitorsSeen.getOrDefault(u.userID, 0L);
        int newVisits = 0;
        for (Visit v : visits) if (v.to.equals(u.userID) && v.time > seen) newVisits++;
        o.addProperty("friendCount", String.valueOf(friends));
        o.addProperty("followCount", String.valueOf(followed));
        o.addProperty("fansCount", String.valueOf(fans));
        o.addProperty("fansUpdateCount", String.valueOf(newFans));
        o.addProperty("visitCount", String.valueOf(visitorsOf(u.userID).size()));
        o.addProperty("visitUpdateCount", String.valueOf(newVisits));
        o.addProperty("gradeName", "");
        o.addProperty("isBeautifulHorn", "0");
        // The anchor application's state and id; "0" when the user never applied.
        JsonObject anchor = server.skills.anchor(u.userID), voice = server.skills.voiceAuth(u.userID);
        o.addProperty("auditState", anchor == null ? "0" : Home.str(anchor, "auditState"));
        o.addProperty("authID", anchor == null ? "0" : Home.str(anchor, "authID"));
        o.addProperty("isVoiceThrough", server.skills.voicePassed(u.userID) ? "1" : "0");
        o.addProperty("userGoldFees", String.valueOf(server.wallet.balance(u.userID, Wallet.GOLD)));
        o.addProperty("userDiamondsFees", String.valueOf(server.wallet.balance(u.userID, Wallet.DIAMONDS)));
        o.addProperty("memberExpireTime", server.wallet.purse(u.userID).memberExpireTime);
        o.addProperty("voiceAuthID", voice == null ? "0" : Home.str(voice, "authID"));
        o.addProperty("charmValue", String.valueOf(server.wallet.charm(u.userID)));
        o.addProperty("qrCodeUrl", server.getUrl() + "static/qr_" + u.accountID + ".png?w=300&h=300");
        return Reply.ok("获取成功", o);
    }

    /** userhome(userID viewer, puserID target, isInvisible): the home page; a visible visit is recorded. */
    private Reply userHome(Call c) {
        String me = c.userId();
        Accounts.User u = server.accounts.user(c.get("puserID", "pUserID"));
        if (u == null) return Reply.envelope(200, 101, "用户不存在", null);
        if (!me.equals(u.userID) && !"1".equals(c.get("isInvisible"))) {
            visits.add(new Visit(me, u.userID, System.currentTimeMillis()));
        }
        JsonObject o = profileJson(u);
        o.add("galleryList", gallery(u.userID));
        o.addProperty("visitorsNum", String.valueOf(visitorsOf(u.userID).size()));
        // The voice of the approved voice certification (the call button needs one).
        JsonObject voice = server.skills.voicePassed(u.userID) ? server.skills.voiceAuth(u.userID) : null;
        o.addProperty("voiceUrl", voice == null ? "" : Home.str(voice, "voiceUrl"));
        o.addProperty("voiceDuration", voice == null ? "" : Home.str(voice, "voiceDuration"));
        o.addProperty("consumeValue", String.valueOf(server.wallet.wealth(u.userID)));
        o.addProperty("charmValue", String.valueOf(server.wallet.charm(u.userID)));
        // The gift grid: the gifts received.
        JsonArray gifts = new JsonArray();
        for (JsonObject g : server.wallet.receivedGifts(u.userID)) gifts.add(g);
        // The home page shows followCount under its "fans" label: the users who follow this one.
        int fans = 0;
        for (Accounts.User other : server.accounts.users.values()) if (isFollowing(other.userID, u.userID)) fans++;
        o.addProperty("followCount", String.valueOf(fans));
        o.addProperty("isFollow", isFollowing(me, u.userID) ? "1" : "0");
        int skills = 0;
        for (JsonObject s : server.home.userSkills) if (u.userID.equals(Home.str(s, "userID"))) skills++;
        o.addProperty("skillCount", String.valueOf(skills));
        o.addProperty("videoCount", String.valueOf(server.skills.videoCount(u.userID, me.equals(u.userID))));
        o.addProperty("shareTitle", u.nickName);
        o.addProperty("shareContent", u.personalAutograph);
        o.addProperty("shareUrl", server.getUrl() + "static/share_" + u.accountID + ".png");
        o.addProperty("voiceChargeGoldNum", Home.str(server.skills.voiceSetting(u.userID), "voiceChargeGoldNum"));
        o.addProperty("gradeName", "");
        o.add("giftList", gifts);
        return Reply.ok("获取成功", o);
    }

    /** userpersondata(userID) -> the editable profile. */
    private Reply personData(Call c) {
        Accounts.User u = me(c);
        JsonObject o = profileJson(u);
        o.add("userGalleryList", gallery(u.userID));
        o.addProperty("isBeautifulHorn", "0");
        o.addProperty("monthUpdateCount", String.valueOf(NICK_CHANGES_PER_MONTH));
        o.addProperty("monthNickNameCount", String.valueOf(nickChangesLeft(data(u.userID))));
        return Reply.ok("获取成功", o);
    }

    /** The profile fields shared by the home page and the profile editor. */
    private JsonObject profileJson(Accounts.User u) {
        Data d = data(u.userID);
        JsonObject o = server.accounts.userJson(u);
        // A birth date is always on record: until the user sets one, the default below.
        String birth = d.birthDate.isEmpty() ? "2000-01-01" : d.birthDate;
        o.addProperty("birthDate", birth + " 00:00:00");
        o.addProperty("age", String.valueOf(age(birth)));
        JsonObject star = find("constellations", "constellationID", d.constellationID);
        o.addProperty("constellationID", d.constellationID);
        o.addProperty("constellationName", star == null ? "" : Home.str(star, "constellationName"));
        o.addProperty("provinceID", d.provinceID);
        o.addProperty("cityID", d.cityID);
        o.addProperty("districtID", d.districtID);
        String p = regionName(d.provinceID), ci = regionName(d.cityID), di = regionName(d.districtID);
        o.addProperty("provinceName", p);
        o.addProperty("cityName", ci);
        o.addProperty("districtName", di);
        o.addProperty("regionName", (p + " " + ci + " " + di).trim());
        o.addProperty("isBeautiful", "0");
        return o;
    }

    /** fanslist of the caller's own fans: they count as seen (no longer new on the me tab). */
    private Reply seeFans(Call c, BackendServer.Handler others) throws Exception {
        String me = c.userId();
        if (me.equals(c.get("userID"))) {
            Set<String> fans = new LinkedHashSet<>();
            for (Accounts.User other : server.accounts.users.values()) if (isFollowing(other.userID, me)) fans.add(other.userID);
            fansSeen.put(me, fans);
        }
        return others.handle(c);
    }

    // ---- edits ----

    /** useredit(userID, changeType, editValue, provinceID, cityID, districtID). */
    private Reply edit(Call c) {
        Accounts.User u = me(c);
        Data d = data(u.userID);
        String type = c.get("changeType"), value = c.get("editValue");
        switch (type) {
            case "1": {
                if (value.isEmpty()) return Reply.fail("请输入昵称");
                if (value.length() > NICK_MAX) return Reply.fail("昵称不能超过" + NICK_MAX + "个字");
                if (nickChangesLeft(d) <= 0) return Reply.fail("本月昵称修改次数已用完");
                d.nickChangesUsed++;
                u.nickName = value;
                return Reply.ok("修改成功", null);
            }
            case "2": {
                if (server.uploads.byUrl(value) == null) return Reply.fail("请上传头像");
                u.headImg = value;
                JsonObject o = new JsonObject();
                o.addProperty("headImg", value);
                return Reply.ok("修改成功", o);
            }
            case "3":
                return editWall(u.userID, d, value);
            case "4":
                if (!"0".equals(value) && !"1".equals(value)) return Reply.fail("请选择性别");
                u.sex = value;
                return Reply.ok("修改成功", null);
            case "5": {
                Date date = parseDay(value);
                if (date == null) return Reply.fail("生日格式不正确");
                if (date.after(new Date())) return Reply.fail("生日不能晚于今天");
                d.birthDate = value;
                return Reply.ok("修改成功", null);
            }
            case "6":
                if (find("constellations", "constellationID", value) == null) return Reply.fail("请选择星座");
                d.constellationID = value;
                return Reply.ok("修改成功", null);
            case "7": {
                String p = c.get("provinceID"), ci = c.get("cityID"), di = c.get("districtID");
                if (!regionUnder(p, "0") || !"0".equals(ci) && !regionUnder(ci, p) || !"0".equals(di) && !regionUnder(di, ci)) {
                    return Reply.fail("请选择正确的地区");
                }
                d.provinceID = p;
                d.cityID = ci.isEmpty() ? "0" : ci;
                d.districtID = di.isEmpty() ? "0" : di;
                return Reply.ok("修改成功", null);
            }
            case "8":
                if (value.isEmpty()) return Reply.fail("请输入个性签名");
                if (value.length() > SIGN_MAX) return Reply.fail("个性签名不能超过" + SIGN_MAX + "个字");
                u.personalAutograph = value;
                return Reply.ok("修改成功", null);
            default:
                return Reply.fail("修改类型不正确");
        }
    }

    /** The wall as "thumb,big,source|..." (source may be "null" for photos already on the wall). */
    private Reply editWall(String userId, Data d, String value) {
        List<JsonObject> wall = new ArrayList<>();
        for (String item : value.split("\\|")) {
            if (item.trim().isEmpty()) continue;
            String[] urls = item.split(",", -1);
            String thumb = urls[0].trim(), big = urls.length > 1 ? urls[1].trim() : thumb;
            String source = urls.length > 2 ? urls[2].trim() : "";
            JsonObject old = null;
            for (JsonObject g : d.gallery) if (thumb.equals(Home.str(g, "thumbImg"))) old = g;
            if (old != null) {
                wall.add(old);
                continue;
            }
            if (server.uploads.byUrl(thumb) == null || server.uploads.byUrl(big) == null) return Reply.fail("请上传图片");
            JsonObject g = new JsonObject();
            g.addProperty("galleryID", String.valueOf(nextGalleryId++));
            g.addProperty("thumbImg", thumb);
            g.addProperty("bigImg", big);
            g.addProperty("sourceImg", "null".equals(source) || source.isEmpty() ? big : source);
            wall.add(g);
        }
        if (wall.size() > WALL_MAX) return Reply.fail("照片墙最多" + WALL_MAX + "张");
        d.gallery.clear();
        d.gallery.addAll(wall);
        return Reply.ok("保存成功", null);
    }

    /** deluserimggalleryinfo(galleryID): removes one photo of the caller's wall. */
    private Reply deleteGallery(Call c) {
        Data d = data(c.userId());
        String id = c.get("galleryID");
        for (JsonObject g : d.gallery) {
            if (id.equals(Home.str(g, "galleryID"))) {
                d.gallery.remove(g);
                return Reply.ok("删除成功", null);
            }
        }
        return Reply.fail("图片不存在");
    }

    /** scantext(content): refuses empty text and text with a word of the seed's "bannedWords". */
    private Reply scanText(Call c) {
        c.userId();
        String text = c.get("content");
        if (text.isEmpty()) return Reply.fail("内容不能为空");
        for (JsonElement w : server.seed.getAsJsonArray("bannedWords")) {
            if (text.contains(w.getAsString())) return Reply.fail("内容包含敏感词，请修改");
        }
        return Reply.ok("检测通过", null);
    }

    // ---- catalogues ----

    /** constellationlist -> [{constellationID, constellationName}]. */
    private Reply constellations(Call c) {
        c.userId();
        return Reply.list(server.seed.getAsJsonArray("constellations").deepCopy());
    }

    /** regionlist(pid, layer_id) -> [RegionInfo] under pid, with childCount. */
    private Reply regions(Call c) {
        c.userId();
        String pid = c.get("pid");
        if (pid.isEmpty()) pid = "0";
        String layer = c.get("layer_id");
        JsonArray out = new JsonArray();
        for (JsonElement e : server.seed.getAsJsonArray("regions")) {
            JsonObject r = e.getAsJsonObject();
            if (!pid.equals(Home.str(r, "parentID"))) continue;
            if (!layer.isEmpty() && !layer.equals(Home.str(r, "layerID"))) continue;
            JsonObject o = r.deepCopy();
            o.addProperty("childCount", String.valueOf(children(Home.str(r, "regionID"))));
            out.add(o);
        }
        return Reply.list(out);
    }

    // ---- visitors and follows ----

    /** visitorlookmelist / visitormelooklist(userID, page, pageSize) -> {isMember, visitorList}. */
    private Reply visitors(Call c, boolean lookedAtMe) {
        Accounts.User u = me(c);
        List<JsonObject> rows = new ArrayList<>();
        Set<String> done = new LinkedHashSet<>();
        for (int i = visits.size() - 1; i >= 0; i--) {
            Visit v = visits.get(i);
            if (!(lookedAtMe ? v.to : v.from).equals(u.userID)) continue;
            String other = lookedAtMe ? v.from : v.to;
            Accounts.User o = server.accounts.user(other);
            if (o == null || !done.add(other)) continue;
            JsonObject row = profileJson(o);
            row.addProperty("visitUserID", v.to);
            row.addProperty("lastVisitTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(v.time)));
            // 0 = I follow them, 3 = we follow each other, 1 = I do not follow them
            boolean out = isFollowing(u.userID, other), in = isFollowing(other, u.userID);
            row.addProperty("isFollow", out ? (in ? "3" : "0") : "1");
            rows.add(row);
        }
        if (lookedAtMe) visitorsSeen.put(u.userID, System.currentTimeMillis());
        JsonArray page = c.page(rows);
        if (page.size() == 0) return Reply.envelope(200, 101, "暂无数据", null);
        JsonObject o = new JsonObject();
        o.addProperty("isMember", "1".equals(u.isMember) ? "1" : "0");
        o.add("visitorList", page);
        return Reply.ok("获取成功", o);
    }

    // ---- passwords ----

    /** edituserloginpwd(userID, loginPwd, loginPwdNew), both as the app hashes them. */
    private Reply editLoginPwd(Call c) {
        Accounts.User u = me(c);
        String old = c.get("loginPwd"), pwd = c.get("loginPwdNew");
        if (old.isEmpty() || pwd.isEmpty()) return Reply.fail("请输入密码");
        if (!u.loginPwd.equalsIgnoreCase(old)) return Reply.fail("原密码错误");
        if (u.loginPwd.equalsIgnoreCase(pwd)) return Reply.fail("新密码不能与原密码相同");
        u.loginPwd = pwd;
        return Reply.ok("修改成功", null);
    }

    /** edituserpaypwd(userID, loginPwd, payPwd, verifyCode): code sent with verify_code_type 22. */
    private Reply editPayPwd(Call c) {
        Accounts.User u = me(c);
        String login = c.get("loginPwd"), pay = c.get("payPwd");
        if (login.isEmpty() || pay.isEmpty()) return Reply.fail("请输入密码");
        String bad = server.accounts.useCode(u.loginName, PURPOSE_PAY_PWD, c.get("verifyCode"));
        if (bad != null) return Reply.fail(bad);
        if (!u.loginPwd.equalsIgnoreCase(login)) return Reply.fail("登录密码错误");
        u.payPwd = pay;
        return Reply.ok("设置成功", null);
    }

    // ---- feedback, help, invitations ----

    /** addfeedbackinfo(user_id, feed_back_content, feed_back_type 1-4, tel_phone, feedBackImgStr). */
    private Reply feedback(Call c) {
        String me = c.userId();
        String content = c.get("feed_back_content"), type = c.get("feed_back_type"), tel = c.get("tel_phone");
        if (content.isEmpty()) return Reply.fail("请输入反馈内容");
        if (!type.matches("[1-4]")) return Reply.fail("请选择反馈类型");
        if (!tel.isEmpty() && !tel.matches("1\\d{10}")) return Reply.fail("请输入正确的手机号");
        JsonObject o = new JsonObject();
        o.addProperty("userID", me);
        o.addProperty("feedBackContent", content);
        o.addProperty("feedBackType", type);
        o.addProperty("telPhone", tel);
        o.addProperty("feedBackImgStr", c.get("feedBackImgStr"));
        feedbacks.add(o);
        return Reply.ok("提交成功", null);
    }

    /** helperlist -> {userID, nickName (the support account), helperList}. */
    private Reply helpers(Call c) {
        c.userId();
        JsonObject o = server.seed.getAsJsonObject("customService").deepCopy();
        JsonArray list = server.seed.getAsJsonArray("helpers").deepCopy();
        if (list.size() == 0) return Reply.envelope(200, 101, "暂无数据", null);
        o.add("helperList", list);
        return Reply.ok("获取成功", o);
    }

    /** userinvitationlist(userID, page, pageSize) -> {invitaCount, userList} of the users the caller invited. */
    private Reply invitations(Call c) {
        Accounts.User u = me(c);
        List<JsonObject> rows = new ArrayList<>();
        for (Accounts.User o : server.accounts.users.values()) {
            if (!u.userID.equals(o.pUserID)) continue;
            JsonObject row = new JsonObject();
            row.addProperty("userID", o.userID);
            row.addProperty("headImg", o.headImg);
            row.addProperty("nickName", o.nickName);
            row.addProperty("changeAmount", "0");
            row.addProperty("registTime", o.registTime);
            rows.add(row);
        }
        JsonArray page = c.page(rows);
        if (page.size() == 0) return Reply.envelope(200, 101, "暂无数据", null);
        JsonObject o = new JsonObject();
        o.addProperty("invitaCount", String.valueOf(rows.size()));
        o.add("userList", page);
        return Reply.ok("获取成功", o);
    }

    // ---- account cancellation ----

    /** logoutsetlist -> [{setContent}]: what cancelling an account means. */
    private Reply cancelNotices(Call c) {
        c.userId();
        return Reply.list(server.seed.getAsJsonArray("cancelNotices").deepCopy());
    }

    /** userlogout(userID): cancels the caller's account (the phone number becomes free again). */
    private Reply cancelAccount(Call c) {
        Accounts.User u = me(c);
        server.accounts.cancel(u.userID);
        visits.removeIf(v -> v.from.equals(u.userID) || v.to.equals(u.userID));
        data.remove(u.userID);
        return Reply.ok("账号已注销", null);
    }

    // ---- search, complaints ----

    // ---- helpers ----

    /** The caller, by the access token. */
    private Accounts.User me(Call c) {
        String id = c.userId();
        return server.accounts.user(id);
    }

    private JsonArray gallery(String userId) {
        JsonArray a = new JsonArray();
        for (JsonObject g : data(userId).gallery) a.add(g.deepCopy());
        return a;
    }

    private List<String> visitorsOf(String userId) {
        List<String> out = new ArrayList<>();
        for (Visit v : visits) if (v.to.equals(userId) && !out.contains(v.from)) out.add(v.from);
        return out;
    }

    private int nickChangesLeft(Data d) {
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        if (!month.equals(d.nickMonth)) {
            d.nickMonth = month;
            d.nickChangesUsed = 0;
        }
        return NICK_CHANGES_PER_MONTH - d.nickChangesUsed;
    }

    private JsonObject find(String seedKey, String idField, String id) {
        for (JsonElement e : server.seed.getAsJsonArray(seedKey)) {
            if (id.equals(Home.str(e.getAsJsonObject(), idField))) return e.getAsJsonObject();
        }
        return null;
    }

    private String regionName(String id) {
        JsonObject r = find("regions", "regionID", id);
        return r == null ? "" : Home.str(r, "regionName");
    }

    private boolean regionUnder(String id, String parent) {
        JsonObject r = find("regions", "regionID", id);
        return r != null && parent.equals(Home.str(r, "parentID"));
    }

    private int children(String id) {
        int n = 0;
        for (JsonElement e : server.seed.getAsJsonArray("regions")) {
            if (id.equals(Home.str(e.getAsJsonObject(), "parentID"))) n++;
        }
        return n;
    }

    private static Date parseDay(String s) {
        if (!s.matches("\\d{4}-\\d{2}-\\d{2}")) return null;
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setLenient(false);
        try {
            return f.parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    private static int age(String birth) {
        Date d = parseDay(birth.length() >= 10 ? birth.substring(0, 10) : birth);
        if (d == null) return 0;
        Calendar b = Calendar.getInstance(), now = Calendar.getInstance();
        b.setTime(d);
        int age = now.get(Calendar.YEAR) - b.get(Calendar.YEAR);
        if (now.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR)) age--;
        return Math.max(0, age);
    }

}
