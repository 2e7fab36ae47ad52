package com.zenroto.shitoudianjing.index;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zenroto.shitoudianjing.AppTestCase;
import com.zenroto.shitoudianjing.model.UserInfo;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import java.io.IOException;

import backend.Home;

/** Users made over the backend's HTTP API, as the account screens would make them. */
abstract class IndexTestCase extends AppTestCase {

    /** Registers phone with a finished profile (sex "0" male, "1" female); returns UserInfo with tokens. */
    UserInfo register(String phone, String nick, String sex) throws IOException {
        post("verifycodebytel", null, "user_tel", phone, "verify_code_type", "1");
        JsonObject u = post("userregist", null, "loginName", phone, "loginPwd", "pwd", "accountID", "",
                "verifyCode", backend.lastCode(phone, "1")).getAsJsonObject("result");
        String token = u.get("accessToken").getAsString();
        post("edituserinfoasync", token, "userID", u.get("userID").getAsString(), "nickName", nick, "sex", sex,
                "headImg", backend.getUrl() + "static/head.png");
        JsonObject in = post("userlogin", null, "loginName", phone, "loginPwd", "pwd").getAsJsonObject("result");
        return new Gson().fromJson(in, UserInfo.class);
    }

    /** Registers phone and stores its login in the app, as the login screen does; returns the userID. */
    String loggedIn(String phone, String nick) throws IOException {
        UserInfo me = register(phone, nick, "0");
        UserInfoUtils.saveLoginInfo(app(), me);
        return me.getUserID();
    }

    /** A room of u (label 1) made on the room path; its owner is in it. Returns the roomID. */
    String room(UserInfo u, String name) {
        return post("addroominfo", u.getAccessToken(), "userID", u.getUserID(), "roomName", name, "labelID", "1",
                "roomNotice", "欢迎", "roomCoverImg", "cover.png").getAsJsonObject("result").get("roomID").getAsString();
    }

    /** u joins the room on the room path. */
    void join(UserInfo u, String roomId) {
        post("addroommemberinfo", u.getAccessToken(), "userID", u.getUserID(), "roomID", roomId, "isInvisible", "0", "roomPwd", "");
    }

    /** A skill of the type at the price offered by u, on the voice-certification and skill paths, both passed by the operator. Returns its userSkillID. */
    String skill(UserInfo u, String type, int price) {
        String t = u.getAccessToken(), id = u.getUserID();
        post("addvoiceauthinfo", t, "authID", "0", "userID", id, "authHeadImg", upload(t, "f.png"), "voiceUrl", upload(t, "f.png"),
                "authReason", "接单", "voiceDuration", "5");
        backend.skills.review("voice", id, true, "");
        post("userskilladd", t, "userID", id, "skillTypeID", type, "skillUnitID", "3", "needGoldNum", String.valueOf(price),
                "voiceUrl", upload(t, "f.png"), "voiceDuration", "6", "skillCoverImg", upload(t, "f.png"), "videoUrl", "", "videoSeconds", "0");
        String skill = post("userskillgetlistbypage", t, "chanegType", "1", "userID", id, "page", "1", "pageSize", "15")
                .getAsJsonArray("result").get(0).getAsJsonObject().get("userSkillID").getAsString();
        backend.skills.review("skill", skill, true, "");
        return skill;
    }

    /** Taps the view under root that shows text (dialog buttons have no ids). */
    static void tapText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) tapText(((ViewGroup) root).getChildAt(i), text);
        }
        idle();
    }

    Home home() {
        return backend.home();
    }
}
