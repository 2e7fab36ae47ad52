package com.zenroto.shitoudianjing;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's screens under Robolectric against the backend replacement, which each test
 * starts on a free port of this machine; the setting "backend.url" points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected BackendServer backend;

    @Before
    public void startBackend() {
        backend = BackendServer.start(0);
        System.setProperty("backend.url", backend.getUrl());
    }

    @After
    public void stopBackend() {
        System.clearProperty("backend.url");
        backend.stop();
    }

    /** The first view under v showing exactly text, or null; hidden views too. */
    protected static View find(View v, String text) {
        return find(v, text, true);
    }

    /** The first view under v showing exactly text, or null; hidden views only when hidden is true (e.g. swipe menus). */
    protected static View find(View v, String text, boolean hidden) {
        if (!hidden && v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text, hidden);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Form fields (name, value, ...) encoded as a query string. */
    protected static String form(String... fields) {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(URLEncoder.encode(fields[i], StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
        }
        return form.toString();
    }

    /** POSTs form fields (name, value, ...) to the backend as the token's user (null: none); returns the envelope. */
    protected JsonObject post(String path, String token, String... fields) {
        return send("POST", path, token, "application/x-www-form-urlencoded", form(fields).getBytes(StandardCharsets.UTF_8));
    }

    /** Sends a request with body (null: none) of the type to the backend's path; returns the envelope. */
    protected JsonObject send(String method, String path, String token, String type, byte[] body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(backend.getUrl() + path).openConnection();
            c.setRequestMethod(method);
            if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", type);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body);
                }
            }
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Uploads a one-byte file of that name as the token's user; returns its url. */
    protected String upload(String token, String name) {
        String b = "----b", part = "--" + b + "\r\nContent-Disposition: form-data; name=\"audio_\"; filename=\"" + name
                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n#\r\n--" + b + "--\r\n";
        return send("POST", "useruploadfilemultiplesheets", token, "multipart/form-data; boundary=" + b, part.getBytes(StandardCharsets.UTF_8))
                .getAsJsonArray("result").get(0).getAsJsonObject().get("fileUrl").getAsString();
    }

    /** Buys recharge option optionId as the token's user and has the billing stand-in, switched to paid, pay it. */
    protected void paidTopUp(String token, String userId, String optionId) {
        JsonObject order = post("userrecharge", token, "userID", userId, "rechargeSetID", optionId, "phoneType", "1").getAsJsonObject("result");
        String pay = post("hybridpaycashier", token, "order_sn", order.get("rechargeSN").getAsString(), "pay_type", "2", "pay_mark", "1",
                "signData", "x", "pay_amount", order.get("payAmount").getAsString()).getAsJsonObject("result").get("alipay_result").getAsString();
        billing.PaySwitch.paid(true);
        try {
            billing.PayStandIn.pay("alipay", pay);
        } finally {
            billing.PaySwitch.paid(false);
        }
    }

    /** In the gift window just opened, showing 60 diamonds, sends the 10-diamond gift; returns the window. */
    protected static android.widget.PopupWindow giveTheTenDiamondGift() {
        android.widget.PopupWindow window = shadowOf(app()).getLatestPopupWindow();
        TextView diamonds = window.getContentView().findViewById(R.id.tv_social_diamond_num_for);
        waitUntil(() -> "60".contentEquals(diamonds.getText()));
        waitUntil(() -> {
            android.widget.GridView grid = window.getContentView().findViewById(R.id.gv_index_type);
            return grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() == 3;
        });
        android.widget.GridView gifts = window.getContentView().findViewById(R.id.gv_index_type);
        gifts.performItemClick(null, 1, 1);
        ShadowToast.reset();
        window.getContentView().findViewById(R.id.tv_send_gift_send_for).performClick();
        return window;
    }

    /** In an open gift window, 赠送 on the empty 背包 tab asks for a gift and keeps the window open. */
    protected static void sendFromTheEmptyBackpack(android.widget.PopupWindow window) {
        View content = window.getContentView();
        find(content, "背包", false).performClick();
        waitUntil(() -> find(content, app().getString(R.string.zenvirix_load_state_no_data), false) != null);
        ShadowToast.reset();
        content.findViewById(R.id.tv_send_gift_send_for).performClick();
        org.junit.Assert.assertEquals("请选择礼物", waitForToast());
        org.junit.Assert.assertTrue(window.isShowing());
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent == null ? new Intent(app(), type) : intent).setup().get();
        idle();
        return activity;
    }

    /** Opens the screen the activity started last, as the system would. */
    protected static Activity follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            fail(from.getClass().getSimpleName() + " started no screen");
        }
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return launch(type, next);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        ShadowToast.reset();
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: replies from the backend arrive on it. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits for the toast that the last click led to (at once, or with the backend's reply). */
    protected static String waitForToast() {
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }
}
