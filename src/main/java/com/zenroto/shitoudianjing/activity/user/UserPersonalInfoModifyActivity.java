/*
 * Edits either the nickname (mark "1") or the signature (mark "2") for the profile page, working
 * on the UserInfo passed in as "model". initView chooses which input to show and initValue fills
 * it, sets the title and, in nickname mode, the monthly change counters. Saving checks the trimmed
 * text, sends it to scanText, and calls modifyInfo only when that returns code 100. On success the
 * value is stored in preferences and returned as "content" with RESULT_OK, and the page finishes.
 */
package com.zenroto.shitoudianjing.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.util.SharedPreferencesUtils;
import com.zenvirix.util.TurnsUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.constant.SharedPreferencesConstant;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.UserInfo;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

/**
 * 昵称、个人介绍修改
 */
public class UserPersonalInfoModifyActivity extends HHSoftUIBaseActivity {
    private EditText inputEditText;

    private TextView totalCountTextView, leaveCountTextView, saveTextView;

    private LinearLayout countLinearLayout;
    /***
     * 当前修改类型标识
     */
    private String mark;

    private UserInfo userInfo;
    /**
     * Trimmed input captured at save time and reused by both requests and the result intent.
     */
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mark has to be read before initView, which picks the input and counter views by it.
        mark = getIntent().getStringExtra("mark");
        userInfo = (UserInfo) getIntent().getSerializableExtra("model");
        containerView().addView(initView());
        initValue();
        saveTextView.setOnClickListener(v -> {
            //点击保存
            content = inputEditText.getText().toString().trim();
            if ("1".equals(mark)) {
                if (TextUtils.isEmpty(content)) {
                    HHSoftTipUtils.getInstance().showToast(getPageContext(),
                            R.string.user_personal_info_modify_nick_null);
                    return;
                }else{
                    // A nickname save is refused when the remaining monthly count, read with 0 as
                    // the fallback, is zero or below; signatures have no such limit.
                    if(TurnsUtils.getInt(userInfo.getMonthNickNameCount(),0)<=0){
                        HHSoftTipUtils.getInstance().showToast(getPageContext(),
                                R.string.user_over_modify_time);
                        return;
                    }
                }
            } else if ("2".equals(mark)) {
                if (TextUtils.isEmpty(content)) {
                    HHSoftTipUtils.getInstance().showToast(getPageContext(),
                            R.string.user_personal_info_modify_sign_null);
                    return;
                }
            }

            // Reached only after the checks for the current mark have passed.
            modifyUserInfo();
        });
    }

    private View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_user_personal_data_modify, null);
        if ("1".equals(mark)) {
            inputEditText = getViewByID(view, R.id.et_user_personal_info_modify_input);
            inputEditText.setVisibility(View.VISIBLE);
            totalCountTextView = getViewByID(view, R.id.tv_user_personal_info_total_monthModify);
            leaveCountTextView = getViewByID(view, R.id.tv_user_personal_info_leave_monthModify);
            // The counter row is looked up only in nickname mode, so the count TextViews stay null
            // in signature mode.
            countLinearLayout = getViewByID(view, R.id.rl_user_personal_info_modify);
            countLinearLayout.setVisibility(View.VISIBLE);
        } else if ("2".equals(mark)) {
            inputEditText = getViewByID(view, R.id.et_user_personal_info_modify_input_sign);
            inputEditText.setVisibility(View.VISIBLE);
        }
        saveTextView = getViewByID(view, R.id.btn_user_personal_info_save);
        return view;
    }

    private void initValue() {
        // This local shadows the content field and only serves to place the cursor at the end of
        // the text.
        String content = "";
        //修改昵称
        if ("1".equals(mark)) {
            topViewManager().titleTextView().setText(R.string.user_personal_info_modify_nick);
            inputEditText.setHint(R.string.user_personal_info_modify_nick_null);
            content = userInfo.getNickName();
            if (TextUtils.isEmpty(content)) {
                content = "";
            }
            // The raw nickname goes into the field, while the null-safe content sets the cursor,
            // so a null nickname leaves the cursor at 0.
            inputEditText.setText(userInfo.getNickName());
            // The raw count is shown first and is replaced by the colored text only when the
            // formatted string passes the length check.
            totalCountTextView.setText(userInfo.getMonthUpdateCount());

            //修改昵称次数
            String totalCount = String.format(getString(R.string.user_personal_info_modify_total_count),
                    userInfo.getMonthUpdateCount());
            //将字符串中的需要红色显示的标红
            SpannableString spannablestring1 = new SpannableString(totalCount);
            ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(getPageContext().getResources().getColor(R.color
                    .main_base_color));
            // Colors the single character just before the last one; for a 10-character string the
            // span covers index 8 only.
            if (spannablestring1.length() > 6) {
                spannablestring1.setSpan(foregroundColorSpan1, spannablestring1.length() - 2, spannablestring1.length() - 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                totalCountTextView.setText(spannablestring1);
            }

            //剩余昵称次数
            String leaveCount = String.format(getString(R.string.user_personal_info_modify_leave_count),
                    userInfo.getMonthNickNameCount());
            //将字符串中的需要红色显示的标红
            SpannableString spannablestring = new SpannableString(leaveCount);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getPageContext().getResources().getColor(R.color
                    .main_base_color));
            // Same coloring with a threshold of 5; a shorter string leaves leaveCountTextView as
            // the layout had it.
            if (spannablestring.length() > 5) {
                spannablestring.setSpan(foregroundColorSpan, spannablestring.length() - 2, spannablestring.length() - 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                leaveCountTextView.setText(spannablestring);
            }

        }

        //修改签名
        else if ("2".equals(mark)) {
            topViewManager().titleTextView().setText(R.string.user_personal_info_modify_sign);
            inputEditText.setHint(R.string.user_personal_info_modify_sign_content);
            content = userInfo.getPersonalAutograph();
            if (TextUtils.isEmpty(content)) {
                content = "";
            }
            inputEditText.setText(content);
            //最多只能输入50个字
            InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(50);
            // setFilters replaces any filters set on the field with this single 50-character
            // limit.
            inputEditText.setFilters(new InputFilter[]{lengthFilter});

        }
        // The cursor goes after the existing text, e.g. at 4 for a 4-character signature.
        inputEditText.setSelection(content.length());
    }

    private void modifyUserInfo() {
        String type;
        // Maps mark to the server's type code: "1" stays nickname, and any other mark is sent as
        // "8", the signature.
        if ("1".equals(mark)) {
            type = "1";
        } else {
            type = "8";
        }

        String userID = UserInfoUtils.getUserID(getPageContext());

        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
        String finalType = type;
        // The text goes through scanText first; modifyInfo is nested inside its code-100 branch,
        // so the progress dialog stays up across both calls.
        addRequestCallToMap("scanText", UserDataManager.scanText(content, (call, response) -> {
            if (100 == response.code) {
                addRequestCallToMap("modifyInfo", UserDataManager.modifyInfo(finalType, "0", content,
                        "0", "0",
                        userID, (call1, response1) -> {
                            HHSoftTipUtils.getInstance().dismissProgressDialog();
                            HHSoftTipUtils.getInstance().showToast(getPageContext(), response1.msg);

                            if (100 == response1.code) {
                                if ("1".equals(finalType)) {
                                    SharedPreferencesUtils.saveInfo(getPageContext(), SharedPreferencesConstant.NICK_NAME,
                                            content);
                                } else {
                                    SharedPreferencesUtils.saveInfo(getPageContext(), SharedPreferencesConstant.SIGN,
                                            content);
                                }
                                // The result carries the saved text and the mark, and the profile
                                // page updates its label from "content".
                                Intent intent = new Intent();
                                intent.putExtra("content", content);
                                intent.putExtra("mark", mark);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        },
                        (call1, t1) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call1)));
            } else {
                // A scanText reply other than 100 closes the dialog and shows the server's
                // message, and nothing is saved.
                HHSoftTipUtils.getInstance().dismissProgressDialog();
                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            }
        }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }
}
