/*
 * Registers an account with a phone number, verification code and password, plus an optional id
 * typed into the share-number field, then moves the new user on to UserFirstLoginActivity.
 * onPageLoad fetches the background image in the same way as the other login screens. The
 * agreement link opens WebViewHelperActivity with a title and explainId "1". The send button
 * requests a code with "1" as the second argument and starts a 120 countdown on success. register
 * validates the fields in a fixed order and requires the agreement checkbox. On code 100 it stores
 * only the access and refresh tokens, then hands the UserInfo on under the "userinfo" key, the
 * same hand-off LoginActivity uses for first logins.
 */
package com.zenroto.shitoudianjing.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.util.SharedPreferencesUtils;
import com.zenvirix.util.countdown.CountDownTask;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.base.WebViewHelperActivity;
import com.zenroto.shitoudianjing.constant.SharedPreferencesConstant;
import com.zenroto.shitoudianjing.datamanager.LoginDatamanager;
import com.zenroto.shitoudianjing.datamanager.SystemSettingDataManager;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.ExplainSetting;
import com.zenroto.shitoudianjing.model.UserInfo;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

/**
 * 功能:注册
 **/
public class RegisterActivity extends HHSoftUIBaseLoadActivity implements View.OnClickListener{
    private EditText phoneEditText;
    private EditText pwdEdiText;
    private EditText againPwdEditText;
    /**
     * Agreement checkbox; register refuses to submit while it is unchecked.
     */
    private CheckBox agreeCheckBox;
    private TextView registerTextView;
    private TextView agreementTextView;
    /**
     * Optional field; register sends its trimmed text, or an empty string when the field is blank.
     */
    private TextView pAccountIDTextView;
    private EditText verEditText;
    /**
     * Send-code button, and also the target of the countdown.
     */
    private TextView sendTextView;
    private ImageView bgImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Empties the base top bar, as ForgetPwdActivity does.
        topViewManager().topView().removeAllViews();
        containerView().addView(initView());
        initListener();
    }

    @Override
    protected void onPageLoad() {
        //获取背景图
        addRequestCallToMap("explainSettingUrl",
                SystemSettingDataManager.explainSettingContent("18", (call, response) -> {
                    // Code 100 loads the image; any outcome, including the failure callback, ends
                    // the loading state.
                    if(response.code==100){
                        ExplainSetting setting =(ExplainSetting) response.object;
                        HHSoftImageUtils.loadRoundImage(getPageContext(),R.drawable.login_bg,
                                setting.getExplainContent(),bgImageView);
                    }
                    loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                }, (call, t) -> loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS)));
    }

    private View initView() {
        View view = View.inflate(getPageContext(), R.layout.st_activity_register,null);
        phoneEditText = (EditText)view.findViewById(R.id.et_register_mail);
        pwdEdiText = (EditText)view.findViewById(R.id.et_register_pwd);
        agreeCheckBox = (CheckBox) view.findViewById(R.id.cb_register);
        againPwdEditText = (EditText)view.findViewById(R.id.et_register_pwd_again);
        registerTextView = (TextView)view.findViewById(R.id.tv_register);
        againPwdEditText = (EditText)view.findViewById(R.id.et_register_pwd_again);
        agreementTextView = (TextView)view.findViewById(R.id.tv_register_agreement);
        pAccountIDTextView = (TextView) view.findViewById(R.id.et_forget_input_share_num);
        verEditText = (EditText)view.findViewById(R.id.et_register_verification_code);
        sendTextView = (TextView)view.findViewById(R.id.tv_register_send_verification);
        bgImageView = (ImageView)view.findViewById(R.id.iv_register_bg);
        return view;
    }

    private void initListener() {
        registerTextView.setOnClickListener(this);
        agreementTextView.setOnClickListener(this);
        sendTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Dispatches by view id; a click from any view not listed here does nothing.
        switch (v.getId()){
            case R.id.tv_register:
                register();
                break;
            case R.id.tv_register_agreement:
                // The agreement page gets its title from a string resource and the literal
                // explainId "1"; WebViewHelperActivity handles what it shows.
                intent=new Intent(getPageContext(), WebViewHelperActivity.class);
                intent.putExtra("title",getString(R.string.register_agreement_for_register));
                intent.putExtra("explainId","1");
                startActivity(intent);
                break;
            case R.id.tv_register_send_verification:
                getVerifiCode();
                break;
        }
    }
    private void getVerifiCode() {
        String phone=phoneEditText.getText().toString().trim();
        // Only emptiness is checked before requesting a code; there is no length rule here.
        if(TextUtils.isEmpty(phone)){
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_input_phone);
            return;
        }
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting,false);
        addRequestCallToMap("verifyCodeByPhone",
                UserDataManager.verifyCodeByPhone(phone, "1", (call, response) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    if(100==response.code){
                        // The countdown runs only when the server returns code 100.
                        CountDownTask.getInstence().showTimer(sendTextView,120,getPageContext());
                    }
                }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }
    /**
     * Checks run in a fixed order, and the first failure shows its toast and returns, so each tap
     * shows at most one message.
     */
    private void register() {
        String clientId = SharedPreferencesUtils.getInfo(getPageContext(), SharedPreferencesConstant.CLIENT_ID, "");
        String userPhone=phoneEditText.getText().toString().trim();
        String userVer=verEditText.getText().toString().trim();
        // The verification code is checked before the phone, so a completely blank form first asks
        // for the code.
        if(TextUtils.isEmpty(userVer)){
            HHSoftTipUtils.getInstance().showToast(getPageContext(),R.string.input_verification_code);
            return;
        }
        if(TextUtils.isEmpty(userPhone)){
            HHSoftTipUtils.getInstance().showToast(getPageContext(),R.string.please_input_phone);
            return;
        }
        String userPwd=pwdEdiText.getText().toString().trim();
        if(TextUtils.isEmpty(userPwd)){
            HHSoftTipUtils.getInstance().showToast(getPageContext(),R.string.please_input_pwd);
            return;
        }
        String againPwd=againPwdEditText.getText().toString().trim();
        if(TextUtils.isEmpty(againPwd)){
            HHSoftTipUtils.getInstance().showToast(getPageContext(),R.string.modify_please_input_your_pwd_again);
            return;
        }
        // Both values were trimmed first, so "pass1" and "pass1 " count as equal, while any other
        // difference is rejected.
        if(!againPwd.equals(userPwd)){
            HHSoftTipUtils.getInstance().showToast(getPageContext(),R.string.please_input_pwd_not_same);
            return;
        }
        // The agreement check comes after every field check, so all field errors are reported
        // before this one.
        if(!(agreeCheckBox.isChecked())){
            HHSoftTipUtils.getInstance().showToast(getPageContext(),R.string.please_agree);
            return;
        }
        // Starts empty and takes the trimmed text only when it is non-blank, so whitespace-only
        // input is sent as empty.
        String pAccountId = "";
        if (!TextUtils.isEmpty(pAccountIDTextView.getText().toString().trim())){
            pAccountId = pAccountIDTextView.getText().toString().trim();
        }

        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(),R.string.waiting);
        // Arguments go in the order phone, password, client id, account id, code, unlike login,
        // which takes the client id first.
        addRequestCallToMap("register",LoginDatamanager.register(userPhone,userPwd, clientId,pAccountId,userVer,
                (call, response) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    // The server message is shown whatever the result code is.
                    HHSoftTipUtils.getInstance().showToast(getPageContext(),response.msg);
                    if(response.code==100){
                        //注册成功
                        UserInfo mUserInfo =(UserInfo) response.object;
                        // Only the two tokens are saved, not the full login info;
                        // UserFirstLoginActivity receives the UserInfo through the "userinfo"
                        // extra.
                        UserInfoUtils.saveUserInfo(getPageContext(),
                                SharedPreferencesConstant.ACCESS_TOKEN,mUserInfo.getAccessToken());
                        UserInfoUtils.saveUserInfo(getPageContext(),
                                SharedPreferencesConstant.REFRESH_TOKEN,mUserInfo.getRefreshToken());
                        Intent intent = new Intent(getPageContext(),UserFirstLoginActivity.class);
                        intent.putExtra("userinfo",mUserInfo);
                        // No finish follows, so this screen stays on the back stack after the
                        // hand-off.
                        startActivity(intent);
                    }
                }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(),call)));
    }

}
