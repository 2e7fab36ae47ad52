/*
 * Tests for the first-login profile, for keeping the session alive through token refresh, and for
 * the document pages. A user is registered through the register screen, and the profile is filled
 * by answering the sex picker, the image picker and the crop request with small generated PNG
 * files. The session tests call UserDataManager directly after changing the stored tokens or the
 * backend's token state, and then check the reply and which screen the app starts. The last test
 * checks the URL the help page loads.
 */
package com.zenroto.shitoudianjing.login;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.zenroto.shitoudianjing.AppTestCase;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.ConversationActivity;
import com.zenroto.shitoudianjing.activity.MainActivity;
import com.zenroto.shitoudianjing.activity.login.LoginActivity;
import com.zenroto.shitoudianjing.activity.login.UserFirstLoginActivity;
import com.zenroto.shitoudianjing.base.DiaLogActivity;
import com.zenroto.shitoudianjing.base.WebViewHelperActivity;
import com.zenroto.shitoudianjing.constant.SharedPreferencesConstant;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.UserInfo;
import com.zenroto.shitoudianjing.model.UserSimpleInfo;
import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first-login profile, keeping the session alive, and the document pages.
 */
public class SessionTest extends AppTestCase {

    /** Registers a user through the register screen and opens the first-login profile it leads to. */
    private UserFirstLoginActivity registerAndOpenProfile() throws ClassNotFoundException {
        // Uses a phone number of its own, separate from the numbers these tests register as peers.
        return (UserFirstLoginActivity) Registration.register(backend, "13900000002", "abc123");
    }

