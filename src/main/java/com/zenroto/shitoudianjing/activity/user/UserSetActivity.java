/*
 * Builds the account settings screen. onCreate inflates the layout into the base container, fills
 * in the cache-size label, and then attaches one shared click handler to ten rows. onClick
 * dispatches on the view id: it opens the password, payment password, block list, account
 * cancellation and web-page screens, runs the cache clear, triggers the version check, or logs
 * out. The text in clearTextView is written when the screen opens and read back in onClick to
 * decide whether there is anything to clear, so that label also serves as state.
 */
package com.zenroto.shitoudianjing.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftAppUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.zenvirix.util.dialog.DialogUtils;
import com.zenvirix.util.version.VersionUtils;
import com.imuxuan.floatingview.FloatingView;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.login.LoginActivity;
import com.zenroto.shitoudianjing.base.HuahanApplication;
import com.zenroto.shitoudianjing.base.WebViewHelperActivity;
import com.zenroto.shitoudianjing.constant.ConstantParam;
import com.zenroto.shitoudianjing.constant.PermissionsConstant;
import com.zenroto.shitoudianjing.utils.ClearUtils;
import com.zenroto.shitoudianjing.utils.GlideCacheUtil;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import io.agora.chatroom.manager.ChatRoomManager;
import io.rong.imkit.RongIM;

/**
 * 功能：设置
 *
 */
