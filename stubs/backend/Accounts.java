// Stand-in for the app's backend, written from the app's calls: accounts, SMS verification codes
// and tokens (login, register, forgotten password, first-login profile, token refresh, device
// state, simple user info). Everything is kept in memory.
package backend;

import backend.BackendServer.Call;
import backend.BackendServer.Reply;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

final class Accounts {

    static final long ACCESS_TOKEN_LIFETIME_MS = 2L * 60 * 60 * 1000;        // 2 hours
    static final long REFRESH_TOKEN_LIFETIME_MS = 30L * 24 * 60 * 60 * 1000; // 30 days
    static final long CODE_LIFETIME_MS = 10L * 60 * 1000;                     // 10 minutes
    /** verify_code_type values: 1 = register, 3 = forgotten password (others: account/pay settings). */
    static final String PURPOSE_REGISTER = "1", PURPOSE_FORGET = "3";

    static final class User {
        String userID, loginName, loginPwd, nickName = "", headImg = "", sex = "", accountID, pUserID = "0";
        String personalAutograph = "", isMember = "2", isInvisibleManager = "0", registTime, deviceToken = "";
        String rongToken;
        boolean profileDone;
        String payPwd = ""; // md5(md5(pay password)), as the app sends it
    }

    private static final class Token {
        final String userId;
        long expiresAt;

        Token(String userId, long expiresAt) {
            this.userId = userId;
            this.expiresAt = expiresAt;
        }
    }

    private static final class Code {
        final String code;
        final long expiresAt;

        Code(String code, long expiresAt) {
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    private final SecureRandom random = new SecureRandom();
    final Map<String, User> users = new LinkedHashMap<>();          // userID -> user
    private final Map<String, User> byPhone = new HashMap<>();
    private final Map<String, Token> accessTokens = new HashMap<>();
    private final Map<String, Token> refreshTokens = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();         // phone#purpose -> code
    private int nextUserId = 10001;

    void register(BackendServer s) {
        s.route("verifycodebytel", this::sendCode);
        s.route("userregist", this::registerUser);
        s.route("userlogin", this::login);
        s.route("userforgetpwd", this::forgetPwd);
        s.route("refreshaccesstoken", this::refresh);
        s.route("edituserinfoasync", this::editFirstProfile);
        s.route("simpleuserinfo", this::simpleInfo);
        s.route("updatedevicestate", this::deviceState);
    }

    // ---- used by the server and other handlers ----

    User user(String id) {
        return users.get(id);
    }

    /** The user of a valid, unexpired access token, else null. */
    String userOfAccessToken(String token) {
        Token t = token == null ? null : accessTokens.get(token);
        return t == null || t.expiresAt <= System.currentTimeMillis() ? null : t.userId;
    }

    void expireAccessTokens() {
        long past = System.currentTimeMillis() - 1;
        for (Token t : accessTokens.values()) t.expiresAt = past;
    }

    String lastCode(String phone, String purpose) {
        Code c = codes.get(phone + "#" + purpose);
        return c == null ? null : c.code;
    }

    /** null when code is the code sent to phone for purpose (then used up); else the refusal text. */
    String useCode(String phone, String purpose, String code) {
        String bad = checkCode(phone, purpose, code);
        if (bad == null) codes.remove(phone + "#" + purpose);
        return bad;
    }

    /** Removes a user with its tokens (account cancelled): the phone number can register again. */
    void cancel(String id) {
        User u = users.remove(id);
        if (u == null) return;
        byPhone.remove(u.loginName);
        accessTokens.values().removeIf(t -> t.userId.equals(id));
        refreshTokens.values().removeIf(t -> t.userId.equals(id));
    }

    /** The fields of UserInfo the app reads for a user (no tokens). */
    JsonObject userJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("userID", u.userID);
        o.addProperty("loginName", u.loginName);
        o.addProperty("nickName", u.nickName);
        o.addProperty("headImg", u.headImg);
        o.addProperty("sex", u.sex);
        o.addProperty("accountID", u.accountID);
        o.addProperty("pUserID", u.pUserID);
        o.addProperty("personalAutograph", u.personalAutograph);
        o.addProperty("isMember", u.isMember);
        o.addProperty("isInvisibleManager", u.isInvisibleManager);
        o.addProperty("isFirst", u.profileDone ? "0" : "1");
        o.addProperty("registTime", u.registTime);
        return o;
    }

