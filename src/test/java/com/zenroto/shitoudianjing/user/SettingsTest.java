/*
 * Tests the settings screen and the screens its rows open, driving each through the app against
 * the backend from UserTestCase. Each test first registers a fresh user with password "abc123" and
 * logs it in, so tests share no account. Row tests go through open, which launches the settings
 * screen, taps a row and returns the screen it started. Backend results are checked by calling its
 * API directly, such as a login with the new password or the code sent by SMS.
 */
package com.zenroto.shitoudianjing.user;

import android.app.Activity;
import android.widget.ListView;

import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.login.LoginActivity;
import com.zenroto.shitoudianjing.activity.user.ApplyCancelAccountActivity;
import com.zenroto.shitoudianjing.activity.user.UserEditPayActivity;
import com.zenroto.shitoudianjing.activity.user.UserEditPwdActivity;
import com.zenroto.shitoudianjing.activity.user.UserSetActivity;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings: passwords, pay password, log out, cancel the account. */
public class SettingsTest extends UserTestCase {

    /**
     * Returns the activity the tap started, so callers can check its type before using it.
     */
    private Activity open(int row) throws ClassNotFoundException {
        UserSetActivity set = launch(UserSetActivity.class, null);
        click(set, row);
        return follow(set);
    }

    /**
     * Fills the old, new and confirm fields of the login-password screen, then taps confirm; the
     * same screen can be reused for several attempts.
     */
    private void pwd(Activity a, String old, String pwd, String again) {
        type(a, R.id.et_user_edit_pwd_before, old);
        type(a, R.id.et_user_edit_pwd_new, pwd);
        type(a, R.id.et_user_edit_pwd_sure, again);
        click(a, R.id.tv_user_edit_sure);
    }

    @Test
    public void changeTheLoginPassword() throws ClassNotFoundException {
        User me = user("13800000041", "甲", true);
        Activity edit = open(R.id.ll_user_set_login);
        assertTrue(edit instanceof UserEditPwdActivity);
        pwd(edit, "abc123", "xyz789", "xyz789");
        assertEquals("修改成功", waitForToast());
        assertTrue(edit.isFinishing());
        // Proves the change reached the backend: logging in with md5(md5("xyz789")) answers code
        // 100.
        assertEquals(100, request("userlogin", null, "loginName", me.phone, "loginPwd", md5Twice("xyz789")).get("code").getAsInt());
    }

    @Test
    public void loginPasswordChecks() throws ClassNotFoundException {
        user("13800000042", "乙", true);
        Activity edit = open(R.id.ll_user_set_login);
        // A blank-only old password counts as missing, since the toast asks for the old password.
        pwd(edit, " ", "a", "a");
        assertEquals(app().getString(R.string.please_input_before_pwd), waitForToast());
        pwd(edit, "abc123", "", "a");
        assertEquals(app().getString(R.string.modify_please_input_new_pwd), waitForToast());
        pwd(edit, "abc123", "a", "");
        assertEquals(app().getString(R.string.modify_please_input_sure_pwd), waitForToast());
        pwd(edit, "abc123", "a", "b");
        assertEquals(app().getString(R.string.please_input_pwd_not_same), waitForToast());
        pwd(edit, "wrong0", "a", "a");
        assertEquals("原密码错误", waitForToast());
        // None of the refusals above closes the screen.
        assertTrue(!edit.isFinishing());
    }

