/*
 * Lets the user request a cash withdrawal. It loads the withdrawal terms, caps the typed amount at
 * the withdrawable balance, takes a payout account from another screen and submits the request.
 * onPageLoad reads the changeType extra and fetches a WithdrawalsInfo; on code 100, setData stores
 * the balance in exchangeMoney and fills the fee, balance and text labels. The account is chosen
 * through startActivityForResult, and onActivityResult records the returned account ID and shows
 * its type. The confirm button runs checkAgrs and then sends the account ID, user ID, changeType
 * and typed amount, closing the screen when the server answers with code 100.
 */
package com.zenroto.shitoudianjing.activity.user;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.WithdrawalsInfo;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import java.text.DecimalFormat;

// 个人中心(提现)
public class UserWithdrawActivity extends HHSoftUIBaseLoadActivity implements View.OnClickListener {
    /**
     * Request code that onActivityResult matches to recognise a result from the account picker.
     */
    private static final int CHECK_ACCOUNT = 11;// 选择账户类型
    private TextView checkAccountTextView, chagreTextView, withdrawAbleTextView, sureTextView, changeTextView,
            TipTextView;
    private EditText applyMoneyEditText;

    /**
     * changeType comes from the launching intent and is sent again with the submission.
     * userAccountID starts as an empty string rather than null, so checkAgrs can call isEmpty
     * before any account has been picked.
     */
    private String changeType, userAccountID = "";
    /**
     * Withdrawable balance parsed in setData; the text watcher compares every typed amount against
     * it.
     */
    private float exchangeMoney;