    // ---- handlers ----

    /** verifycodebytel(user_tel, verify_code_type): makes a 6-digit code and "sends" it (printed). */
    private Reply sendCode(Call c) {
        String phone = c.get("user_tel"), purpose = c.get("verify_code_type");
        String bad = checkPhone(phone);
        if (bad != null) return Reply.fail(bad);
        if (purpose.isEmpty()) return Reply.fail("验证码类型不能为空");
        boolean known = byPhone.containsKey(phone);
        if (PURPOSE_REGISTER.equals(purpose) && known) return Reply.fail("该手机号已注册");
        if (!PURPOSE_REGISTER.equals(purpose) && !known) return Reply.fail("该手机号未注册");
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone + "#" + purpose, new Code(code, System.currentTimeMillis() + CODE_LIFETIME_MS));
        System.out.println("SMS to " + phone + ": code " + code);
        return Reply.ok("验证码已发送", null);
    }

    /** userregist(loginName, loginPwd, verifyCode, accountID, deviceToken, deviceType). */
    private Reply registerUser(Call c) {
        String phone = c.get("loginName"), pwd = c.get("loginPwd"), inviter = c.get("accountID");
        String bad = checkPhone(phone);
        if (bad != null) return Reply.fail(bad);
        if (pwd.isEmpty()) return Reply.fail("请输入密码");
        if (byPhone.containsKey(phone)) return Reply.fail("该手机号已注册");
        bad = checkCode(phone, PURPOSE_REGISTER, c.get("verifyCode"));
        if (bad != null) return Reply.fail(bad);
        User parent = null;
        if (!inviter.isEmpty()) {
            for (User u : users.values()) if (inviter.equals(u.accountID) || inviter.equals(u.userID)) parent = u;
            if (parent == null) return Reply.fail("邀请人不存在");
        }
        codes.remove(phone + "#" + PURPOSE_REGISTER);
        User u = new User();
        u.userID = String.valueOf(nextUserId++);
        u.loginName = phone;
        u.loginPwd = pwd;
        u.accountID = String.valueOf(Integer.parseInt(u.userID) + 800000);
        if (parent != null) u.pUserID = parent.userID;
        u.registTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        u.rongToken = u.userID + ":" + hex(16);
        users.put(u.userID, u);
        byPhone.put(phone, u);
        setDevice(u, c.get("deviceToken"));
        return Reply.ok("注册成功", withTokens(u));
    }

    /** userlogin(loginName, loginPwd, deviceToken, deviceType). */
    private Reply login(Call c) {
        String phone = c.get("loginName"), pwd = c.get("loginPwd");
        if (phone.isEmpty()) return Reply.fail("请输入手机号");
        if (pwd.isEmpty()) return Reply.fail("请输入密码");
        User u = byPhone.get(phone);
        if (u == null) return Reply.fail("该账号未注册");
        // The app sends md5(md5(password)); compared as sent, ignoring the hex case.
        if (!u.loginPwd.equalsIgnoreCase(pwd)) return Reply.fail("密码错误");
        setDevice(u, c.get("deviceToken"));
        return Reply.ok("登录成功", withTokens(u));
    }

    /** userforgetpwd(loginName, verifyCode, loginPwd): the new password replaces the old one. */
    private Reply forgetPwd(Call c) {
        String phone = c.get("loginName"), pwd = c.get("loginPwd");
        String bad = checkPhone(phone);
        if (bad != null) return Reply.fail(bad);
        User u = byPhone.get(phone);
        if (u == null) return Reply.fail("该手机号未注册");
        if (pwd.isEmpty()) return Reply.fail("请输入密码");
        bad = checkCode(phone, PURPOSE_FORGET, c.get("verifyCode"));
        if (bad != null) return Reply.fail(bad);
        codes.remove(phone + "#" + PURPOSE_FORGET);
        u.loginPwd = pwd;
        return Reply.ok("密码重置成功", null);
    }

