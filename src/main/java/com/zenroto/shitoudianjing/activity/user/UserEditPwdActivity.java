/*
 * Lets a signed-in user change the login password. The layout is inflated into the base page
 * container, and each hint is shrunk to 14dp. A tap on the confirm text runs local checks, which
 * stop at the first failure with a toast. Only when every check passes is a progress dialog shown
 * and the request registered with the page under a key. The server's message is shown for any
 * reply, and a reply with code 100 closes the page.
 */
package com.zenroto.shitoudianjing.activity.user;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.util.ResponseUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

/**
 * <p>
 * 功能介绍：用户修改密码页面
 */
public class UserEditPwdActivity extends HHSoftUIBaseActivity implements
        View.OnClickListener {
    // 控件
    private EditText beforeEditText, newEditText, againEditText;
    private TextView sureTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.user_modify_modify_pwd);
        // initView must run before initListener, because it assigns sureTextView, which
        // initListener attaches this activity to.
        View view = initView();
        containerView().addView(view);
        initListener();
    }


    @Override
    public void onClick(View v) {
        // Only the confirm view is registered with this listener, so any other id falls through to
        // the empty default.
        switch (v.getId()) {
            case R.id.tv_user_edit_sure:
                sureToEdit();
                break;
            default:
                break;
        }
    }

    /**
     * 实例化控件
     */
    private View initView() {
        View view = View.inflate(getPageContext(), R.layout.st_user_edit_pwd_activity, null);
        beforeEditText = getViewByID(view, R.id.et_user_edit_pwd_before);
        newEditText = getViewByID(view, R.id.et_user_edit_pwd_new);
        againEditText = getViewByID(view, R.id.et_user_edit_pwd_sure);
        sureTextView = getViewByID(view, R.id.tv_user_edit_sure);

        // Each hint is read from the layout, trimmed and set back with a size span, so every field
        // needs a hint set in XML; the 14 is in dp because of the span's second argument.
        setHintTextSize(beforeEditText, beforeEditText.getHint().toString().trim(), 14);
        setHintTextSize(newEditText, newEditText.getHint().toString().trim(), 14);
        setHintTextSize(againEditText, againEditText.getHint().toString().trim(), 14);

        return view;
    }

    /**
     * Wraps the whole hint in one AbsoluteSizeSpan, so only the hint's size is set here and typed
     * text is untouched. Passing true makes size density-independent, so 14 means 14dp. The span
     * runs from 0 to the full length, so every hint character gets it.
     */
    public static void setHintTextSize(EditText editText, String hint, int size) {
        SpannableString ss = new SpannableString(hint);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(size, true);
        ss.setSpan(ass, 0, ss.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(new SpannedString(ss));
    }

    /**
     * 给控件设置监听器
     */
    private void initListener() {
        sureTextView.setOnClickListener(this);
    }

    /**
     * 确定修改
     **/
    private void sureToEdit() {
        // 获取旧密码
        String beforeStr = beforeEditText.getText().toString().trim();
        // Each value is trimmed first, so a field holding only spaces counts as empty and stops
        // here with its own toast.
        if (TextUtils.isEmpty(beforeStr)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(),
                    R.string.please_input_before_pwd);
            return;
        }
        // 获取新密码
        String newStr = newEditText.getText().toString().trim();
        if (TextUtils.isEmpty(newStr)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(),
                    R.string.modify_please_input_new_pwd);
            return;
        }
        // 获取确认密码
        String againStr = againEditText.getText().toString().trim();
        if (TextUtils.isEmpty(againStr)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(),
                    R.string.modify_please_input_sure_pwd);
            return;
        }
        // The values are compared after trimming, so "abc " and "abc" count as a match. The
        // confirmation is only checked here and is never sent.
        if (!newStr.equals(againStr)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(),
                    R.string.please_input_pwd_not_same);
            return;
        }
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(),
                R.string.waiting);
        // Only the user id, old password and new password go to the server. On a reply the dialog
        // is dismissed and the server message is toasted whatever the code. Only code 100 finishes
        // the page, so other codes leave the input in place for another try. Network failures go
        // to the shared default failure handler.
        addRequestCallToMap("editUserLoginpwd", UserDataManager.editUserLoginpwd(UserInfoUtils.getUserID(getPageContext()), beforeStr, newStr, (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            if (response.code == 100) {
                finish();
            }
        }, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }
}
