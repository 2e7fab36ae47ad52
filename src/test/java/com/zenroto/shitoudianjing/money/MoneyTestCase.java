package com.zenroto.shitoudianjing.money;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zenroto.shitoudianjing.AppTestCase;
import com.zenroto.shitoudianjing.model.UserInfo;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import org.junit.After;

import java.io.IOException;

import billing.PaySwitch;

/** Users made over the backend's HTTP API, and paid top-ups, for the money tests. */
abstract class MoneyTestCase extends AppTestCase {

    /** A user as the backend knows it: id, access token, account ID. */
    static final class User {
        String id, token, accountId, phone;
    }

    @After
    public void notPaid() {
        PaySwitch.paid(false);
    }

    /** Calls a path with form fields (name, value, ...); returns the envelope. */
    JsonObject call(String token, String path, String... fields) throws IOException {
        return post(path, token, fields);
    }

    /** Registers phone with a nickname; logs the app in as this user when login is true. */
    User user(String phone, String nickName, boolean login) throws IOException {
        call(null, "verifycodebytel", "user_tel", phone, "verify_code_type", "1");
        JsonObject r = call(null, "userregist", "loginName", phone, "loginPwd", "pw",
                "verifyCode", backend.lastCode(phone, "1")).getAsJsonObject("result");
        User u = new User();
        u.id = r.get("userID").getAsString();
        u.token = r.get("accessToken").getAsString();
        u.accountId = r.get("accountID").getAsString();
        u.phone = phone;
        call(u.token, "edituserinfoasync", "userID", u.id, "nickName", nickName, "sex", "1", "headImg", "h.png");
        if (login) {
            r.addProperty("nickName", nickName);
            UserInfoUtils.saveLoginInfo(app(), new Gson().fromJson(r, UserInfo.class));
        }
        return u;
    }

    /** Buys recharge option optionId and has the billing service pay it (switched to paid). */
    void paidTopUp(User u, String optionId) {
        paidTopUp(u.token, u.id, optionId);
    }

    /** The texts a screen shows (its visible views). */
    static java.util.List<String> texts(android.app.Activity a) {
        return com.zenroto.shitoudianjing.ScreenPrinter.texts(a.getWindow().getDecorView());
    }

    /** Waits until the screen shows text, then clicks the view showing it (or its clickable parent). */
    static void clickText(android.app.Activity a, String text) {
        waitUntil(() -> texts(a).contains(text));
        android.view.View v = find(a.getWindow().getDecorView(), text, false);
        while (!v.hasOnClickListeners() && !(v.getParent() instanceof android.widget.AdapterView)) v = (android.view.View) v.getParent();
        org.robolectric.shadows.ShadowToast.reset();
        if (v.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
            int i = list.getPositionForView(v);
            list.performItemClick(v, i, list.getItemIdAtPosition(i));
        } else {
            v.performClick();
        }
        idle();
    }

    /** Clicks the button showing text in the dialog on top. */
    static void clickDialog(String text) {
        waitUntil(() -> com.zenroto.shitoudianjing.ScreenPrinter.showingDialog() != null);
        android.view.View root = com.zenroto.shitoudianjing.ScreenPrinter.showingDialog().getWindow().getDecorView();
        org.robolectric.shadows.ShadowToast.reset();
        find(root, text, true).performClick();
        idle();
    }

    /** The user's balances as the wallet path answers: {gold, diamonds}. */
    long[] balances(User u) throws IOException {
        JsonObject r = call(u.token, "usercenter", "userID", u.id).getAsJsonObject("result");
        return new long[]{r.get("userGoldFees").getAsLong(), r.get("userDiamondsFees").getAsLong()};
    }
}
