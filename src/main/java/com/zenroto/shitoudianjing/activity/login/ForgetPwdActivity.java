/*
 * Lets a user reset a password by phone. onCreate empties the base top bar, inflates the form and
 * wires two buttons; onPageLoad fetches a background image. getVerifiCode asks the server to send
 * a code and, on response code 100, starts a 120 countdown on the send button. confirm checks the
 * phone, code and both password fields, then submits the reset and closes the page on code 100.
 * Each request is registered in the base class's call map under a string key, and the callbacks
 * update the UI.
 */
package com.zenroto.shitoudianjing.activity.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.util.countdown.CountDownTask;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.datamanager.LoginDatamanager;
import com.zenroto.shitoudianjing.datamanager.SystemSettingDataManager;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.ExplainSetting;

/**
 * 功能:忘记密码
 **/
public class ForgetPwdActivity extends HHSoftUIBaseLoadActivity implements View.OnClickListener{
    /**
     * Phone input, read by both getVerifiCode and confirm, so each request uses whatever the field
     * holds at the moment of that click.
     */
    private EditText phoneEditText;
    private EditText verificationEditText;
    /**
     * Send-code button; it is also the view handed to CountDownTask after a successful code
     * request.
     */
    private TextView sendVerificationTextView;
    private EditText pwdEdiText;
    private EditText surePwdEditText;
    private TextView confirmTextView;
    /**
     * Filled by onPageLoad with the image fetched from the explain-setting request.
     */
    private ImageView bgImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the base class's top bar so nothing from it appears above the inflated layout.
        topViewManager().topView().removeAllViews();
        containerView().addView(initView());
        // Listeners are attached after initView because they need the fields it assigns; reversing
        // the two lines would call setOnClickListener on null views.
        initListener();
    }

    @Override
    protected void onPageLoad() {
        //获取背景图
        addRequestCallToMap("explainSettingUrl",
                SystemSettingDataManager.explainSettingContent("18", (call, response) -> {
                    // Only code 100 counts as success; on any other code the image is not loaded,
                    // but the page is still marked as loaded.
                    if(response.code==100){
                        ExplainSetting setting =(ExplainSetting) response.object;
                        HHSoftImageUtils.loadRoundImage(getPageContext(),R.drawable.login_bg,
                                setting.getExplainContent(),bgImageView);
                    }
                    // The load state becomes SUCCESS on the success path and in the failure
                    // callback, so a failed image fetch never blocks the form.
                    loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                }, (call, t) -> loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS)));
    }

    private View initView() {
        View view = View.inflate(getPageContext(), R.layout.st_activity_forget_pwd,null);
        phoneEditText = (EditText)view.findViewById(R.id.et_forget_pwd_phone);
        verificationEditText = (EditText)view.findViewById(R.id.et_forget_pwd_verification_code);
        sendVerificationTextView = (TextView)view.findViewById(R.id.tv_forget_pwd_send_verification);
        pwdEdiText = (EditText)view.findViewById(R.id.et_forget_pwd_pwd);
        surePwdEditText = (EditText)view.findViewById(R.id.et_forget_pwd_sure_pwd);
        confirmTextView = (TextView)view.findViewById(R.id.tv_forget_pwd_confirm);
        bgImageView = (ImageView)view.findViewById(R.id.iv_forget_bg);
        return view;
    }

    private void initListener() {
        sendVerificationTextView.setOnClickListener(this);
        confirmTextView.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Dispatches by view id; a click from any view not listed here does nothing.
        switch (v.getId()){
            case R.id.tv_forget_pwd_confirm:
                confirm();
                break;
            case R.id.tv_forget_pwd_send_verification:
                getVerifiCode();
                break;
        }

    }

    /**
     * Checks phone, code, password, confirmation and then equality, in that order; the first
     * failure shows its toast and returns, so each tap shows at most one message.
     */
    private void confirm() {
        String userPhone=phoneEditText.getText().toString().trim();
        // Rejects empty input and anything under 11 characters after trimming; for example
        // "1380013800" (10 characters) shows the phone prompt and sends nothing.
        if(TextUtils.isEmpty(userPhone)||userPhone.length()<11){
            HHSoftTipUtils.getInstance().showToast(getPageContext(),getString(R.string.please_input_phone));
            return;
        }
        String verificationCode=verificationEditText.getText().toString().trim();
        if(TextUtils.isEmpty(verificationCode)){
            HHSoftTipUtils.getInstance().showToast(getPageContext(),getString(R.string.modify_please_input_ver));
            return;
        }
        // Both passwords are trimmed, so leading and trailing spaces are dropped before they are
        // compared and sent.
        String pwd=pwdEdiText.getText().toString().trim();
        String surePwd=surePwdEditText.getText().toString().trim();
        if(TextUtils.isEmpty(pwd)){
            HHSoftTipUtils.getInstance().showToast(getPageContext(),getString(R.string.please_input_pwd));
            return;
        }
        if(TextUtils.isEmpty(surePwd)){
            HHSoftTipUtils.getInstance().showToast(getPageContext(),getString(R.string.input_sure_pwd));
            return;
        }
        // The comparison is exact and case-sensitive, so "abc" and "Abc" are rejected as
        // different.
        if(!pwd.equals(surePwd)){
            HHSoftTipUtils.getInstance().showToast(getPageContext(),getString(R.string.please_input_pwd_not_same));
            return;
        }
        // The dialog stays up until the success callback dismisses it.
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(),getString(R.string.waiting),false);
        addRequestCallToMap("userForgetPwd",
                LoginDatamanager.userForgetPwd(userPhone, verificationCode,pwd, (call, response) -> {
                    // The server message is shown on every response, success or not, before the
                    // result code is checked.
                    HHSoftTipUtils.getInstance().showToast(getPageContext(),response.msg);
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    // On code 100 the activity finishes and returns to whichever screen started
                    // it.
                    if(100==response.code){
                        finish();
                    }
                }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(),call)));
    }

    private void getVerifiCode() {
        // Only emptiness is checked here, unlike confirm's 11-character rule, so a short number
        // still triggers a request.
        String phone=phoneEditText.getText().toString().trim();
        if(TextUtils.isEmpty(phone)){
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_input_phone);
            return;
        }
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting,false);
        addRequestCallToMap("verifyCodeByPhone",
                UserDataManager.verifyCodeByPhone(phone, "3", (call, response) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    if(100==response.code){
                        // The countdown starts only after the server accepts the request, so a
                        // failed send starts no countdown on the button.
                        CountDownTask.getInstence().showTimer(sendVerificationTextView,120,getPageContext());
                    }
                }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }
}
