package com.zenroto.shitoudianjing.user;

import com.google.gson.JsonObject;
import com.vector.update_app.HHEncryptUtils;
import com.zenroto.shitoudianjing.AppTestCase;
import com.zenroto.shitoudianjing.model.UserInfo;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Users for the me-tab tests: registered over the backend's HTTP API, the last one logged in in the app. */
abstract class UserTestCase extends AppTestCase {

    /** A user as the backend knows it: id, account ID, access token. */
    static final class User {
        String id, accountID, token, phone;
    }

    static String md5Twice(String pwd) {
        return HHEncryptUtils.encodeMD5_32(HHEncryptUtils.encodeMD5_32(pwd));
    }

    /** Registers phone with nick (password "abc123"), fills the first profile; logs it in the app when login. */
    User user(String phone, String nick, boolean login) {
        call("verifycodebytel", null, "user_tel", phone, "verify_code_type", "1");
        JsonObject r = call("userregist", null, "loginName", phone, "loginPwd", md5Twice("abc123"),
                "verifyCode", backend.lastCode(phone, "1")).getAsJsonObject("result");
        User u = new User();
        u.id = r.get("userID").getAsString();
        u.accountID = r.get("accountID").getAsString();
        u.token = r.get("accessToken").getAsString();
        u.phone = phone;
        call("edituserinfoasync", u, "userID", u.id, "nickName", nick, "sex", "0",
                "headImg", backend.getUrl() + "static/head.png");
        if (login) {
            UserInfo info = new UserInfo();
            info.setUserID(u.id);
            info.setNickName(nick);
            info.setLoginName(phone);
            info.setHeadImg("");
            info.setSex("0");
            info.setIsInvisibleManager("0");
            info.setPersonalAutograph("");
            info.setUserRongToken(r.get("userRongToken").getAsString());
            info.setAccessToken(u.token);
            info.setRefreshToken(r.get("refreshToken").getAsString());
            info.setIsMember("2");
            UserInfoUtils.saveLoginInfo(app(), info);
        }
        return u;
    }

    /** Taps the add tile of a photo grid and answers the picker with one image file. */
    static void pickPhoto(android.app.Activity a, android.view.ViewGroup grid) throws java.io.IOException {
        android.view.ViewGroup lastRow = (android.view.ViewGroup) grid.getChildAt(grid.getChildCount() - 1);
        lastRow.getChildAt(lastRow.getChildCount() - 1).performClick();
        idle();
        answerPicker(a);
    }

    /** Answers the image picker the activity opened last with one image file. */
    static void answerPicker(android.app.Activity a) throws java.io.IOException {
        android.content.Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        java.io.File png = java.io.File.createTempFile("photo", ".png");
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(picker, android.app.Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(png)));
        idle();
    }

    /** Marks the chat server connection (messages area) as made, so chats can open. */
    static void chatConnected() {
        com.zenvirix.util.SharedPreferencesUtils.saveInfo(app(),
                com.zenroto.shitoudianjing.constant.SharedPreferencesConstant.USER_RONG_ERROR_INFO, "login_success");
    }

    /** Taps the button with this text in the dialog shown last. */
    static void tapDialog(String text) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.view.View b = find(d.getWindow().getDecorView(), text);
        if (b == null) throw new AssertionError("no button " + text);
        org.robolectric.shadows.ShadowToast.reset();
        b.performClick();
        idle();
    }

    /** POSTs a form to path as user (null: no token); asserts code 100 and returns the body. */
    JsonObject call(String path, User as, String... params) {
        JsonObject o = request(path, as, params);
        assertEquals(path + ": " + o, 100, o.get("code").getAsInt());
        return o;
    }

    JsonObject request(String path, User as, String... params) {
        return post(path, as == null ? null : as.token, params);
    }
}