public class UserSetActivity extends HHSoftUIBaseActivity implements View.OnClickListener {
    private LinearLayout loginLinearLayout;
    private TextView outLoginTextView;
    private TextView blackTextView;
    private TextView aboutUsTextView;
    private TextView privacyTextView;
    private TextView serverTextView;
    private TextView cancellationTextView;
    private LinearLayout clearLinearLayout;
    private LinearLayout verLinearLayout;
    private TextView clearTextView;
    private TextView verTextView;
    private LinearLayout pwdLinearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.user_center_account_set);
        // Order matters: initView assigns every view field, and both initValue and initListener
        // dereference them, so calling either earlier would throw a NullPointerException.
        containerView().addView(initView());
        initValue();
        initListener();
    }

    /**
     * The cache size is read only when storage permission is already granted. Otherwise the
     * permission is requested with an explanatory message, and clearTextView keeps the text from
     * its layout.
     */
    private void initValue() {
        if (checkPermission(PermissionsConstant.PERMISSIONS_STORAGE)) {
            ClearUtils.getInstance().getCacheSize(ConstantParam.BASE_CACHR_DIR, clearTextView, getPageContext());
        } else {
            requestPermission(getString(R.string.please_open_read),
                    PermissionsConstant.PERMISSIONS_STORAGE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_user_set_login:
                startActivity(new Intent(getPageContext(),UserEditPwdActivity.class));
                break;
            case R.id.ll_user_set_pay_pwd:
                startActivity(new Intent(getPageContext(), UserEditPayActivity.class));
                break;
            case R.id.tv_user_set_black_list:
                startActivity(new Intent(getPageContext(), UserBlankListActivity.class));
                break;
            case R.id.tv_user_set_about_us:
                // The about-us, privacy and terms rows all open the same web-page screen. They
                // differ only in the title and the explainId extra, which is passed through as a
                // string.
                Intent intent = new Intent(getPageContext(), WebViewHelperActivity.class);
                intent.putExtra("title",getString(R.string.user_set_about_us));
                intent.putExtra("explainId","3");
                startActivity(intent);
                break;
            case R.id.tv_user_set_about_privacy://隐私政策
                intent = new Intent(getPageContext(), WebViewHelperActivity.class);
                intent.putExtra("title",getString(R.string.user_set_privacy));
                intent.putExtra("explainId","1");
                startActivity(intent);
                break;
            case R.id.tv_user_set_about_server://服务条款
                intent = new Intent(getPageContext(), WebViewHelperActivity.class);
                intent.putExtra("title",getString(R.string.user_set_server));
                intent.putExtra("explainId","16");
                startActivity(intent);
                break;
            case R.id.tv_user_set_about_cancellation:
                startActivity(new Intent(getPageContext(),ApplyCancelAccountActivity.class));
                break;
            case R.id.ll_user_set_clear:
                // The label text is compared literally, so a cache shown as "0.00KB" gets a toast
                // and skips the dialog. Any other text reaches the confirmation, including the
                // untouched layout text when permission was refused.
                if (("0.00KB").equals(clearTextView.getText().toString())) {
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.no_clear);
                    break;
                }
                DialogUtils.showOptionDialog(getPageContext(),
                        getResources().getString(R.string.setting_clear_cache_tip), (dialog, action) -> {
                            // The dialog is dismissed for every action. Only the positive button
                            // clears the cache directory and the image-loading cache; ClearUtils
                            // is also given clearTextView so it can update the shown size.
                            dialog.dismiss();
                            if (HHSoftDialogActionEnum.POSITIVE == action) {
                                ClearUtils.getInstance().clear(ConstantParam.BASE_CACHR_DIR, clearTextView, getPageContext(), true);
                                GlideCacheUtil.getInstance().clearImageAllCache(getPageContext());
                            }
                        });
                break;
            case R.id.ll_user_set_ver:
                VersionUtils.getInstance().updateNewVersion(getPageContext(), this, true);
                break;
            case R.id.tv_out_login://切换账号
                DialogUtils.showOptionDialog(getPageContext(),
                        getResources().getString(R.string.quit_login_out), (dialog, action) -> {
                            dialog.dismiss();
                            if (HHSoftDialogActionEnum.POSITIVE == action) {
                                //退出登录
                                FloatingView.get().remove();
                                UserInfoUtils.outlog(getPageContext(), null, null);
                                ChatRoomManager.instance(getPageContext()).leaveChannel();
                                //断开推送功能
                                RongIM.getInstance().logout();
                                Intent loginIntent = new Intent(getPageContext(), LoginActivity.class);
                                // NEW_TASK combined with CLEAR_TASK wipes the whole back stack, so
                                // pressing back on the login screen cannot return to pages of the
                                // logged-out account. finish() then ends this screen explicitly.
                                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(loginIntent);
                                finish();
                            }
                        });
                break;
            default:
                break;
        }
    }

    private View initView() {
        View view = View.inflate(getPageContext(), R.layout.st_activity_user_set, null);
        loginLinearLayout = getViewByID(view, R.id.ll_user_set_login);
        pwdLinearLayout = getViewByID(view, R.id.ll_user_set_pay_pwd);
        blackTextView = getViewByID(view, R.id.tv_user_set_black_list);
        aboutUsTextView = getViewByID(view, R.id.tv_user_set_about_us);
        privacyTextView = getViewByID(view, R.id.tv_user_set_about_privacy);
        serverTextView = getViewByID(view, R.id.tv_user_set_about_server);
        clearLinearLayout = getViewByID(view, R.id.ll_user_set_clear);
        verLinearLayout = getViewByID(view, R.id.ll_user_set_ver);
        clearTextView = getViewByID(view, R.id.tv_user_set_clear);
        verTextView = getViewByID(view, R.id.tv_user_set_ver);
        outLoginTextView = getViewByID(view, R.id.tv_out_login);
        cancellationTextView = getViewByID(view, R.id.tv_user_set_about_cancellation);
        // Both labels get a right-arrow drawable at their end to mark their rows as tappable.
        clearTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right, 0);
        // The version line fills the format string's placeholder with the installed version name
        // prefixed by "v".
        verTextView.setText(String.format(getString(R.string.setting_now_version), "v" + HHSoftAppUtils
                .appVersionName(HuahanApplication.getMyApplicationContext())));
        verTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right, 0);
        return view;
    }

    /**
     * Only these ten views route clicks to onClick. The cache and version TextViews are not
     * registered themselves; the rows that contain them handle the tap.
     */
    private void initListener() {
        loginLinearLayout.setOnClickListener(this);
        pwdLinearLayout.setOnClickListener(this);
        blackTextView.setOnClickListener(this);
        aboutUsTextView.setOnClickListener(this);
        clearLinearLayout.setOnClickListener(this);
        verLinearLayout.setOnClickListener(this);
        outLoginTextView.setOnClickListener(this);
        privacyTextView.setOnClickListener(this);
        serverTextView.setOnClickListener(this);
        cancellationTextView.setOnClickListener(this);
    }
}
