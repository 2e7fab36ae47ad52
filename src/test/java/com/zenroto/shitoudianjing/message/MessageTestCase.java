package com.zenroto.shitoudianjing.message;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zenroto.shitoudianjing.AppTestCase;
import com.zenroto.shitoudianjing.ScreenPrinter;
import com.zenroto.shitoudianjing.constant.SharedPreferencesConstant;
import com.zenroto.shitoudianjing.model.UserInfo;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;
import com.zenvirix.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/** Users made over the backend's HTTP API, the app logged in as one of them, and view lookups. */
abstract class MessageTestCase extends AppTestCase {
    private static final List<org.robolectric.android.controller.ActivityController<?>> OPEN = new ArrayList<>();
    private int phones;

    /** Opens a screen and keeps it, to be closed after the test (the IM stand-in is process-wide). */
    static <T extends Activity> T start(Class<T> type, android.content.Intent intent) {
        org.robolectric.android.controller.ActivityController<T> c = org.robolectric.Robolectric.buildActivity(type,
                intent == null ? new android.content.Intent(app(), type) : intent).setup();
        OPEN.add(c);
        idle();
        return c.get();
    }

    @org.junit.After
    public void closeScreens() {
        for (int i = OPEN.size() - 1; i >= 0; i--) {
            try {
                OPEN.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished and destroyed
            }
        }
        OPEN.clear();
        RongIMClient.getInstance().logout();
        // The next test's backend gives out the same user ids: forget this test's cached names.
        for (String field : new String[]{"cache", "asked"}) {
            try {
                java.lang.reflect.Field f = RongUserInfoManager.class.getDeclaredField(field);
                f.setAccessible(true);
                ((java.util.Collection<?>) (f.get(RongUserInfoManager.getInstance()) instanceof java.util.Map
                        ? ((java.util.Map<?, ?>) f.get(RongUserInfoManager.getInstance())).keySet()
                        : (java.util.Collection<?>) f.get(RongUserInfoManager.getInstance()))).clear();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Registers a user with a nickname; returns the login result (UserInfo fields with tokens). */
    JsonObject user(String nick) throws Exception {
        String phone = "1390000" + String.format("%04d", ++phones);
        post("verifycodebytel", null, "user_tel", phone, "verify_code_type", "1");
        JsonObject u = post("userregist", null, "loginName", phone, "loginPwd", "pw", "verifyCode", backend.lastCode(phone, "1"))
                .getAsJsonObject("result");
        post("edituserinfoasync", u.get("accessToken").getAsString(), "userID", id(u), "nickName", nick, "sex", "0", "headImg", backend.getUrl() + "static/head.png");
        u.addProperty("nickName", nick);
        return u;
    }

    static String id(JsonObject u) {
        return u.get("userID").getAsString();
    }

    static String token(JsonObject u) {
        return u.get("accessToken").getAsString();
    }

    /** u follows (1), unfollows (2), blacklists (3) or releases (4) p over HTTP. */
    void relate(JsonObject u, JsonObject p, String changeType) throws Exception {
        post("editmsguserrelation", token(u), "aUserID", id(u), "pUserID", id(p), "changeType", changeType);
    }

    /** Stores the login as the app does and forgets the last IM state of this process. */
    void login(JsonObject u) {
        UserInfoUtils.saveLoginInfo(app(), new Gson().fromJson(u, UserInfo.class));
        SharedPreferencesUtils.saveInfo(app(), SharedPreferencesConstant.USER_RONG_ERROR_INFO, "");
    }

    /** Waits until the app's IM client is connected (MainActivity connects it). */
    static void waitConnected() {
        waitUntil(() -> "login_success".equals(SharedPreferencesUtils.getInfo(app(), SharedPreferencesConstant.USER_RONG_ERROR_INFO)));
    }

    /** A further IM device for user u (the other side of a chat), with no history with other. */
    static RongIMClient device(JsonObject u, JsonObject other) {
        RongIMClient c = new RongIMClient();
        c.connect(u.get("userRongToken").getAsString(), null);
        idle();
        c.deleteMessages(Conversation.ConversationType.PRIVATE, id(other), null);
        RongIMClient.getInstance().deleteMessages(Conversation.ConversationType.PRIVATE, id(u), null);
        idle();
        return c;
    }

    /** All texts shown under a view. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** Opens the screen the activity started last, resolving an implicit intent as the system would. */
    static Activity open(Activity from) throws ClassNotFoundException {
        android.content.Intent next = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertNotNull(from.getClass().getSimpleName() + " started no screen; toast "
                + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), next);
        if (next.getComponent() == null) {
            android.content.pm.ResolveInfo r = app().getPackageManager().resolveActivity(next, 0);
            org.junit.Assert.assertNotNull("nothing handles " + next, r);
            next.setClassName(r.activityInfo.packageName, r.activityInfo.name);
        }
        return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    static Dialog dialog() {
        return ScreenPrinter.showingDialog();
    }

    /** Presses the confirm button of the dialog on top. */
    static void confirm() {
        org.robolectric.shadows.ShadowToast.reset();
        find(dialog().getWindow().getDecorView(), app().getString(com.zenroto.shitoudianjing.R.string.sure)).performClick();
        idle();
    }

    /** The chat screen with user u, opened as RongYunUtils.startChat does. */
    static Activity chatWith(JsonObject u) {
        android.net.Uri uri = android.net.Uri.parse("rong://" + app().getPackageName() + "/conversation/private?targetId=" + id(u)
                + "&title=" + u.get("nickName").getAsString());
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW, uri)
                .setClass(app(), com.zenroto.shitoudianjing.activity.ConversationActivity.class);
        return start(com.zenroto.shitoudianjing.activity.ConversationActivity.class, intent);
    }
}
