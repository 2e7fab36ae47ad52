/*
 * Signs a user in with a phone number and password, and links to the password-reset and
 * registration screens. onCreate hides the top bar, inflates the form and shows the loading state;
 * onPageLoad then fetches a background image and switches to SUCCESS whatever the outcome. login
 * validates the input, sends the stored client id with the credentials, and on code 100 branches
 * on the user's isFirst value. A first-time user gets only the two tokens saved and goes to
 * UserFirstLoginActivity carrying the UserInfo. Any other user has the full login info saved and
 * lands on MainActivity in a fresh task.
 */
package com.zenroto.shitoudianjing.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.util.SharedPreferencesUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.MainActivity;
import com.zenroto.shitoudianjing.constant.SharedPreferencesConstant;
import com.zenroto.shitoudianjing.datamanager.LoginDatamanager;
import com.zenroto.shitoudianjing.datamanager.SystemSettingDataManager;
import com.zenroto.shitoudianjing.model.ExplainSetting;
import com.zenroto.shitoudianjing.model.UserInfo;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

/**
 * 功能:登录
 **/
public class LoginActivity extends HHSoftUIBaseLoadActivity implements View.OnClickListener{
    private EditText phoneEditText;
    private EditText pwdEdiText;
    private TextView forgetPwdTextView;
    private TextView loginTextView;
    private TextView registerTextView;
    /**
     * Background image view, filled by onPageLoad through the local Glide helper.
     */
    private ImageView bgLin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The top bar is hidden with GONE here, whereas the other two login screens empty it
        // instead.
        topViewManager().topView().setVisibility(View.GONE);
        containerView().addView(initView());
        initListener();
        // Shows the loading state until the background request in onPageLoad finishes on either
        // path.
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }


    @Override
    protected void onPageLoad() {
        //获取背景图
        addRequestCallToMap("explainSettingUrl",
                SystemSettingDataManager.explainSettingContent("18", (call, response) -> {
                    // Success is code 100 only; the load state still switches to SUCCESS on any
                    // code and also in the failure callback.
                    if(response.code==100){
                        ExplainSetting setting =(ExplainSetting) response.object;
                        loadRoundImage(getPageContext(),R.drawable.login_bg,setting.getExplainContent(),
                                bgLin);
                    }
                    loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                }, (call, t) -> loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS)));
    }


    /**
     * Loads imageUrl into imageView with Glide as a center-cropped bitmap, showing placeId while
     * the image loads and again if the load fails; no corner transform is set in this chain.
     */
    private void loadRoundImage(Context context, int placeId, String imageUrl,
                                        ImageView imageView) {
        Glide.with(context).asBitmap().centerCrop().load(imageUrl).placeholder(placeId).error(placeId)
                .into(imageView);
    }

    private View initView() {
        View view = View.inflate(getPageContext(), R.layout.st_activity_login,null);
        phoneEditText = (EditText)view.findViewById(R.id.et_login_mail);
        pwdEdiText = (EditText)view.findViewById(R.id.et_login_pwd);
        forgetPwdTextView = (TextView)view.findViewById(R.id.tv_login_forget_pwd);
        loginTextView = (TextView)view.findViewById(R.id.tv_login_to);
        registerTextView = (TextView)view.findViewById(R.id.tv_to_register);
        bgLin = (ImageView)view.findViewById(R.id.iv_login_bg);
        return view;
    }
    private void initListener() {
        forgetPwdTextView.setOnClickListener(this);
        loginTextView.setOnClickListener(this);
        registerTextView.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Used by both navigation branches; the login branch does not touch it.
        Intent intent ;
        switch (v.getId()){
            case R.id.tv_login_forget_pwd:
                intent =new Intent(getPageContext(), ForgetPwdActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_login_to:
                login();
                break;
            case R.id.tv_to_register:
                intent =new Intent(getPageContext(), RegisterActivity.class);
                startActivity(intent);
                break;
        }

    }


    /**
     * Validation stops at the first problem with a single toast; the request is sent only after
     * the phone and password checks pass.
     */
    private void login() {
        // The client id is read from shared preferences, using the given default when no value is
        // stored, and is sent either way.
        String clientId = SharedPreferencesUtils.getInfo(getPageContext(), SharedPreferencesConstant.CLIENT_ID, "");
        String userPhone=phoneEditText.getText().toString().trim();
        if(TextUtils.isEmpty(userPhone)){
            HHSoftTipUtils.getInstance().showToast(getPageContext(),R.string.please_input_phone);
            return;
        }
        // The minimum length here is 6, looser than ForgetPwdActivity's 11; for example "12345" is
        // rejected and "123456" passes.
        if (userPhone.length()<6){
            HHSoftTipUtils.getInstance().showToast(getPageContext(),R.string.please_input_correct_phone);
            return;
        }
        String userPwd=pwdEdiText.getText().toString().trim();
        if(TextUtils.isEmpty(userPwd)){
            HHSoftTipUtils.getInstance().showToast(getPageContext(),R.string.please_input_pwd);
            return;
        }
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(),R.string.waiting);
        addRequestCallToMap("login",LoginDatamanager.login(clientId,userPhone,userPwd, (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            // Any code other than 100 just shows the server message, and the form keeps its input.
            if(response.code==100){
                UserInfo mUserInfo =(UserInfo) response.object;
                // Only the exact string "1" marks a first login; null or any other value takes the
                // normal path.
                if("1".equals(mUserInfo.getIsFirst())){
                    // First-time users get only the access and refresh tokens stored, not the full
                    // login info, before going to UserFirstLoginActivity with the UserInfo as the
                    // "userinfo" extra.
                    UserInfoUtils.saveUserInfo(getPageContext(),
                            SharedPreferencesConstant.ACCESS_TOKEN,mUserInfo.getAccessToken());
                    UserInfoUtils.saveUserInfo(getPageContext(),
                            SharedPreferencesConstant.REFRESH_TOKEN,mUserInfo.getRefreshToken());
                    Intent intent = new Intent(getPageContext(),UserFirstLoginActivity.class);
                    intent.putExtra("userinfo",mUserInfo);
                    startActivity(intent);
                }else{
                    // The full login info is saved before MainActivity is started.
                    UserInfoUtils.saveLoginInfo(getPageContext(),mUserInfo);
                    Intent intent = new Intent(getPageContext(),MainActivity.class);
                    // NEW_TASK combined with CLEAR_TASK empties the back stack, so pressing Back
                    // in MainActivity cannot return to this login screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }else{
                HHSoftTipUtils.getInstance().showToast(getPageContext(),response.msg);
            }
        }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(),call)));
    }

}