    /**
     * refreshaccesstoken(refresh_token): new access and refresh tokens; a refresh token stays valid
     * until it expires (the app keeps the one it got at login). Never HTTP 401 (the app would loop).
     */
    private Reply refresh(Call c) {
        Token t = refreshTokens.get(c.get("refresh_token"));
        long now = System.currentTimeMillis();
        if (t == null || t.expiresAt <= now) return Reply.fail("登录已过期，请重新登录");
        User u = users.get(t.userId);
        if (u == null) return Reply.fail("用户不存在");
        return Reply.ok("刷新成功", withTokens(u));
    }

    /** edituserinfoasync(userID, nickName, sex, headImg): the first-login profile. */
    private Reply editFirstProfile(Call c) {
        String me = c.userId();
        if (!me.equals(c.get("userID"))) return Reply.fail("无权修改该用户资料");
        String nick = c.get("nickName"), sex = c.get("sex"), head = c.get("headImg");
        if (nick.isEmpty()) return Reply.fail("请输入昵称");
        if (nick.length() > 16) return Reply.fail("昵称不能超过16个字");
        if (!"0".equals(sex) && !"1".equals(sex)) return Reply.fail("请选择性别");
        if (head.isEmpty()) return Reply.fail("请上传头像");
        User u = users.get(me);
        u.nickName = nick;
        u.sex = sex;
        u.headImg = head;
        u.profileDone = true;
        return Reply.ok("保存成功", userJson(u));
    }

    /** simpleuserinfo(user_id or userID): id, nickname, head image of any user. */
    private Reply simpleInfo(Call c) {
        c.userId();
        User u = users.get(c.get("user_id", "userID"));
        if (u == null) return Reply.fail("用户不存在");
        JsonObject o = new JsonObject();
        o.addProperty("userID", u.userID);
        o.addProperty("nickName", u.nickName);
        o.addProperty("headImg", u.headImg);
        return Reply.ok("获取成功", o);
    }

    /**
     * updatedevicestate(user_id, device_token, device_type). user_id "0" is sent after logout, when
     * the app has already dropped its token: the device is then detached without a token check.
     */
    private Reply deviceState(Call c) {
        String id = c.get("user_id"), device = c.get("device_token");
        if (id.isEmpty() || "0".equals(id)) {
            if (!device.isEmpty()) for (User u : users.values()) if (device.equals(u.deviceToken)) u.deviceToken = "";
            return Reply.ok("操作成功", null);
        }
        if (!c.userId().equals(id)) return Reply.fail("无权操作");
        setDevice(users.get(id), device);
        return Reply.ok("操作成功", null);
    }

    // ---- helpers ----

    private JsonObject withTokens(User u) {
        long now = System.currentTimeMillis();
        String access = hex(24), refresh = hex(24);
        accessTokens.put(access, new Token(u.userID, now + ACCESS_TOKEN_LIFETIME_MS));
        refreshTokens.put(refresh, new Token(u.userID, now + REFRESH_TOKEN_LIFETIME_MS));
        JsonObject o = userJson(u);
        o.addProperty("accessToken", access);
        o.addProperty("refreshToken", refresh);
        o.addProperty("userRongToken", u.rongToken);
        return o;
    }

    private void setDevice(User u, String device) {
        if (device.isEmpty()) return;
        for (User other : users.values()) if (device.equals(other.deviceToken)) other.deviceToken = "";
        u.deviceToken = device;
    }

    private static String checkPhone(String phone) {
        if (phone.isEmpty()) return "请输入手机号";
        if (!phone.matches("1\\d{10}")) return "请输入正确的手机号";
        return null;
    }

    /** null when code is the unexpired code sent to phone for purpose; else the refusal text. */
    private String checkCode(String phone, String purpose, String code) {
        if (code.isEmpty()) return "请输入验证码";
        Code sent = codes.get(phone + "#" + purpose);
        if (sent == null || sent.expiresAt <= System.currentTimeMillis()) return "验证码已失效，请重新获取";
        if (!sent.code.equals(code)) return "验证码错误";
        return null;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