    /** Fills the profile: nickname, sex from the picker, and a head image picked, cropped and uploaded. */
    private void fillProfile(UserFirstLoginActivity profile) throws IOException {
        type(profile, R.id.et_first_input_nick_name, "小石头");
        click(profile, R.id.tv_first_sex);
        Dialog picker = ShadowDialog.getLatestDialog();
        // Sets the sex picker to value 1, then taps the third child of the row that holds the
        // dialog's buttons.
        find(picker.getWindow().getDecorView(), NumberPicker.class).setValue(1);
        ((ViewGroup) find(picker.getWindow().getDecorView(), Button.class).getParent()).getChildAt(2).performClick();

        // Granting camera and storage permissions up front lets tapping the head image go straight
        // to the picker, with no permission prompt.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(profile, R.id.iv_first_head);
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        File picked = png(new File(app().getCacheDir(), "picked.png"));
        // Answers the picker with a generated image, which makes the app ask for a crop next.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        // The crop request names its output file; writing a PNG there stands in for the cropped
        // image the app then uploads.
        png(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The dialog shown after the crop covers the upload, so waiting for it to close waits for
        // the upload to finish.
        Dialog uploading = ShadowDialog.getLatestDialog();
        waitUntil(() -> !uploading.isShowing());
        while (shadowOf(profile).getNextStartedActivity() != null) {
            // the picker and the crop screen, answered above
        }
    }

    /**
     * Writes an 8 by 8 bitmap as PNG, creating parent folders as needed. The quality value has no
     * effect on lossless PNG output.
     */
    private static File png(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Depth-first search that returns the first view of the given type, or null if none is found.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theFirstLoginProfileLeadsToTheMainScreen() throws Exception {
        UserFirstLoginActivity profile = registerAndOpenProfile();
        fillProfile(profile);
        click(profile, R.id.tv_first_submit);
        waitUntil(() -> shadowOf(profile).peekNextStartedActivity() != null);
        // Submitting the profile opens the main screen and leaves the user logged in.
        assertTrue(follow(profile) instanceof MainActivity);
        assertTrue(UserInfoUtils.isLogin(app()));
        // in a chat, the new user's own messages show under the nickname just given
        waitUntil(() -> "login_success".equals(UserInfoUtils.getUserInfo(app(), SharedPreferencesConstant.USER_RONG_ERROR_INFO)));
        post("verifycodebytel", null, "user_tel", "13900000003", "verify_code_type", "1");
        // The peer registers directly through the backend API, with the code requested one line
        // above.
        String peer = post("userregist", null, "loginName", "13900000003", "loginPwd", "pw", "verifyCode",
                backend.lastCode("13900000003", "1")).getAsJsonObject("result").get("userID").getAsString();
        View chat = launch(ConversationActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("rong://" + app().getPackageName()
                + "/conversation/private?targetId=" + peer)).setClass(app(), ConversationActivity.class)).getWindow().getDecorView();
        waitUntil(() -> find(chat, EditText.class) != null);
        find(chat, EditText.class).setText("hi");
        find(chat, "Send").performClick();
        // The sent message appears prefixed with the nickname set in the profile, 小石头.
        waitUntil(() -> find(chat, "小石头: hi") != null);
    }

    @Test
    public void theProfileNeedsANicknameASexAndAHeadImage() throws Exception {
        UserFirstLoginActivity profile = registerAndOpenProfile();
        click(profile, R.id.tv_first_submit);
        // An empty nickname is reported first. With a nickname but no sex chosen, the sex prompt
        // comes next, so the head-image check is never reached here.
        assertEquals(app().getString(R.string.input_user_info_nick_name), waitForToast());
        type(profile, R.id.et_first_input_nick_name, "小石头");
        click(profile, R.id.tv_first_submit);
        assertEquals(app().getString(R.string.login_choice_sex), waitForToast());
    }

    /** Asks for the user's own simple info, as the main screen does, and returns the reply. */
    private HHSoftBaseResponse simpleInfo() {
        // A one-element array lets the callbacks hand the reply back to this thread. On failure,
        // an empty response is stored so the wait still ends.
        HHSoftBaseResponse[] reply = new HHSoftBaseResponse[1];
        UserDataManager.userSimpleInfo(UserInfoUtils.getUserID(app()), (call, response) -> reply[0] = response,
                (call, t) -> reply[0] = new HHSoftBaseResponse());
        waitUntil(() -> reply[0] != null);
        return reply[0];
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheRequestRetried() throws Exception {
        // The profile screen's intent carries the registered user, which is saved as the logged-in
        // user.
        UserInfo user = (UserInfo) registerAndOpenProfile().getIntent().getSerializableExtra("userinfo");
        UserInfoUtils.saveLoginInfo(app(), user);
        String expired = UserInfoUtils.getAcceToken(app());
        backend.expireAccessTokens();
        HHSoftBaseResponse reply = simpleInfo();
        // Even with every access token expired, the call succeeds with code 100 and the right
        // user. This shows the token was refreshed and the request retried.
        assertEquals(100, reply.code);
        assertEquals(user.getUserID(), ((UserSimpleInfo) reply.object).getUserID());
        assertNotEquals(expired, UserInfoUtils.getAcceToken(app()));
    }

    @Test
    public void aRefusedRefreshLeadsBackToLogin() throws Exception {
        UserInfo user = (UserInfo) registerAndOpenProfile().getIntent().getSerializableExtra("userinfo");
        UserInfoUtils.saveLoginInfo(app(), user);
        // Replaces the refresh token with one the backend will not accept, so the refresh itself
        // fails.
        UserInfoUtils.saveUserInfo(app(), SharedPreferencesConstant.REFRESH_TOKEN, "not-a-token");
        backend.expireAccessTokens();
        simpleInfo();
        // The failed refresh starts DiaLogActivity, which is launched here from that same intent.
        Intent timeout = shadowOf(app()).getNextStartedActivity();
        assertEquals(DiaLogActivity.class.getName(), timeout.getComponent().getClassName());
        DiaLogActivity dialog = launch(DiaLogActivity.class, timeout);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the dialog opens the login screen and clears the login state.
        assertEquals(LoginActivity.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
        assertFalse(UserInfoUtils.isLogin(app()));
    }

    @Test
    public void aDocumentPageLoadsTheAddressTheBackendGives() {
        // explainId "4" selects the document. The page loads the backend's address with
        // "explain/4" appended.
        Intent intent = new Intent(app(), WebViewHelperActivity.class).putExtra("title", "隐私政策").putExtra("explainId", "4");
        WebViewHelperActivity page = launch(WebViewHelperActivity.class, intent);
        waitUntil(() -> shadowOf((android.webkit.WebView) page.findViewById(R.id.wv_helper)).getLastLoadedUrl() != null);
        String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.wv_helper)).getLastLoadedUrl();
        assertEquals(backend.getUrl() + "explain/4", url);
    }
}
