/*
 * Collects bank card details, sends a verification code to the logged-in phone number, and submits
 * the card as a user account. onCreate inflates the form and then registers click handlers, and
 * onClick routes the get-code and submit taps. Submission checks five text fields in a fixed order
 * and stops at the first empty one. It then sends them with the default-account flag taken from
 * the checkbox. On a code 100 reply the hosting activity finishes with RESULT_OK.
 */
package com.zenroto.shitoudianjing.fragment.user;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseFragment;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.util.countdown.CountDownTask;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.constant.SharedPreferencesConstant;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

public class UserAccountFragment extends HHSoftUIBaseFragment implements View.OnClickListener {

    private EditText codeEditText;
    private TextView gaincodeTextView;
    private EditText accountEditText;
    private EditText nameEditText;
    private EditText banknameEditText;
    private EditText opennameEditText;
    private CheckBox checkCheckBox;
    private TextView addTextView;
    /**
     * Set on each submit from the checkbox state: "1" when checked, otherwise "0".
     */
    private String check;

    @Override
    protected void onCreate() {
        // Clears the top bar views so only the inflated form is shown.
        topViewManager().topView().removeAllViews();
        containerView().addView(initView());
        initListeners();
    }

    private View initView() {
        View view = View.inflate(getPageContext(), R.layout.fragment_user_account_info, null);
        codeEditText = view.findViewById(R.id.ed_info_account_code);
        gaincodeTextView = view.findViewById(R.id.tv_info_account_gaincode);
        accountEditText = view.findViewById(R.id.ed_info_account_account);
        nameEditText = view.findViewById(R.id.ed_info_account_name);
        banknameEditText = view.findViewById(R.id.ed_info_account_bankname);
        opennameEditText = view.findViewById(R.id.ed_info_account_openname);
        checkCheckBox = view.findViewById(R.id.cb_info_account_static);
        addTextView = view.findViewById(R.id.tv_info_account_add);

        // Builds the name hint as plain text followed by a parenthetical. start and end mark only
        // the parenthetical, so only that part takes the #FD649A color.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("请输入姓名");
        int start = spannableStringBuilder.length();
        spannableStringBuilder.append("(与银行卡姓名一致)");
        int end = spannableStringBuilder.length();
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FD649A")), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        nameEditText.setHint(spannableStringBuilder);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_info_account_add:
                //提交银行卡
                submintAccount();
                break;
            case R.id.tv_info_account_gaincode:
                //获取验证码
                gainCode();
                break;
            default:
                break;
        }
    }

    private void gainCode() {
        //获取登录名
        String phone = UserInfoUtils.getUserInfo(getPageContext(), SharedPreferencesConstant.LOGIN_NAME);
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting,false);
        addRequestCallToMap("verifyCodeByPhone", UserDataManager.verifyCodeByPhone(phone, "21", (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            // The reply's message is shown as a toast whatever the code is.
            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            if (100 == response.code) {
                // The countdown of 120 on the get-code text starts only when the server accepts
                // the request with code 100.
                CountDownTask.getInstence().showTimer(gaincodeTextView, 120, getPageContext());
            }
        }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    /*
     * 提交银行卡
     * */
    private void submintAccount() {
        //验证码
        String code = codeEditText.getText().toString().trim();
        // Fields are checked in screen order: code, card number, name, bank name, opening branch.
        // The first empty one shows its own prompt and stops submission.
        if (TextUtils.isEmpty(code)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_code);
            return;
        }
        //银行卡号
        String bankcard = accountEditText.getText().toString().trim();
        if (TextUtils.isEmpty(bankcard)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_bankcard);
            return;
        }
        //真实姓名
        String name = nameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_name);
            return;
        }
        //银行名称
        String bankname = banknameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(bankname)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_bank_name);
            return;
        }
        //开户行
        String openname = opennameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(openname)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_open_bank);
            return;
        }
        if (checkCheckBox.isChecked()) {
            //默认账号
            check = "1";
        } else {
            check = "0";
        }

        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        // Sends card number, user ID, account type "3", name, default flag, bank name, branch and
        // code. The last slot, where the Alipay form sends its uploaded image URL, gets an empty
        // string.
        addRequestCallToMap("userAccountAdd", UserDataManager.userAccountAdd(bankcard, UserInfoUtils.getUserID(getPageContext()), "3", name, check,
                bankname, openname, code, "", (call, response) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    if (response.code == 100) {
                        // Only code 100 closes the screen; any other code leaves the form filled
                        // for another try after the toast.
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }
                }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    //控件监听
    private void initListeners() {
        // The checkbox is registered too, but onClick has no case for it; its state is read only
        // at submit time.
        checkCheckBox.setOnClickListener(this);
        gaincodeTextView.setOnClickListener(this);
        addTextView.setOnClickListener(this);
    }
}
