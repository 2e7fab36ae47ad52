/*
 * Tests for registering, logging in and resetting the password through the app's own screens
 * against the test backend. Verification codes are read from the backend with lastCode: type "1"
 * for registration and type "3" for the password reset. The login helper opens a fresh login
 * screen each time, fills it and taps login, so every attempt is independent.
 */
package com.zenroto.shitoudianjing.login;

import android.app.Activity;
import android.content.Intent;

import com.zenroto.shitoudianjing.AppTestCase;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.login.ForgetPwdActivity;
import com.zenroto.shitoudianjing.activity.login.LoginActivity;
import com.zenroto.shitoudianjing.activity.login.RegisterActivity;
import com.zenroto.shitoudianjing.activity.login.UserFirstLoginActivity;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Register, log in and reset the password through the app's screens, against the backend.
 */
public class AccountTest extends AppTestCase {
    private static final String PHONE = "13800000001";

    /**
     * Registers PHONE through the register screen and returns the activity the app opened next.
     */
    private Activity register(String password) throws ClassNotFoundException {
        return Registration.register(backend, PHONE, password);
    }

    private LoginActivity login(String phone, String password) {
        LoginActivity login = launch(LoginActivity.class, null);
        type(login, R.id.et_login_mail, phone);
        type(login, R.id.et_login_pwd, password);
        click(login, R.id.tv_login_to);
        return login;
    }

    @Test
    public void registerLeadsToTheFirstLoginProfile() throws ClassNotFoundException {
        Activity next = register("abc123");
        assertTrue(next instanceof UserFirstLoginActivity);
        // Registering stores an access token, so the new user is already logged in.
        assertFalse(UserInfoUtils.getAcceToken(app()).isEmpty());
    }

    @Test
    public void registerRefusesAWrongCode() {
        RegisterActivity register = Registration.fill(backend, PHONE, "abc123");
        String code = backend.lastCode(PHONE, "1");
        // Always enters a wrong code: "000000", or "111111" when the real code happens to be
        // "000000".
        type(register, R.id.et_register_verification_code, "000000".equals(code) ? "111111" : "000000");
        click(register, R.id.tv_register);
        assertEquals("验证码错误", waitForToast());
        // After the error toast, no next screen is started.
        assertEquals(null, shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void loginChecksItsInputs() {
        login("", "x");
        assertEquals(app().getString(R.string.please_input_phone), waitForToast());
        login("12345", "x");
        assertEquals(app().getString(R.string.please_input_correct_phone), waitForToast());
        // A password of only a space counts as empty.
        login(PHONE, " ");
        assertEquals(app().getString(R.string.please_input_pwd), waitForToast());
    }

    @Test
    public void loginWithTheRightPasswordOnlyAndAfterAResetWithTheNewOne() throws ClassNotFoundException {
        register("abc123");
        // Clears the stored login so the following attempts go through the login screen as a
        // logged-out user.
        UserInfoUtils.resetUserInfo(app());
        login(PHONE, "wrong1");
        assertEquals("密码错误", waitForToast());

        ForgetPwdActivity forget = launch(ForgetPwdActivity.class, null);
        type(forget, R.id.et_forget_pwd_phone, PHONE);
        click(forget, R.id.tv_forget_pwd_send_verification);
        waitForToast();
        // The reset code is requested with type "3", separate from the registration codes.
        type(forget, R.id.et_forget_pwd_verification_code, backend.lastCode(PHONE, "3"));
        type(forget, R.id.et_forget_pwd_pwd, "new456");
        type(forget, R.id.et_forget_pwd_sure_pwd, "new456");
        click(forget, R.id.tv_forget_pwd_confirm);
        waitForToast();
        // A successful reset closes the reset screen.
        assertTrue(forget.isFinishing());

        // The old password is refused after the reset; only the new one logs in.
        login(PHONE, "abc123");
        assertEquals("密码错误", waitForToast());
        LoginActivity login = login(PHONE, "new456");
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        // The profile was never filled, so logging in leads to the first-login profile and not the
        // main screen.
        assertEquals(UserFirstLoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
