package com.zenroto.shitoudianjing.social;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.nio.file.Files;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import android.Manifest;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zenroto.shitoudianjing.AppTestCase;
import com.zenroto.shitoudianjing.model.UserInfo;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;
import com.zenroto.shitoudianjing.R;

import io.agora.chatroom.activity.ChatRoomActivity;

import java.io.InputStream;
import java.net.URL;

import static org.robolectric.Shadows.shadowOf;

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

    /** The shown views of a type under v, in layout order. */
    protected static <T extends View> List<T> views(View v, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(views(((ViewGroup) v).getChildAt(i), type));
        }
        return out;
    }

    /** Every text shown under the view. */
    protected static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        for (TextView t : views(v, TextView.class)) sb.append(t.getText()).append('|');
        return sb.toString();
    }

    protected static String shown(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** Taps the first list row under root that shows the text. */
    protected static void tapRow(View root, String text) {
        for (ListView list : views(root, ListView.class)) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) {
                    ShadowToast.reset();
                    list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                    idle();
                    return;
                }
            }
        }
        throw new AssertionError("no list row shows " + text);
    }

    /** Taps the view that shows exactly the text, under root (the dialog shown last when null). */
    protected static void tapText(View root, String text) {
        for (TextView t : views(root == null ? ShadowDialog.getLatestDialog().getWindow().getDecorView() : root, TextView.class)) {
            if (text.contentEquals(t.getText())) {
                ShadowToast.reset();
                t.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("nothing shows " + text);
    }

    /** The room screen of the room, once it shows the name (the user opened it, e.g. from a list). */
    protected Activity inRoom(String roomId, String name) {
        Activity room = launch(ChatRoomActivity.class, new Intent(app(), ChatRoomActivity.class).putExtra("channelId", roomId));
        waitUntil(() -> shown(room).contains(name));
        return room;
    }

    /** Taps an item of the room screen's menu. */
    protected void roomMenu(Activity room, String item) {
        click(room, R.id.iv_room_set_choice);
        tapRow(popup().getContentView(), item);
    }

    protected static PopupWindow popup() {
        return shadowOf((Application) app()).getLatestPopupWindow();
    }

    protected void join(JsonObject u, String roomId) {
        call(u, "addroommemberinfo", "userID", id(u), "roomID", roomId, "isInvisible", "0", "roomPwd", "");
    }

    /** The screen the activity started last (waiting for it), opened as the system would. */
    protected static Activity next(Activity from) throws ClassNotFoundException {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return follow(from);
    }

    /** Picks an image as the cover through the screen's picker and crop (results given as the system would). */
    protected void pickImage(Activity a, int viewId) throws Exception {
        shadowOf((Application) app()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        byte[] png;
        try (InputStream in = new URL(backend.getUrl() + "static/pick.png?w=8&h=8").openStream()) {
            png = in.readAllBytes();
        }
        // The picked image is one of the gallery's: a MediaStore row with its file.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "picked" + System.nanoTime() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        ContentResolver resolver = app().getContentResolver();
        Uri row = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        File picked;
        try (Cursor c = resolver.query(row, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            picked = new File(c.getString(0));
        }
        picked.getParentFile().mkdirs();
        Files.write(picked.toPath(), png);
        click(a, viewId);
        ShadowActivity shadow = shadowOf(a);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(out.getPath()).toPath(), png);
        ShadowToast.reset();
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        idle();
        while (shadow.getNextStartedActivity() != null) {
            // the picker and the crop screen were answered above
        }
        // the upload runs behind a progress dialog
        waitUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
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
        return post(path, as == null ? null : as.get("accessToken").getAsString(), params);
    }

    protected int code(JsonObject envelope) {
        return envelope.get("code").getAsInt();
    }
}
