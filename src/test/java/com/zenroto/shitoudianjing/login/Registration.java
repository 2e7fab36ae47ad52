package com.zenroto.shitoudianjing.login;

import android.app.Activity;
import android.widget.CheckBox;

import com.zenroto.shitoudianjing.AppTestCase;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.login.RegisterActivity;

import backend.BackendServer;

/**
 * Fills the register screen as a user does: phone, the code the backend printed, password twice,
 * the agreement ticked.
 */
final class Registration extends AppTestCase {

    private Registration() {
    }

    static RegisterActivity fill(BackendServer backend, String phone, String password) {
        RegisterActivity register = launch(RegisterActivity.class, null);
        type(register, R.id.et_register_mail, phone);
        click(register, R.id.tv_register_send_verification);
        waitForToast();
        type(register, R.id.et_register_verification_code, backend.lastCode(phone, "1"));
        type(register, R.id.et_register_pwd, password);
        type(register, R.id.et_register_pwd_again, password);
        register.<CheckBox>findViewById(R.id.cb_register).setChecked(true);
        return register;
    }

    /** Registers and returns the screen the app opens next. */
    static Activity register(BackendServer backend, String phone, String password) throws ClassNotFoundException {
        RegisterActivity register = fill(backend, phone, password);
        click(register, R.id.tv_register);
        waitForToast();
        return follow(register);
    }
}
