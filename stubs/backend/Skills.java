// Stand-in for the app's backend, written from the app's calls: voice certification, a user's
// skills (add, edit, on/off, delete), skill details and comments, skill orders and their states,
// appeals, anchor applications, the anchor dashboard and order income, and videos. All in memory.
// Applications (voice, skill, anchor, video) wait for review; review() stands for the operator.
package backend;

import backend.Accounts.User;
import backend.BackendServer.Call;
import backend.BackendServer.Reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Skills {

    /** auditState values as the screens read them. */
    static final String REVIEWING = "1", PASSED = "2", REJECTED = "3";
    /** orderState values (UserOrderListAdapter). */
    static final int WAIT_ACCEPT = 1, ACCEPTED = 2, SERVING = 3, WAIT_BUYER = 4, WAIT_COMMENT = 5, REFUNDED = 6, REFUSED = 7, DONE = 8;

    private final BackendServer server;
    private final Map<String, JsonObject> voiceAuths = new LinkedHashMap<>();   // userID -> AudioApplyInfo
    private final Map<String, JsonObject> voiceSettings = new LinkedHashMap<>(); // userID -> {isOpen, voiceChargeGoldNum}
    private final Map<String, JsonObject> skills = new LinkedHashMap<>();       // userSkillID -> UserSkillInfo
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();       // skillOrderID -> SkillOrderInfo
    private final List<JsonObject> comments = new ArrayList<>();                // + userSkillID
    private final List<JsonObject> appeals = new ArrayList<>();
    private final Map<String, JsonObject> anchors = new LinkedHashMap<>();      // userID -> AnchorInfo
    private final Map<String, JsonObject> videos = new LinkedHashMap<>();       // videoID -> UserVideoInfo
    private final Map<String, List<String>> praises = new LinkedHashMap<>();    // videoID -> userIDs
    private int nextId = 1;

    Skills(BackendServer server) {
        this.server = server;
    }

    void register(BackendServer s) {
        s.route("voiceauthmodel", this::voiceAuthModel);
        s.route("addvoiceauthinfo", this::addVoiceAuth);
        s.route("userskillinlist", this::skillHub);
        s.routeAlso("useredit", this::voiceSetting);
        s.route("edituserskillinfo", this::toggleSkill);
        s.route("skillunitlist", this::units);
        s.route("userskillinfo", this::skillForEdit);
        s.route("userskilladd", this::saveSkill);
        s.route("userskilleditinfo", this::saveSkill);
        s.route("userskillgetlistbypage", this::profileSkills);
        s.route("userskilldel", this::deleteSkill);
        s.route("userskillgetmodel", this::skillDetails);
        s.route("skillorderinfoadd", this::placeOrder);
        s.route("orderlist", this::orderList);
        s.route("orderedit", this::orderEdit);
        s.route("addskillordercommentinfo", this::comment);
        s.route("addskillorderappealinfo", this::appeal);
        s.route("anchorauthmodel", this::anchorModel);
        s.route("editanchorauthinfoasync", this::anchorApply);
        s.route("useranchor", this::anchorDashboard);
        s.route("uservideogetlistbypage", this::videoList);
        s.route("addvideoinfo", this::addVideo);
        s.route("deletevideoinfo", this::deleteVideo);
        s.route("addvideopraiseinfo", this::praiseVideo);
    }

    // ---- the operator's review (for tests) ----

    /**
     * Decides a pending application: kind "voice" or "anchor" (id = userID), "skill" (userSkillID)
     * or "video" (videoID). Returns false when there is nothing under review.
     */
    public boolean review(String kind, String id, boolean pass, String reason) {
        synchronized (server) {
            JsonObject o = "voice".equals(kind) ? voiceAuths.get(id) : "anchor".equals(kind) ? anchors.get(id)
                    : "skill".equals(kind) ? skills.get(id) : "video".equals(kind) ? videos.get(id) : null;
            if (o == null || !REVIEWING.equals(Home.str(o, "auditState"))) return false;
            o.addProperty("auditState", pass ? PASSED : REJECTED);
            o.addProperty("noPassReason", pass ? "" : reason);
            if ("skill".equals(kind)) publish(o);
            return true;
        }
    }

    /** Gives a user a gold balance and a pay password (stands for recharging and setting one). */
    public void fund(String userId, long gold, String payPwd) {
        synchronized (server) {
            User u = server.accounts.user(userId);
            long now = server.wallet.balance(userId, Wallet.GOLD);
            server.wallet.change(userId, Wallet.GOLD, "1", gold >= now, Math.abs(gold - now), "充值金币");
            u.payPwd = md5(md5(payPwd));
        }
    }

    /** The gold balance of a user. */
    public long gold(String userId) {
        synchronized (server) {
            return server.wallet.balance(userId, Wallet.GOLD);
        }
    }

    // ---- voice certification ----

    /** voiceauthmodel(userID) -> AudioApplyInfo; never applied: 101. */
    private Reply voiceAuthModel(Call c) {
        c.userId();
        JsonObject a = voiceAuths.get(c.get("userID"));
        return a == null ? Reply.envelope(200, 101, "暂无数据", null) : Reply.ok("获取成功", a.deepCopy());
    }

    /** addvoiceauthinfo(authID, authHeadImg, userID, voiceUrl, authReason, voiceDuration). */
    private Reply addVoiceAuth(Call c) {
        String me = own(c);
        if (me == null) return Reply.fail("无权操作");
        if (uploaded(c.get("authHeadImg")) == null) return Reply.fail("请上传认证头像");
        if (uploaded(c.get("voiceUrl")) == null) return Reply.fail("请录制语音");
        if (c.get("authReason").isEmpty()) return Reply.fail("请填写申请理由");
        JsonObject a = voiceAuths.get(me);
        if (a != null && !REJECTED.equals(Home.str(a, "auditState"))) return Reply.fail("认证信息审核中或已通过，无需重复提交");
        if (a == null) {
            a = new JsonObject();
            a.addProperty("authID", id());
            voiceAuths.put(me, a);
        }
        a.addProperty("authHeadImg", c.get("authHeadImg"));
        a.addProperty("voiceUrl", c.get("voiceUrl"));
        a.addProperty("authReason", c.get("authReason"));
        a.addProperty("voiceDuration", String.valueOf(Math.max(0, c.params.getInt("voiceDuration", 0))));
        a.addProperty("auditState", REVIEWING);
        a.addProperty("noPassReason", "");
        return Reply.ok("提交成功，请等待审核", null);
    }

    boolean voicePassed(String userId) {
        JsonObject a = voiceAuths.get(userId);
        return a != null && PASSED.equals(Home.str(a, "auditState"));
    }

    /** A user's voice certification (AudioApplyInfo), or null when never applied. */
    JsonObject voiceAuth(String userId) {
        return voiceAuths.get(userId);
    }

    /** A user's anchor application (AnchorInfo), or null when never applied. */
    JsonObject anchor(String userId) {
        return anchors.get(userId);
    }

    /** A user's voice-call setting {isOpen, voiceChargeGoldNum}; closed and free until set. */
    JsonObject voiceSetting(String userId) {
        return voiceSettings.computeIfAbsent(userId, k -> {
            JsonObject o = new JsonObject();
            o.addProperty("isOpen", "0");
            o.addProperty("voiceChargeGoldNum", "0");
            return o;
        });
    }

    /** userskillinlist(userID) -> {isOpen, voiceChargeGoldNum, skillList, auditState, noPassReason, voiceAuthID}. */
    private Reply skillHub(Call c) {
        String me = own(c);
        if (me == null) return Reply.fail("无权查看");
        JsonObject o = voiceSetting(me).deepCopy();
        JsonObject a = voiceAuths.get(me);
        o.addProperty("auditState", a == null ? "0" : Home.str(a, "auditState"));
        o.addProperty("noPassReason", a == null ? "" : Home.str(a, "noPassReason"));
        o.addProperty("voiceAuthID", a == null ? "0" : Home.str(a, "authID"));
        JsonArray list = new JsonArray();
        for (JsonObject s : skills.values()) {
            if (me.equals(Home.str(s, "userID")) && PASSED.equals(Home.str(s, "auditState"))) list.add(skillJson(s));
        }
        o.add("skillList", list);
        return Reply.ok("获取成功", o);
    }

    /** useredit changeType "10" (voice price = editValue) and "11" (voice order-taking on/off). */
    private Reply voiceSetting(Call c, BackendServer.Handler others) throws Exception {
        String type = c.get("changeType");
        if (!"10".equals(type) && !"11".equals(type)) {
            return others == null ? Reply.envelope(404, -1, "未实现", null) : others.handle(c);
        }
        String me = own(c);
        if (me == null) return Reply.fail("无权修改该用户资料");
        if (!voicePassed(me)) return Reply.fail("请先通过声音认证");
        JsonObject v = voiceSetting(me);
        if ("11".equals(type)) {
            boolean on = !"1".equals(Home.str(v, "isOpen"));
            v.addProperty("isOpen", on ? "1" : "0");
            return Reply.ok(on ? "已开启接单" : "已关闭接单", null);
        }
        int price;
        try {
            price = Integer.parseInt(c.get("editValue"));
        } catch (NumberFormatException e) {
            return Reply.fail("请输入正确的价格");
        }
        if (price < 0) return Reply.fail("请输入正确的价格");
        v.addProperty("voiceChargeGoldNum", String.valueOf(price));
        return Reply.ok("修改成功", null);
    }

    // ---- skills ----

    /** skillunitlist -> [SkillUnitInfo]. */
    private Reply units(Call c) {
        c.userId();
        return Reply.list(server.seed.getAsJsonArray("skillUnits").deepCopy());
    }

    /** edituserskillinfo(userSkillID): turns one's own approved skill on or off. */
    private Reply toggleSkill(Call c) {
        String me = c.userId();
        JsonObject s = skills.get(c.get("userSkillID"));
        if (s == null || !me.equals(Home.str(s, "userID"))) return Reply.fail("技能不存在");
        if (!PASSED.equals(Home.str(s, "auditState"))) return Reply.fail("技能未通过审核");
        boolean on = !"1".equals(Home.str(s, "isOpen"));
        s.addProperty("isOpen", on ? "1" : "0");
        publish(s);
        return Reply.ok(on ? "技能已开启" : "技能已关闭", null);
    }

    /** userskillinfo(userID, userSkillID) -> the skill for the edit form. */
    private Reply skillForEdit(Call c) {
        String me = own(c);
        JsonObject s = skills.get(c.get("userSkillID"));
        if (me == null || s == null || !me.equals(Home.str(s, "userID"))) return Reply.envelope(200, 101, "技能不存在", null);
        return Reply.ok("获取成功", skillJson(s));
    }

    /** userskilladd / userskilleditinfo(userSkillID): a new or changed skill goes to review. */
    private Reply saveSkill(Call c) {
        String me = own(c);
        if (me == null) return Reply.fail("无权操作");
        if (!voicePassed(me)) return Reply.fail("请先通过声音认证");
        JsonObject type = find("skillTypes", "skillTypeID", c.get("skillTypeID"));
        if (type == null || !"1".equals(Home.str(type, "isShow"))) return Reply.fail("请选择技能类型");
        int price = c.params.getInt("needGoldNum", 0);
        if (price <= 0) return Reply.fail("请输入正确的金币数");
        JsonObject unit = find("skillUnits", "unitID", c.get("skillUnitID"));
        if (unit == null) return Reply.fail("请选择单位");
        if (uploaded(c.get("voiceUrl")) == null) return Reply.fail("请录制语音");
        if (uploaded(c.get("skillCoverImg")) == null) return Reply.fail("请上传技能封面");
        String video = c.get("videoUrl");
        if (!video.isEmpty() && uploaded(video) == null) return Reply.fail("视频无效");
        boolean edit = "userskilleditinfo".equals(c.path);
        JsonObject s;
        if (edit) {
            s = skills.get(c.get("userSkillID"));
            if (s == null || !me.equals(Home.str(s, "userID"))) return Reply.fail("技能不存在");
            if (REVIEWING.equals(Home.str(s, "auditState"))) return Reply.fail("技能审核中，不能修改");
        } else {
            for (JsonObject o : skills.values()) {
                if (me.equals(Home.str(o, "userID")) && c.get("skillTypeID").equals(Home.str(o, "skillTypeID"))) {
                    return Reply.fail("您已添加过该技能");
                }
            }
            s = new JsonObject();
            s.addProperty("userSkillID", id());
            s.addProperty("userID", me);
            s.addProperty("isOpen", "1");
            s.addProperty("addTime", BackendServer.now());
            skills.put(Home.str(s, "userSkillID"), s);
        }
        s.addProperty("skillTypeID", Home.str(type, "skillTypeID"));
        s.addProperty("skillTypeName", Home.str(type, "skillTypeName"));
        s.addProperty("skillUnitID", Home.str(unit, "unitID"));
        s.addProperty("unitName", Home.str(unit, "unitName"));
        s.addProperty("needGoldNum", String.valueOf(price));
        s.addProperty("voiceUrl", c.get("voiceUrl"));
        s.addProperty("voiceDuration", String.valueOf(Math.max(0, c.params.getInt("voiceDuration", 0))));
        s.addProperty("videoUrl", video);
        s.addProperty("videoSeconds", video.isEmpty() ? "0" : String.valueOf(Math.max(0, c.params.getInt("videoSeconds", 0))));
        s.addProperty("skillCoverImg", c.get("skillCoverImg"));
        s.addProperty("auditState", REVIEWING);
        s.addProperty("noPassReason", "");
        server.home.withdrawSkill(Home.str(s, "userSkillID"));
        return Reply.ok(edit ? "修改成功，请等待审核" : "添加成功，请等待审核", null);
    }

    /** userskillgetlistbypage(chanegType [sic] 1 own / 2 other, userID, page, pageSize). */
    private Reply profileSkills(Call c) {
        String me = c.userId(), owner = c.get("userID");
        boolean own = me.equals(owner);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject s : skills.values()) {
            if (!owner.equals(Home.str(s, "userID"))) continue;
            if (!own && !(PASSED.equals(Home.str(s, "auditState")) && "1".equals(Home.str(s, "isOpen")))) continue;
            found.add(skillJson(s));
        }
        return Reply.list(c.page(found));
    }

    /** userskilldel(userID, userSkillID): no open orders may remain. */
    private Reply deleteSkill(Call c) {
        String me = own(c);
        JsonObject s = skills.get(c.get("userSkillID"));
        if (me == null || s == null || !me.equals(Home.str(s, "userID"))) return Reply.fail("技能不存在");
        for (JsonObject o : orders.values()) {
            int state = o.get("orderState").getAsInt();
            if (Home.str(s, "userSkillID").equals(Home.str(o, "userSkillID")) && state < WAIT_COMMENT) {
                return Reply.fail("该技能还有未完成的订单，不能删除");
            }
        }
        skills.remove(Home.str(s, "userSkillID"));
        server.home.withdrawSkill(Home.str(s, "userSkillID"));
        return Reply.ok("删除成功", null);
    }

    /** userskillgetmodel(userSkillID, userID = viewer, page, pageSize) -> the skill, its owner and comments. */
    private Reply skillDetails(Call c) {
        String me = c.userId();
        JsonObject s = skills.get(c.get("userSkillID"));
        boolean visible = s != null && (me.equals(Home.str(s, "userID"))
                || PASSED.equals(Home.str(s, "auditState")) && "1".equals(Home.str(s, "isOpen")));
        if (!visible) return Reply.envelope(200, 101, "技能不存在或已下架", null);
        JsonObject o = skillJson(s);
        User viewer = server.accounts.user(me);
        o.addProperty("isFollow", server.messages.follows(me, Home.str(s, "userID")) ? "0" : "1");
        o.addProperty("isSetPwd", viewer.payPwd.isEmpty() ? "0" : "1");
        List<JsonObject> list = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            JsonObject m = comments.get(i);
            if (Home.str(s, "userSkillID").equals(Home.str(m, "userSkillID"))) list.add(m);
        }
        o.add("commentList", c.page(list));
        return Reply.ok("获取成功", o);
    }

    /** A skill with its owner's fields, sales and score, as the screens read it. */
    private JsonObject skillJson(JsonObject s) {
        JsonObject o = s.deepCopy();
        User u = server.accounts.user(Home.str(s, "userID"));
        if (u != null) {
            o.addProperty("nickName", u.nickName);
            o.addProperty("headImg", u.headImg);
            o.addProperty("sex", u.sex);
            o.addProperty("personalAutograph", u.personalAutograph);
        }
        o.addProperty("isBeautiful", "0");
        o.addProperty("userVoiceDuration", Home.str(s, "voiceDuration") + "\"");
        int sold = 0, scored = 0, total = 0;
        for (JsonObject r : orders.values()) {
            int state = r.get("orderState").getAsInt();
            if (Home.str(s, "userSkillID").equals(Home.str(r, "userSkillID")) && state != REFUSED && state != REFUNDED) sold++;
        }
        for (JsonObject m : comments) {
            if (Home.str(s, "userSkillID").equals(Home.str(m, "userSkillID"))) {
                scored++;
                total += m.get("score").getAsInt();
            }
        }
        o.addProperty("purchaseNum", String.valueOf(sold));
        o.addProperty("avgScore", scored == 0 ? "5.0" : String.format("%.1f", total / (double) scored));
        return o;
    }

    /** Puts an approved, open skill into the home recommendations; takes it out otherwise. */
    private void publish(JsonObject s) {
        if (PASSED.equals(Home.str(s, "auditState")) && "1".equals(Home.str(s, "isOpen"))) server.home.offerSkill(skillJson(s));
        else server.home.withdrawSkill(Home.str(s, "userSkillID"));
    }

    // ---- orders ----

    /** skillorderinfoadd(userSkillID, userID, reciveUserID, orderStartTime, buyNumber, payPwd): pays from the gold balance. */
    private Reply placeOrder(Call c) {
        String me = own(c);
        if (me == null) return Reply.fail("无权操作");
        JsonObject s = skills.get(c.get("userSkillID"));
        if (s == null || !PASSED.equals(Home.str(s, "auditState")) || !"1".equals(Home.str(s, "isOpen"))) {
            return Reply.fail("技能不存在或已下架");
        }
        String owner = Home.str(s, "userID");
        if (!owner.equals(c.get("reciveUserID"))) return Reply.fail("技能信息有误");
        if (owner.equals(me)) return Reply.fail("不能给自己下单");
        int number = c.params.getInt("buyNumber", 0);
        if (number < 1 || number > 99999) return Reply.fail("下单数量有误");
        Date start;
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            f.setLenient(false);
            start = f.parse(c.get("orderStartTime"));
        } catch (ParseException e) {
            return Reply.fail("请选择开始时间");
        }
        if (start.getTime() < System.currentTimeMillis() - 60_000) return Reply.fail("开始时间不能早于当前时间");
        User buyer = server.accounts.user(me);
        if (buyer.payPwd.isEmpty()) return Reply.fail("请先设置支付密码");
        if (!buyer.payPwd.equalsIgnoreCase(c.get("payPwd"))) return Reply.fail("支付密码错误");
        long price = Long.parseLong(Home.str(s, "needGoldNum")), cost = price * number;
        if (!server.wallet.change(me, Wallet.GOLD, "12", false, cost, "技能下单")) return Reply.fail("金币余额不足");
        User seller = server.accounts.user(owner);
        JsonObject o = new JsonObject();
        String id = id();
        o.addProperty("skillOrderID", id);
        o.addProperty("orderSN", "SO" + System.currentTimeMillis() + id);
        o.addProperty("userSkillID", Home.str(s, "userSkillID"));
        o.addProperty("userID", me);
        o.addProperty("nickName", buyer.nickName);
        o.addProperty("headImg", buyer.headImg);
        o.addProperty("reciveUserID", owner);
        o.addProperty("reciveNickName", seller.nickName);
        o.addProperty("reciveHeadImg", seller.headImg);
        o.addProperty("skillCoverImg", Home.str(s, "skillCoverImg"));
        o.addProperty("skillTypeName", Home.str(s, "skillTypeName"));
        o.addProperty("orderStartTime", c.get("orderStartTime"));
        o.addProperty("buyNumber", String.valueOf(number));
        o.addProperty("unitPrice", String.valueOf(price));
        o.addProperty("expendGoldNum", String.valueOf(cost));
        o.addProperty("orderState", WAIT_ACCEPT);
        o.addProperty("userIsDel", "0");
        o.addProperty("reciveUserIsDel", "0");
        o.addProperty("isAbnormal", "0");
        o.addProperty("addTime", BackendServer.now());
        o.addProperty("reciveTime", "");
        orders.put(id, o);
        return Reply.ok("下单成功", null);
    }

    /** orderlist(userID, page, pageSize, changeType 1 placed by me / 2 on my skills). */
    private Reply orderList(Call c) {
        String me = own(c);
        if (me == null) return Reply.list(new JsonArray());
        boolean placed = !"2".equals(c.get("changeType"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : orders.values()) {
            boolean mine = placed ? me.equals(Home.str(o, "userID")) && "0".equals(Home.str(o, "userIsDel"))
                    : me.equals(Home.str(o, "reciveUserID")) && "0".equals(Home.str(o, "reciveUserIsDel"));
            if (mine) found.add(0, o);
        }
        return Reply.list(c.page(found));
    }

    /**
     * orderedit(skillOrderID, changeType). Seller: 1 accept, 2 refuse (refund), 6 served,
     * 7 delete. Buyer: 3 start, 4 confirm (pays the seller), 5 delete.
     */
    private Reply orderEdit(Call c) {
        String me = c.userId();
        JsonObject o = orders.get(c.get("skillOrderID"));
        if (o == null) return Reply.fail("订单不存在");
        boolean buyer = me.equals(Home.str(o, "userID")), seller = me.equals(Home.str(o, "reciveUserID"));
        int state = o.get("orderState").getAsInt();
        String type = c.get("changeType");
        boolean byBuyer = "3".equals(type) || "4".equals(type) || "5".equals(type);
        if (byBuyer ? !buyer : !seller) return Reply.fail("无权操作该订单");
        switch (type) {
            case "1":
                if (state != WAIT_ACCEPT) return Reply.fail("订单状态已变化");
                o.addProperty("reciveTime", BackendServer.now());
                return state(o, ACCEPTED, "已接单");
            case "2":
                if (state != WAIT_ACCEPT) return Reply.fail("订单状态已变化");
                server.wallet.change(Home.str(o, "userID"), Wallet.GOLD, "14", true, o.get("expendGoldNum").getAsLong(), "订单退款");
                return state(o, REFUSED, "已拒绝，金币已退回");
            case "3":
                if (state != ACCEPTED) return Reply.fail("订单状态已变化");
                return state(o, SERVING, "订单已开始");
            case "6":
                if (state != SERVING) return Reply.fail("订单状态已变化");
                return state(o, WAIT_BUYER, "已确认完成，等待对方确认");
            case "4":
                if (state != WAIT_BUYER) return Reply.fail("订单状态已变化");
                if ("1".equals(Home.str(o, "isAbnormal"))) return Reply.fail("订单申诉处理中");
                server.wallet.change(Home.str(o, "reciveUserID"), Wallet.GOLD, "13", true, o.get("expendGoldNum").getAsLong(), "订单收入");
                return state(o, WAIT_COMMENT, "已确认完成");
            case "5":
            case "7":
                if (state < REFUNDED) return Reply.fail("订单未结束，不能删除");
                o.addProperty("5".equals(type) ? "userIsDel" : "reciveUserIsDel", "1");
                return Reply.ok("删除成功", null);
            default:
                return Reply.fail("操作类型有误");
        }
    }

    private static Reply state(JsonObject o, int state, String msg) {
        o.addProperty("orderState", state);
        return Reply.ok(msg, null);
    }

    /** addskillordercommentinfo(skillOrderID, userID, score, commentContent, imgStr): the buyer rates a confirmed order. */
    private Reply comment(Call c) {
        String me = own(c);
        JsonObject o = orders.get(c.get("skillOrderID"));
        if (me == null || o == null || !me.equals(Home.str(o, "userID"))) return Reply.fail("订单不存在");
        if (o.get("orderState").getAsInt() != WAIT_COMMENT) return Reply.fail("该订单不能评价");
        int score = c.params.getInt("score", 0);
        if (score < 1 || score > 5) return Reply.fail("请选择评分");
        if (c.get("commentContent").isEmpty()) return Reply.fail("请输入评价内容");
        User u = server.accounts.user(me);
        JsonObject m = new JsonObject();
        m.addProperty("userSkillID", Home.str(o, "userSkillID"));
        m.addProperty("userID", me);
        m.addProperty("nickName", u.nickName);
        m.addProperty("headImg", u.headImg);
        m.addProperty("score", score);
        m.addProperty("commentContent", c.get("commentContent"));
        m.addProperty("addTime", BackendServer.now());
        comments.add(m);
        return state(o, DONE, "评价成功");
    }

    /** addskillorderappealinfo(skillOrderID, appealReson [sic], imgStr): the buyer appeals before confirming. */
    private Reply appeal(Call c) {
        String me = c.userId();
        JsonObject o = orders.get(c.get("skillOrderID"));
        if (o == null || !me.equals(Home.str(o, "userID"))) return Reply.fail("订单不存在");
        if (o.get("orderState").getAsInt() != WAIT_BUYER) return Reply.fail("该订单不能申诉");
        if ("1".equals(Home.str(o, "isAbnormal"))) return Reply.fail("该订单已申诉，请等待处理");
        String reason = c.get("appealReson", "appealReason");
        if (reason.isEmpty()) return Reply.fail("请输入申诉内容");
        for (String img : c.get("imgStr").split("\\|")) {
            if (!img.isEmpty() && uploaded(img.split(",")[0]) == null) return Reply.fail("图片无效");
        }
        JsonObject a = new JsonObject();
        a.addProperty("skillOrderID", Home.str(o, "skillOrderID"));
        a.addProperty("appealReason", reason);
        a.addProperty("imgStr", c.get("imgStr"));
        a.addProperty("addTime", BackendServer.now());
        appeals.add(a);
        o.addProperty("isAbnormal", "1");
        return Reply.ok("申诉已提交，请等待处理", null);
    }

    // ---- anchors ----

    /** anchorauthmodel(userID) -> AnchorInfo; never applied: 101. */
    private Reply anchorModel(Call c) {
        String me = own(c);
        JsonObject a = me == null ? null : anchors.get(me);
        return a == null ? Reply.envelope(200, 101, "暂无数据", null) : Reply.ok("获取成功", a.deepCopy());
    }

    /** editanchorauthinfoasync(authID, userID, userName, userTel, idCard, frontCard, backCard). */
    private Reply anchorApply(Call c) {
        String me = own(c);
        if (me == null) return Reply.fail("无权操作");
        if (c.get("userName").isEmpty()) return Reply.fail("请输入真实姓名");
        if (!c.get("userTel").matches("1\\d{10}")) return Reply.fail("请输入正确的手机号");
        if (!c.get("idCard").matches("\\d{17}[\\dXx]")) return Reply.fail("请输入正确的身份证号");
        if (uploaded(c.get("frontCard")) == null) return Reply.fail("请上传身份证正面照");
        if (uploaded(c.get("backCard")) == null) return Reply.fail("请上传身份证反面照");
        JsonObject a = anchors.get(me);
        String authId = c.get("authID");
        if (a == null ? !"0".equals(authId) && !authId.isEmpty() : !Home.str(a, "authID").equals(authId)) return Reply.fail("申请信息有误");
        if (a != null && !REJECTED.equals(Home.str(a, "auditState"))) return Reply.fail("申请审核中或已通过，无需重复提交");
        if (a == null) {
            a = new JsonObject();
            a.addProperty("authID", id());
            anchors.put(me, a);
        }
        for (String k : new String[]{"userName", "userTel", "idCard", "frontCard", "backCard"}) a.addProperty(k, c.get(k));
        a.addProperty("auditState", REVIEWING);
        a.addProperty("noPassReason", "");
        return Reply.ok("提交成功，请等待审核", null);
    }

    /** useranchor(userID) -> UserInfo {userGoldFees, userDiamondsFees}: only for approved anchors. */
    private Reply anchorDashboard(Call c) {
        String me = own(c);
        JsonObject a = me == null ? null : anchors.get(me);
        if (a == null || !PASSED.equals(Home.str(a, "auditState"))) return Reply.envelope(200, 101, "您还不是主播", null);
        JsonObject o = new JsonObject();
        o.addProperty("userID", me);
        o.addProperty("userGoldFees", String.valueOf(server.wallet.balance(me, Wallet.GOLD)));
        o.addProperty("userDiamondsFees", String.valueOf(server.wallet.balance(me, Wallet.DIAMONDS)));
        return Reply.ok("获取成功", o);
    }

    // ---- videos ----

    /** uservideogetlistbypage(chanegType, userID = owner, visitorUserID, page, pageSize). */
    private Reply videoList(Call c) {
        String me = c.userId(), owner = c.get("userID");
        boolean own = me.equals(owner);
        User u = server.accounts.user(owner);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject v : videos.values()) {
            if (!owner.equals(Home.str(v, "userID")) || !own && !PASSED.equals(Home.str(v, "auditState"))) continue;
            JsonObject o = v.deepCopy();
            List<String> liked = praises.getOrDefault(Home.str(v, "videoID"), new ArrayList<>());
            o.addProperty("praiseNum", String.valueOf(liked.size()));
            o.addProperty("isFabulous", liked.contains(me) ? "1" : "0");
            o.addProperty("isOneself", own ? "1" : "0");
            o.addProperty("isFollow", own ? "1" : "0");
            o.addProperty("nickName", u == null ? "" : u.nickName);
            o.addProperty("headImg", u == null ? "" : u.headImg);
            found.add(0, o);
        }
        return Reply.list(c.page(found));
    }

    /** addvideoinfo(userID, videoID "0", videoCoverImg, videoTitle, videoUrl, videoTime, videoSize). */
    private Reply addVideo(Call c) {
        String me = own(c);
        if (me == null) return Reply.fail("无权操作");
        String title = c.get("videoTitle");
        if (title.isEmpty()) return Reply.fail("请输入视频标题");
        if (uploaded(c.get("videoCoverImg")) == null) return Reply.fail("请上传视频封面");
        if (uploaded(c.get("videoUrl")) == null) return Reply.fail("请上传视频");
        JsonObject v = new JsonObject();
        String id = id();
        v.addProperty("videoID", id);
        v.addProperty("userID", me);
        v.addProperty("videoTitle", title);
        v.addProperty("videoCoverImg", c.get("videoCoverImg"));
        v.addProperty("videoUrl", c.get("videoUrl"));
        v.addProperty("videoTime", String.valueOf(Math.max(0, c.params.getInt("videoTime", 0))));
        v.addProperty("videoSize", String.valueOf(Math.max(0, c.params.getInt("videoSize", 0))));
        v.addProperty("broadcastNum", "0");
        v.addProperty("auditState", REVIEWING);
        v.addProperty("noPassReason", "");
        v.addProperty("howLong", BackendServer.now());
        videos.put(id, v);
        return Reply.ok("发布成功，请等待审核", null);
    }

    /** A video published by userID in the given audit state, as if uploaded and reviewed (for tests). */
    public String putVideo(String userID, String videoTitle, String auditState) {
        JsonObject v = new JsonObject();
        String id = id();
        v.addProperty("videoID", id);
        v.addProperty("userID", userID);
        v.addProperty("videoTitle", videoTitle);
        v.addProperty("videoCoverImg", server.getUrl() + "static/video_" + id + ".png?w=360&h=640");
        v.addProperty("videoUrl", server.getUrl() + "files/video_" + id + ".mp4");
        v.addProperty("videoTime", "15");
        v.addProperty("videoSize", "2");
        v.addProperty("broadcastNum", "0");
        v.addProperty("auditState", auditState);
        v.addProperty("noPassReason", "");
        v.addProperty("howLong", BackendServer.now());
        videos.put(id, v);
        return id;
    }

    /** How many videos of userId are shown: all to their owner, the approved ones to others. */
    int videoCount(String userId, boolean own) {
        int n = 0;
        for (JsonObject v : videos.values()) {
            if (userId.equals(Home.str(v, "userID")) && (own || PASSED.equals(Home.str(v, "auditState")))) n++;
        }
        return n;
    }

    /** deletevideoinfo(userID, videoID): one's own video. */
    private Reply deleteVideo(Call c) {
        String me = own(c);
        JsonObject v = videos.get(c.get("videoID"));
        if (me == null || v == null || !me.equals(Home.str(v, "userID"))) return Reply.fail("视频不存在");
        videos.remove(Home.str(v, "videoID"));
        praises.remove(Home.str(v, "videoID"));
        return Reply.ok("删除成功", null);
    }

    /** addvideopraiseinfo(userID, videoID, changeType 1 like / 2 unlike): approved videos only. */
    private Reply praiseVideo(Call c) {
        String me = own(c);
        JsonObject v = videos.get(c.get("videoID"));
        if (me == null || v == null || !PASSED.equals(Home.str(v, "auditState"))) return Reply.fail("视频不存在或未通过审核");
        List<String> liked = praises.computeIfAbsent(Home.str(v, "videoID"), k -> new ArrayList<>());
        boolean like = "1".equals(c.get("changeType"));
        if (like == liked.contains(me)) return Reply.fail(like ? "已点赞" : "未点赞");
        if (like) liked.add(me);
        else liked.remove(me);
        return Reply.ok(like ? "点赞成功" : "已取消点赞", null);
    }

    // ---- helpers ----

    /** The caller's userID when the request's userID names the caller, else null. */
    private static String own(Call c) {
        String me = c.userId();
        return me.equals(c.get("userID")) ? me : null;
    }

    /** The stored upload behind a url of this server, or null. */
    private Uploads.Stored uploaded(String url) {
        return server.uploads.byUrl(url);
    }

    private JsonObject find(String seedKey, String idField, String id) {
        for (com.google.gson.JsonElement e : server.seed.getAsJsonArray(seedKey)) {
            if (id.equals(Home.str(e.getAsJsonObject(), idField))) return e.getAsJsonObject();
        }
        return null;
    }

    private String id() {
        return String.valueOf(nextId++);
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(java.nio.charset.StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
