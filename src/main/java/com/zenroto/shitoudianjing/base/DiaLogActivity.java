/*
 * Shows a non-cancelable alert with the "msg" intent extra, or a default text when that extra is
 * missing or empty. Confirming clears the stored user info and restarts the task at the login
 * page.
 */
package com.zenroto.shitoudianjing.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.zenroto.shitoudianjing.activity.login.LoginActivity;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

/**
 * 登录失效的提示：被挤下线、登录超时或后台要求重新登录时弹出，确定后清除登录信息并回到登录页
 */
public class DiaLogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String msg = getIntent().getStringExtra("msg");
        if (TextUtils.isEmpty(msg)) {
            msg = "您的账号已在其他设备登录，请重新登录";
        }
        // Not cancelable, so back and outside touches cannot close it; the button is the only way
        // out.
        new AlertDialog.Builder(this, androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("确定", (dialog, which) -> {
                    UserInfoUtils.resetUserInfo(getApplicationContext());
                    Intent intent = new Intent(this, LoginActivity.class);
                    // NEW_TASK with CLEAR_TASK removes every activity in the task, so back cannot
                    // return to pages of the old session.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                })
                .show();
    }
}