    @Test
    public void setThePayPasswordWithTheSmsCode() throws ClassNotFoundException {
        User me = user("13800000043", "丙", true);
        Activity pay = open(R.id.ll_user_set_pay_pwd);
        assertTrue(pay instanceof UserEditPayActivity);
        click(pay, R.id.tv_user_edit_pay_pwd_sure);
        assertEquals(app().getString(R.string.modify_please_input_ver), waitForToast());
        click(pay, R.id.tv_edit_pay_send_ver);
        // Waits out the toast of the send, so the next read gets the answer to the confirm tap.
        waitForToast();
        // "22" is the verification code type the pay screen sends; the backend keys codes by phone
        // and type.
        String code = backend.lastCode(me.phone, "22");
        // A code sure to differ from the real one: if the sent code is "000000" it types "111111",
        // else "000000".
        type(pay, R.id.et_edit_pay_ver, "000000".equals(code) ? "111111" : "000000");
        type(pay, R.id.et_edit_pay_login_pwd, "abc123");
        type(pay, R.id.et_user_edit_input_pay_pwd, "654321");
        type(pay, R.id.please_input_pay_sure_pwd, "654321");
        click(pay, R.id.tv_user_edit_pay_pwd_sure);
        assertEquals("验证码错误", waitForToast());
        // The other fields keep their text, so only the code is retyped.
        type(pay, R.id.et_edit_pay_ver, code);
        click(pay, R.id.tv_user_edit_pay_pwd_sure);
        assertEquals("设置成功", waitForToast());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
    }

    @Test
    public void logOutReturnsToLogin() {
        user("13800000044", "丁", true);
        UserSetActivity set = launch(UserSetActivity.class, null);
        click(set, R.id.tv_out_login);
        tapDialog(app().getString(R.string.sure));
        assertEquals(LoginActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        // After logout the stored user ID reads "0".
        assertEquals("0", UserInfoUtils.getUserID(app()));
    }

    @Test
    public void cancelTheAccount() throws ClassNotFoundException {
        User me = user("13800000045", "戊", true);
        Activity cancel = open(R.id.tv_user_set_about_cancellation);
        assertTrue(cancel instanceof ApplyCancelAccountActivity);
        ListView notes = cancel.findViewById(R.id.lv_aca_content);
        // The three notes load asynchronously; applying before they arrive would not test the full
        // screen.
        waitUntil(() -> notes.getAdapter() != null && notes.getAdapter().getCount() == 3);
        click(cancel, R.id.tv_aca_apply_cancel);
        tapDialog(app().getString(R.string.sure));
        assertEquals("账号已注销", waitForToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(cancel).getNextStartedActivity().getComponent().getClassName());
        // Cancelling removes the phone from the backend, so login with the old password answers
        // that the account is not registered.
        assertEquals("该账号未注册", request("userlogin", null, "loginName", me.phone, "loginPwd", md5Twice("abc123")).get("msg").getAsString());
    }

    @Test
    public void clearTheCache() throws Exception {
        user("13800000046", "己", true);
        // Storage permission is granted so the screen can measure and clear the cache folder.
        shadowOf((android.app.Application) app()).grantPermissions(com.zenroto.shitoudianjing.constant.PermissionsConstant.PERMISSIONS_STORAGE);
        java.io.File dir = new java.io.File(com.zenroto.shitoudianjing.constant.ConstantParam.BASE_CACHR_DIR);
        dir.mkdirs();
        java.io.File cached = new java.io.File(dir, "cached.bin");
        // Writes 4096 zero bytes, which shows as "4.00KB" and matches the pattern below.
        java.nio.file.Files.write(cached.toPath(), new byte[4096]);
        UserSetActivity set = launch(UserSetActivity.class, null);
        android.widget.TextView size = set.findViewById(R.id.tv_user_set_clear);
        // the size of everything in the cache folder, at least the 4 KB written here
        waitUntil(() -> size.getText().toString().matches("([4-9]|\\d\\d+)\\.\\d\\dKB|.*MB"));
        click(set, R.id.ll_user_set_clear);
        tapDialog(app().getString(R.string.sure));
        // Clearing must both delete the file and reset the label to "0.00KB".
        waitUntil(() -> !cached.exists() && "0.00KB".contentEquals(size.getText()));
        // With the cache now empty, a second tap only shows the nothing-to-clear toast.
        click(set, R.id.ll_user_set_clear);
        assertEquals(app().getString(R.string.no_clear), waitForToast());
    }
}
