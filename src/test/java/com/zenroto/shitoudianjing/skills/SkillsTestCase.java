package com.zenroto.shitoudianjing.skills;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zenroto.shitoudianjing.AppTestCase;
import com.zenroto.shitoudianjing.model.UserInfo;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Users, uploads and seeded skills over the backend's HTTP API, and the picker, mic and popups of the screens. */
abstract class SkillsTestCase extends AppTestCase {
    static final String PAY_PWD = "123456";

    static final class Who {
        String id, token, phone;
    }

    private int phones;

    /** A registered user with a finished first profile (head image uploaded). */
    Who user(String nick) {
        Who w = new Who();
        w.phone = "1390000" + String.format("%04d", ++phones);
        JsonObject r = call(null, "POST", "verifycodebytel", "user_tel", w.phone, "verify_code_type", "1");
        r = call(null, "POST", "userregist", "loginName", w.phone, "loginPwd", "pwd", "verifyCode", backend.lastCode(w.phone, "1"));
        w.id = r.getAsJsonObject("result").get("userID").getAsString();
        w.token = r.getAsJsonObject("result").get("accessToken").getAsString();
        ok(call(w, "POST", "edituserinfoasync", "userID", w.id, "nickName", nick, "sex", "1", "headImg", upload(w, "h.png")));
        return w;
    }

    /** Stores w's login as the app does after logging in. */
    void login(Who w) {
        JsonObject r = call(null, "POST", "userlogin", "loginName", w.phone, "loginPwd", "pwd");
        UserInfoUtils.saveLoginInfo(app(), new Gson().fromJson(r.get("result"), UserInfo.class));
        shadowOf((android.app.Application) app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    }

    /** A user whose voice certification passed and who offers an approved skill; returns the userSkillID. */
    String seller(Who w, String price) {
        ok(call(w, "POST", "addvoiceauthinfo", "authID", "0", "userID", w.id, "authHeadImg", upload(w, "a.png"),
                "voiceUrl", upload(w, "v.amr"), "authReason", "想接单", "voiceDuration", "5"));
        backend.skills.review("voice", w.id, true, "");
        ok(call(w, "POST", "userskilladd", "userID", w.id, "skillTypeID", "2", "skillUnitID", "3", "needGoldNum", price,
                "voiceUrl", upload(w, "s.amr"), "voiceDuration", "6", "skillCoverImg", upload(w, "c.png"), "videoUrl", "", "videoSeconds", "0"));
        String id = call(w, "GET", "userskillgetlistbypage", "chanegType", "1", "userID", w.id, "page", "1", "pageSize", "15")
                .getAsJsonArray("result").get(0).getAsJsonObject().get("userSkillID").getAsString();
        backend.skills.review("skill", id, true, "");
        return id;
    }

    static void ok(JsonObject reply) {
        assertEquals(reply.toString(), 100, reply.get("code").getAsInt());
    }

    /** A request with form fields (GET: query string); the decoded reply. */
    JsonObject call(Who w, String method, String path, String... kv) {
        String q = form(kv);
        boolean get = "GET".equals(method);
        return send(method, path + (get ? "?" + q : ""), w == null ? null : w.token, "application/x-www-form-urlencoded",
                get ? null : q.getBytes(StandardCharsets.UTF_8));
    }

    /** Uploads a small file; returns its url. */
    String upload(Who w, String name) {
        return upload(w.token, name);
    }

    /** Answers the picker the screen opened last with one local file. */
    static void pick(Activity activity, File file) {
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    static File png() {
        try {
            File f = File.createTempFile("pick", ".png");
            Bitmap bm = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            try (FileOutputStream out = new FileOutputStream(f)) {
                bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return f;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Holds the record button down and lets it go; the recording (field "path") gets a few bytes. */
    static void record(Activity activity, int button) {
        View v = activity.findViewById(button);
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle();
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
        try {
            Field f = activity.getClass().getDeclaredField("path");
            f.setAccessible(true);
            File file = new File((String) f.get(activity));
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[]{'#', '!', 'A', 'M', 'R', '\n'});
            }
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean popupShown() {
        PopupWindow p = shadowOf((android.app.Application) app()).getLatestPopupWindow();
        return p != null && p.isShowing();
    }

    /** Taps the item of the option popup shown last (ShowAddSkillPopupWindow). */
    static void choose(int position) {
        PopupWindow popup = shadowOf((android.app.Application) app()).getLatestPopupWindow();
        android.widget.ListView list = (android.widget.ListView) popup.getContentView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** Confirms the dialog shown last (option dialogs and pickers), by its button with the text. */
    static void press(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        View b = find(d.getWindow().getDecorView(), text);
        org.robolectric.shadows.ShadowToast.reset();
        b.performClick();
        idle();
    }

    /** The wheels of the picker dialog shown last, in screen order. */
    static List<NumberPicker> wheels() {
        List<NumberPicker> out = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
