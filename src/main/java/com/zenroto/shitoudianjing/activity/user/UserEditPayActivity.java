/*
 * Changes the user's payment password. First the user requests a verification code for the stored
 * login phone. Then the form is checked locally and the code, login password and new payment
 * password are sent in one request. Both buttons report to the single onClick, which dispatches by
 * view ID. A successful change ends the page with RESULT_OK so the caller can react.
 */
package com.zenroto.shitoudianjing.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.util.countdown.CountDownTask;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.constant.SharedPreferencesConstant;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

/**
 * 修改支付密码
 */
public class UserEditPayActivity extends HHSoftUIBaseActivity implements View.OnClickListener {

    /**
     * These hold, in order, the verification code, login password, new payment password and its
     * confirmation. initView fills them from the inflated layout.
     */
    private EditText verEditText, loginEditText, payEditText, sureEditText;
    /**
     * The confirm button and the send-code button. sendEditTextView also shows the countdown after
     * a code is sent.
     */
    private TextView sureEditTextView, sendEditTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.user_set_pay_pwd);
        containerView().addView(initView());
        // initListener must run after the view is added, because it relies on the fields that
        // initView assigned.
        initListener();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_edit_pay_send_ver) {
            getVerifiCode();
        } else if (i == R.id.tv_user_edit_pay_pwd_sure) {
            sureToEdit();
        }
    }

    private View initView() {
        View view = View.inflate(getPageContext(), R.layout.st_user_edit_pay_pwd_activity, null);
        verEditText = (EditText) getViewByID(view, R.id.et_edit_pay_ver);
        loginEditText = (EditText) getViewByID(view, R.id.et_edit_pay_login_pwd);
        payEditText = (EditText) getViewByID(view, R.id.et_user_edit_input_pay_pwd);
        sureEditText = (EditText) getViewByID(view, R.id.please_input_pay_sure_pwd);
        sureEditTextView = (TextView) getViewByID(view, R.id.tv_user_edit_pay_pwd_sure);
        sendEditTextView = (TextView) getViewByID(view, R.id.tv_edit_pay_send_ver);
        return view;
    }

    private void initListener() {
        sendEditTextView.setOnClickListener(this);
        sureEditTextView.setOnClickListener(this);
    }

    /**
     * The fields are checked in on-screen order, and the first empty one stops the method with its
     * own toast. Every value is trimmed first, so "  1234 " and "1234" count as equal when new and
     * confirmed passwords are compared. Whitespace-only input counts as empty.
     */
    private void sureToEdit() {
        String code = verEditText.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.modify_please_input_ver);
            return;
        }
        String loginPwd = loginEditText.getText().toString().trim();
        if (TextUtils.isEmpty(loginPwd)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_input_login_name);
            return;
        }
        String payPwd = payEditText.getText().toString().trim();
        if (TextUtils.isEmpty(payPwd)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_input_pay_pwd);
            return;
        }
        String surePayPwd = sureEditText.getText().toString().trim();
        if (TextUtils.isEmpty(surePayPwd)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.modify_please_input_sure_pwd);
            return;
        }
        if (!payPwd.equals(surePayPwd)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_input_pwd_not_same);
            return;
        }
        // The dialog shown here is closed in the success callback. The network-failure path goes
        // to ResponseUtils.defaultFailureCallBack instead.
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        // The user ID comes from UserInfoUtils. The server's message is always shown as a toast,
        // but only code 100 closes the page.
        addRequestCallToMap("editUserPaypwd", UserDataManager.editUserPaypwd(UserInfoUtils.getUserID(getPageContext()), loginPwd, payPwd, code, (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            if (response.code == 100) {
                setResult(RESULT_OK);
                finish();
            }
        }, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    /**
     * The phone number is the login name stored under SharedPreferencesConstant.LOGIN_NAME, and
     * "22" is passed as is. This dialog is shown with the extra false argument, unlike the one in
     * sureToEdit.
     */
    private void getVerifiCode() {
        String phone = UserInfoUtils.getUserInfo(getPageContext(), SharedPreferencesConstant.LOGIN_NAME);
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
        addRequestCallToMap("verifyCodeByPhone", UserDataManager.verifyCodeByPhone(phone, "22", (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            if (100 == response.code) {
                // Only after a successful send does the button start a 120-second countdown
                // through CountDownTask.
                CountDownTask.getInstence().showTimer(sendEditTextView, 120, getPageContext());
            }
        }, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

}
