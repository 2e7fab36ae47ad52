package com.zenroto.shitoudianjing.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.vector.update_app.HHEncryptUtils;
import com.zenroto.shitoudianjing.AppTestCase;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.model.UserInfo;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Users for the me-tab tests: registered over the backend's HTTP API, the last one logged in in the app. */
public abstract class UserTestCase extends AppTestCase {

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

    /**
     * Shows the me tab of main again (it asks the backend anew) and taps its grid cell with the label
     * until the screen it starts is the one wanted (the tab shows its last answer until the new one
     * arrives); opens that screen.
     */
    public static Activity meTab(Activity main, int label, Predicate<Intent> wanted) throws ClassNotFoundException {
        click(main, R.id.ll_main_home_page);
        click(main, R.id.ll_main_my);
        GridView grid = main.findViewById(R.id.gv_user_center_bottom);
        String text = app().getString(label);
        waitUntil(() -> {
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                View cell = grid.getAdapter().getView(i, null, grid);
                if (find(cell, text) == null) continue;
                grid.performItemClick(cell, i, i);
                Intent next = shadowOf(main).peekNextStartedActivity();
                if (next != null && wanted.test(next)) return true;
                shadowOf(main).getNextStartedActivity();
            }
            return false;
        });
        return follow(main);
    }

    /** Whether the intent opens the screen of type. */
    public static Predicate<Intent> opens(Class<?> type) {
        return i -> type.getName().equals(i.getComponent().getClassName());
    }

    /** Taps the add tile of a photo grid and answers the picker with image files. */
    static void pickPhoto(android.app.Activity a, android.view.ViewGroup grid, int photos) throws java.io.IOException {
        android.view.ViewGroup lastRow = (android.view.ViewGroup) grid.getChildAt(grid.getChildCount() - 1);
        lastRow.getChildAt(lastRow.getChildCount() - 1).performClick();
        idle();
        answerPicker(a, photos);
    }

    /** Answers the image picker the activity opened last with image files (as a multiple pick answers). */
    static void answerPicker(android.app.Activity a, int photos) throws java.io.IOException {
        android.content.Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        android.content.ClipData clip = null;
        for (int i = 0; i < photos; i++) {
            java.io.File png = java.io.File.createTempFile("photo", ".png");
            android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
                bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
            android.content.ClipData.Item item = new android.content.ClipData.Item(android.net.Uri.fromFile(png));
            if (clip == null) clip = new android.content.ClipData("", new String[]{"image/png"}, item);
            else clip.addItem(item);
        }
        android.content.Intent result = new android.content.Intent();
        result.setClipData(clip);
        shadowOf(a).receiveResult(picker, android.app.Activity.RESULT_OK, result);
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