    private WithdrawalsInfo withdrawalsInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.withdraw);
        topViewManager().titleTextView().setTypeface(Typeface.DEFAULT_BOLD);
        topViewManager().moreTextView().setText(R.string.withdraw_record);
        // The top bar's extra button opens the withdrawal history list.
        topViewManager().moreTextView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent recordIntent = new Intent(getPageContext(), UserWithdrawRecordActivity.class);
                startActivity(recordIntent);
            }
        });
        initView();
        initListener();
        loadViewManager().setOnClickListener(HHSoftLoadStatus.NODATA, v -> loadViewManager()
                .changeLoadState(HHSoftLoadStatus.LOADING));
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    private void initView() {
        View view = View.inflate(getPageContext(), R.layout.st_activity_withdraw, null);
        containerView().addView(view);

        checkAccountTextView = getViewByID(view, R.id.tv_withdraw_check_account);
        applyMoneyEditText = getViewByID(view, R.id.et_withdraw_apply_money);
        applyMoneyEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // 输入金额超过可提现金额时，改为可提现金额
                if (!TextUtils.isEmpty(arg0) && !".".contentEquals(arg0)) {
                    // When the typed value exceeds the balance, the field is overwritten with the
                    // balance formatted to two decimals. For example, with a balance of "100",
                    // typing 150 replaces the text with "100.00", while 99.5 is left as typed.
                    if (Float.parseFloat(arg0.toString()) > exchangeMoney) {
                        DecimalFormat decimalFormat = new DecimalFormat("0.00");
                        applyMoneyEditText.setText(decimalFormat.format(Float
                                .parseFloat(withdrawalsInfo.getExchangeMoney())));
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
        chagreTextView = getViewByID(view, R.id.tv_withdraw_service_charge);
        withdrawAbleTextView = getViewByID(view, R.id.tv_withdraw_money_able);
        changeTextView = getViewByID(view, R.id.tv_withdraw_money_change);
        TipTextView = getViewByID(view, R.id.tv_withdraw_tip);
        sureTextView = getViewByID(view, R.id.tv_withdraw_sure);
    }

    private void initListener() {
        checkAccountTextView.setOnClickListener(this);
        sureTextView.setOnClickListener(this);
    }

    @Override
    protected void onPageLoad() {
        // Read here, before the request, and kept in the field for the later submission.
        changeType = getIntent().getStringExtra("changeType");
        String userId = UserInfoUtils.getUserID(getPageContext());

        // A non-100 code shows the no-data view, and a failed request shows the failed view.
        addRequestCallToMap("withdrawModel",
                UserDataManager.withdrawModel(userId, changeType, (call, response) -> {
                    if (response.code == 100) {
                        withdrawalsInfo = (WithdrawalsInfo) response.object;
                        setData();
                        loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                        return;
                    }
                    loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
                }, (call, e) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED)));
    }

    private void setData() {
        // Parsed once here so the watcher can compare floats; the label below still shows the
        // server's original string.
        exchangeMoney = Float.parseFloat(withdrawalsInfo.getExchangeMoney());
        // The fee is inserted into the service_charge format string, and a percent sign is
        // appended after formatting.
        chagreTextView.setText(String.format(getString(R.string.service_charge), withdrawalsInfo.getServiceCharge())
                + "%");
        withdrawAbleTextView.setText(String.format(getString(R.string.withdraw_able_money),
                withdrawalsInfo.getExchangeMoney()));
        changeTextView.setText(withdrawalsInfo.getWithDrawContent());
        TipTextView.setText(withdrawalsInfo.getExplainContent());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_withdraw_check_account:// 选择类型
                // Opened for a result so that the chosen account comes back through
                // onActivityResult under CHECK_ACCOUNT.
                Intent CheckAccountIntent = new Intent(getPageContext(), UserAccountManagementActivity.class);
                startActivityForResult(CheckAccountIntent, CHECK_ACCOUNT);
                break;
            case R.id.tv_withdraw_sure:// 确定
                if (checkAgrs()) {
                    // The progress dialog is dismissed in both the response callback and the
                    // failure callback.
                    HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
                    String userId = UserInfoUtils.getUserID(getPageContext());
                    // The amount is sent as the raw field text, already capped by the watcher, not
                    // as a parsed number.
                    UserDataManager.addWithdrawals(userAccountID, userId, changeType, applyMoneyEditText
                            .getText().toString(), (call, response) -> {
                        HHSoftTipUtils.getInstance().dismissProgressDialog();
                        if (response.code == 100) {
                            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                            // On code 100 the server message is shown and the screen closes. Any
                            // other code shows the message and leaves the form open for another
                            // try.
                            finish();
                            return;
                        }
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    }, (call, e) -> HHSoftTipUtils.getInstance().dismissProgressDialog());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Requires a picked account first and then a non-empty amount; each miss shows its own toast
     * and stops the submission. Only emptiness is checked here, because the upper bound is
     * enforced while typing.
     */
    private boolean checkAgrs() {
        if (userAccountID.isEmpty()) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.select_withdraw_type);
            return false;
        }
        if (applyMoneyEditText.getText().toString().isEmpty()) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_withdraw_money);
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the current account and label unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case CHECK_ACCOUNT:
                // The ID is stored before the type check. An accountType other than "1", "2" or
                // "3" still updates the ID, while the label keeps its previous text.
                userAccountID = data.getStringExtra("userAccountID");
                // Type "1" shows Alipay, "2" shows WeChat and "3" shows bank card. Each has its
                // own icon on the left, the arrow on the right and 10 dp between the icon and the
                // text.
                if (data.getStringExtra("accountType").equals("1")) {
                    checkAccountTextView.setText(R.string.alipay);
                    checkAccountTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pay_ali, 0, R.drawable.arrow_right, 0);
                    checkAccountTextView.setCompoundDrawablePadding(HHSoftDensityUtils.dip2px(getPageContext(), 10));
                } else if (data.getStringExtra("accountType").equals("2")) {
                    checkAccountTextView.setText(R.string.wechat);
                    checkAccountTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pay_wei, 0, R.drawable.arrow_right, 0);
                    checkAccountTextView.setCompoundDrawablePadding(HHSoftDensityUtils.dip2px(getPageContext(), 10));
                } else if (data.getStringExtra("accountType").equals("3")) {
                    checkAccountTextView.setText(R.string.bank_card);
                    checkAccountTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_account_back_card, 0, R.drawable.arrow_right, 0);
                    checkAccountTextView.setCompoundDrawablePadding(HHSoftDensityUtils.dip2px(getPageContext(), 10));
                }
                break;
            default:
                break;
        }
    }
}
