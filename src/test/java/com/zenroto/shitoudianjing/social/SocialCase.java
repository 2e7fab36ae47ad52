package com.zenroto.shitoudianjing.social;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenroto.shitoudianjing.AppTestCase;
import com.zenroto.shitoudianjing.model.UserInfo;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Users and rooms made over the backend's HTTP API, so that each test starts at the screen it is about.
 */
public abstract class SocialCase extends AppTestCase {
    private int phones;

    /** A registered user with a profile: {userID, accessToken, ...}. */
    protected JsonObject user(String nick) {
        String phone = "1390000" + String.format("%04d", ++phones);
        call(null, "verifycodebytel", "user_tel", phone, "verify_code_type", "1");
        JsonObject u = call(null, "userregist", "loginName", phone, "loginPwd", "pw", "verifyCode", backend.lastCode(phone, "1"))
                .getAsJsonObject("result");
        call(u, "edituserinfoasync", "userID", id(u), "nickName", nick, "sex", "1", "headImg", "h.png");
        u.addProperty("nickName", nick);
        return u;
    }

    /** Stores the user's login in the app, as the login screen does. */
    protected JsonObject login(JsonObject u) {
        UserInfoUtils.saveLoginInfo(app(), new Gson().fromJson(u, UserInfo.class));
        return u;
    }

    /** A room owned by the user (label 1, 交友); returns its roomID. */
    protected String room(JsonObject owner, String name) {
        return call(owner, "addroominfo", "userID", id(owner), "roomName", name, "labelID", "1",
                "roomNotice", "欢迎", "roomCoverImg", "cover.png").getAsJsonObject("result").get("roomID").getAsString();
    }

    /** Every text shown under the view (TextViews that are shown, with their shown parents). */
    protected static String texts(android.view.View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(android.view.View v, StringBuilder sb) {
        if (v.getVisibility() != android.view.View.VISIBLE) return;
        if (v instanceof android.widget.TextView) sb.append(((android.widget.TextView) v).getText()).append('|');
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
        }
    }

    protected static String shown(android.app.Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** Taps the first row of a shown list (under root) that shows the text. */
    protected static void tapRow(android.view.View root, String text) {
        android.widget.ListView list = find(root, text);
        if (list == null) throw new AssertionError("no list row shows " + text);
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View row = list.getChildAt(i);
            if (texts(row).contains(text)) {
                org.robolectric.shadows.ShadowToast.reset();
                list.performItemClick(row, list.getFirstVisiblePosition() + i, 0);
                idle();
                return;
            }
        }
    }

    private static android.widget.ListView find(android.view.View v, String text) {
        if (v.getVisibility() != android.view.View.VISIBLE) return null;
        if (v instanceof android.widget.ListView && texts(v).contains(text)) return (android.widget.ListView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.widget.ListView l = find(g.getChildAt(i), text);
                if (l != null) return l;
            }
        }
        return null;
    }

    /** Taps the view showing the text in the dialog shown last. */
    protected static void tapInDialog(String text) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        tapText(d.getWindow().getDecorView(), text);
    }

    /** Taps the view that shows exactly the text, under root. */
    protected static boolean tapText(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
            org.robolectric.shadows.ShadowToast.reset();
            v.performClick();
            idle();
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (tapText(g.getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The screen the activity started last (waiting for it), opened as the system would. */
    protected static android.app.Activity next(android.app.Activity from) throws ClassNotFoundException {
        waitUntil(() -> org.robolectric.Shadows.shadowOf(from).peekNextStartedActivity() != null);
        return follow(from);
    }

    /** Picks an image as the cover through the screen's picker and crop (results given as the system would). */
    protected void pickImage(android.app.Activity a, int viewId) throws Exception {
        org.robolectric.Shadows.shadowOf((android.app.Application) app()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        byte[] png;
        try (InputStream in = new URL(backend.getUrl() + "static/pick.png?w=8&h=8").openStream()) {
            png = in.readAllBytes();
        }
        // The picked image is one of the gallery's: a MediaStore row with its file.
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(android.provider.MediaStore.Images.Media.DISPLAY_NAME, "picked" + System.nanoTime() + ".png");
        values.put(android.provider.MediaStore.Images.Media.MIME_TYPE, "image/png");
        android.content.ContentResolver resolver = app().getContentResolver();
        android.net.Uri row = resolver.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        java.io.File picked;
        try (android.database.Cursor c = resolver.query(row, new String[]{android.provider.MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            picked = new java.io.File(c.getString(0));
        }
        picked.getParentFile().mkdirs();
        java.nio.file.Files.write(picked.toPath(), png);
        click(a, viewId);
        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(a);
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(pick.intent, android.app.Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(picked)));
        org.robolectric.shadows.ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        android.net.Uri out = crop.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        java.nio.file.Files.write(new java.io.File(out.getPath()).toPath(), png);
        org.robolectric.shadows.ShadowToast.reset();
        shadow.receiveResult(crop.intent, android.app.Activity.RESULT_OK, new android.content.Intent());
        idle();
        while (shadow.getNextStartedActivity() != null) {
            // the picker and the crop screen were answered above
        }
        // the upload runs behind a progress dialog
        waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() == null || !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    /** The room as the backend answers roominfo to the user. */
    protected JsonObject roomInfo(JsonObject as, String roomId) {
        return call(as, "roominfo", "roomID", roomId, "userID", id(as)).getAsJsonObject("result");
    }

    protected static String id(JsonObject u) {
        return u.get("userID").getAsString();
    }

    /** POSTs a form as the user (null: no token) and returns the envelope. */
    protected JsonObject call(JsonObject as, String path, String... params) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < params.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(backend.getUrl() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            if (as != null) c.setRequestProperty("Authorization", "Bearer " + as.get("accessToken").getAsString());
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            return JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    protected int code(JsonObject envelope) {
        return envelope.get("code").getAsInt();
    }
}
