/*
 * Shows a full-screen launch image. The first time the window gains focus, it either asks for
 * privacy consent or starts a three-second countdown. The countdown opens the main screen for a
 * logged-in user and the login screen otherwise. initValues reads the cached launch-image path and
 * the consent flag from preferences; onWindowFocusChanged then checks that flag, and the agree
 * button sets it. The countdown starts only after consent, and onDestroy cancels it so a pending
 * countdown cannot open the next screen once this activity is destroyed.
 */
package com.zenroto.shitoudianjing.base;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftFileUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.zenvirix.util.SharedPreferencesUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.MainActivity;
import com.zenroto.shitoudianjing.activity.login.LoginActivity;
import com.zenroto.shitoudianjing.constant.ConstantParam;
import com.zenroto.shitoudianjing.constant.SharedPreferencesConstant;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.UserInfo;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends HHSoftUIBaseActivity {
    private ImageView mSplashImageView;
    private CountDownTimer timer;
    /**
     * With the one-second tick interval used in startTimer, onFinish fires after about 3000 ms.
     */
    private long countDownTime = 3 * 1000L;// 3秒的毫秒数
    /**
     * onWindowFocusChanged can fire again, for example when the consent dialog closes or the user
     * returns from an agreement page. This flag keeps the dialog or the timer from being started
     * more than once.
     */
    private boolean isFirst = true;
    /**
     * Only the exact string "1" counts as consent. The preference default "0", or any other value,
     * makes the dialog show.
     */
    private String isAgreePricacyProtect;

    private View initView() {
        View view = View.inflate(getPageContext(), R.layout.hh_activity_splash, null);
        mSplashImageView = (ImageView) view.findViewById(R.id.hh_img_splash);
        return view;
    }

    private void initValues() {
        // Each key goes into the map with its default value, and the values are read back from the
        // same map after getInfo. The call is therefore expected to replace them in place with the
        // stored values.
        Map<String, String> map = new HashMap<>();
        map.put(ConstantParam.PREFERENCE_SPLASH_DRAWABLE_LOCAL_PATH, "");
        map.put(SharedPreferencesConstant.IS_AGREE_PRIVACY_PROTECT, "0");
        SharedPreferencesUtils.getInfo(getPageContext(), map);
        isAgreePricacyProtect = map.get(SharedPreferencesConstant.IS_AGREE_PRIVACY_PROTECT);
        String imagePath = map.get(ConstantParam.PREFERENCE_SPLASH_DRAWABLE_LOCAL_PATH);
        // An empty path is the default and means no launch image has been cached, so the bundled
        // drawable is shown directly.
        if (!TextUtils.isEmpty(imagePath)) {
            try {
                // If Glide cannot load the cached path, error() shows the bundled drawable for
                // this screen height instead.
                Glide.with(SplashActivity.this)
                        .load(imagePath)
                        .error(getSplashImageID())
                        .into(this.mSplashImageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.mSplashImageView.setImageResource(getSplashImageID());
        }
    }


    private void jumpToUserAgreement() {//用户协议
        Intent intent = new Intent(getPageContext(), WebViewHelperActivity.class);
        intent.putExtra("title", getString(R.string.privacy_appointment));
        // No "url" extra is passed, so WebViewHelperActivity has to look up the page address from
        // this explainId. "3" asks for the user agreement.
        intent.putExtra("explainId", "3");
        startActivity(intent);
    }

    private void jumpToUserPrivacy() {//隐私政策
        Intent intent = new Intent(getPageContext(), WebViewHelperActivity.class);
        intent.putExtra("title", getString(R.string.privacy_protect));
        // explainId "4" asks for the privacy policy page. The address is resolved the same way as
        // for the agreement.
        intent.putExtra("explainId", "4");
        startActivity(intent);
    }

    private void jumpToNextActivity() {//跳转
        boolean isLogin = UserInfoUtils.isLogin(getPageContext());
        if (isLogin) {
            Intent intent = new Intent(getPageContext(), MainActivity.class);
            this.startActivity(intent);
        } else {
            Intent intent = new Intent(getPageContext(), LoginActivity.class);
            this.startActivity(intent);
        }
        // Finishing removes the splash from the back stack, so pressing back on the next screen
        // does not return here.
        this.finish();
    }

    private int getSplashImageID() {
        int realHeight = HHSoftScreenUtils.realScreenHeight(getPageContext());
        // A screen 2340 pixels tall gets R.drawable.splash. A height of exactly 1920 or less gets
        // splash_1920.
        if (realHeight > 1920) {
            return R.drawable.splash;
        } else {
            return R.drawable.splash_1920;
        }
    }

    private void loadImageFromServer() {// 从服务器加载启动页
        int realHeight = HHSoftScreenUtils.realScreenHeight(getPageContext());
        String useType = "";
        if (realHeight > 1920) {
            useType = "1";
        } else {
            useType = "2";
        }
        long currentTime = System.currentTimeMillis();
        String timestamp = String.valueOf(currentTime);
        UserDataManager.getSplashImage(useType, "0", (call, response) -> {
            if (response.code == 100) {
                UserInfo userInfo = (UserInfo) response.object;
                SharedPreferencesUtils.saveInfo(getPageContext(), ConstantParam.PREFERENCE_SPLASH_DRAWABLE_LOCAL_PATH, userInfo.getStartPage());
            }
        }, (call, e) -> {
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content is set, so this call comes ahead
        // of super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The base class's top bar is emptied so the launch image fills the screen.
        this.topViewManager().topView().removeAllViews();
        this.containerView().addView(this.initView());
        this.initValues();
    }

    @Override
    protected void onDestroy() {
        // The timer is still null if the user left without ever agreeing.
        if (null != this.timer) {
            this.timer.cancel();
        }
        super.onDestroy();
    }

    // 当activity获得焦点的时候，就开始跳转
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && this.isFirst) {
            this.isFirst = false;
            // TextUtils.equals also copes with a null flag, which then counts as no consent.
            if (!TextUtils.equals("1", isAgreePricacyProtect)) {
                showPrivacyProtectDialog();
            } else {
                startTimer();
            }
        }
    }

    private void startTimer() {
        // 创建缓存目录
        HHSoftFileUtils.createDirectory(ConstantParam.BASE_CACHR_DIR);
        HHSoftFileUtils.createDirectory(ConstantParam.IMAGE_SAVE_CACHE);
        HHSoftFileUtils.createDirectory(ConstantParam.LOG_SAVE_CACHE);
        // Only onFinish does any work; onTick is intentionally empty.
        timer = new CountDownTimer(countDownTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                jumpToNextActivity();
            }
        };
        timer.start();
    }

    private void showPrivacyProtectDialog() {
        Dialog dialog = new Dialog(getPageContext(), R.style.ZenviRix_Dialog_Base);
        View view = View.inflate(getPageContext(), R.layout.dialog_privacy_protect, null);
        dialog.setContentView(view);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The dialog is 4/5 of the screen width, so a 1080-pixel screen gives 864 pixels.
        params.width = HHSoftScreenUtils.screenWidth(getPageContext()) * 4 / 5;
        dialog.getWindow().setAttributes(params);
        // Because the dialog cannot be cancelled, the back key and outside taps cannot close it.
        // The user must press agree or disagree.
        dialog.setCancelable(false);

        TextView serviceAgreementView = (TextView) view.findViewById(R.id.tv_dpp_service_agreement);
        TextView disagreeView = (TextView) view.findViewById(R.id.tv_dpp_disagree);
        TextView agreeView = (TextView) view.findViewById(R.id.tv_dpp_agree);

        //设置点击
        String allStr = getString(R.string.privacy_protect_hint);
        SpannableString ss = new SpannableString(allStr);
        // The span runs from the first 《 through the first 》, with +1 so the closing bracket is
        // included. If 《 is at 10 and 》 at 15, the span covers 10 up to 16. The hint string must
        // contain these brackets.
        ss.setSpan(new UnderLineClickSpan() {
            @Override
            public void onClick(View view) {
                jumpToUserPrivacy();
            }
        }, allStr.indexOf("《"), allStr.indexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#E95C59")), allStr.indexOf("《"), allStr.indexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // lastIndexOf picks the last bracket pair. The hint is therefore expected to name the
        // privacy policy first and the user agreement last.
        ss.setSpan(new UnderLineClickSpan() {
            @Override
            public void onClick(View view) {
                jumpToUserAgreement();
            }
        }, allStr.lastIndexOf("《"), allStr.lastIndexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#E95C59")), allStr.lastIndexOf("《"), allStr.lastIndexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        serviceAgreementView.setText(ss);
        //重要，不然点击背景色为蓝色
        serviceAgreementView.setHighlightColor(Color.TRANSPARENT);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        serviceAgreementView.setMovementMethod(LinkMovementMethod.getInstance());

        disagreeView.setOnClickListener(v -> {
            dialog.dismiss();
            // Nothing is saved on refusal, so the next launch asks for consent again.
            SplashActivity.this.finish();
        });
        agreeView.setOnClickListener(v -> {
            dialog.dismiss();
            // The stored "1" lets later launches skip the dialog. The field is updated too so this
            // instance stays consistent.
            SharedPreferencesUtils.saveInfo(getPageContext(), SharedPreferencesConstant.IS_AGREE_PRIVACY_PROTECT, "1");
            isAgreePricacyProtect = "1";
            startTimer();
        });

        dialog.show();
    }

    /**
     * A clickable span drawn in the paint's link color, with the underline turned off and the
     * shadow cleared.
     */
    private static abstract class UnderLineClickSpan extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
        }
    }
}
