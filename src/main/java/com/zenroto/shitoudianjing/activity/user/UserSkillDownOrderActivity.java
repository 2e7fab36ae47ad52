/*
 * Lets the signed-in user order another user's skill. It fetches the skill record named by the
 * userSkillID intent extra and shows the avatar, name, unit price and skill name. The user picks a
 * future date and time and a quantity from 1 to 99999, and the total stays at unit price times
 * quantity. The order button runs checkArgs. If the fetched record's isSetPwd flag is "0", it
 * offers UserEditPayActivity and reloads the record when that screen returns; otherwise it opens
 * the inherited password popup. The typed password arrives in onPswInPutComplete, is MD5-hashed
 * twice and sent with the order, and success opens the order list and closes this page.
 */
package com.zenroto.shitoudianjing.activity.user;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.zenvirix.util.dialog.DialogUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.base.PutInPwdActivity;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.UserSkillInfo;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import retrofit2.Call;

/**
 * 技能下单页
 */
public class UserSkillDownOrderActivity extends PutInPwdActivity implements View.OnClickListener {

    /**
     * Order quantity, starting at 1; the minus and plus buttons keep it within 1..99999, the same
     * range checkArgs enforces.
     */
    private int number = 1;
    /**
     * Unit price in gold, parsed by setData; it stays 0 until the skill record has loaded.
     */
    private int onePrice = 0;
    /**
     * Full yyyy-MM-dd HH:mm string sent with the order; it stays empty until the user picks a time
     * that is not before now.
     */
    private String chooseDate = "";
    private String userSkillID;
    private ImageView headImageView;
    private TextView nameTextView, priceTextView, titleTextView, timeTextView, numTextView, reduceNumTextView, addNumTextView;
    private TextView totalTextView, sureTextView;
    private UserSkillInfo info;

    /**
     * Request code for UserEditPayActivity; onActivityResult reloads the skill record only for
     * this code together with RESULT_OK.
     */
    private static final int SET_PSW = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.down_order);
        topViewManager().titleTextView().setTypeface(Typeface.DEFAULT_BOLD);
        initView();
        initListener();
        // The same skill ID is used both by the fetch in onPageLoad and by the order request.
        userSkillID = getIntent().getStringExtra("userSkillID");
        // Tapping the no-data view switches back to the loading state to retry.
        loadViewManager().setOnClickListener(HHSoftLoadStatus.NODATA,
                v -> loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING));
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    private void initView() {
        View view = View.inflate(getPageContext(), R.layout.st_activity_skill_down_order, null);
        containerView().addView(view);
        headImageView = getViewByID(view, R.id.tv_skiller_head);
        nameTextView = getViewByID(view, R.id.tv_skiller_name);
        priceTextView = getViewByID(view, R.id.tv_skill_price);
        titleTextView = getViewByID(view, R.id.tv_skill_name);
        timeTextView = getViewByID(view, R.id.tv_skill_order_select_time);
        numTextView = getViewByID(view, R.id.tv_skill_num);
        reduceNumTextView = getViewByID(view, R.id.tv_skill_num_reduce);
        addNumTextView = getViewByID(view, R.id.tv_skill_num_add);
        totalTextView = getViewByID(view, R.id.tv_total_price);
        sureTextView = getViewByID(view, R.id.tv_immedi_order);
    }


    private void initListener() {
        timeTextView.setOnClickListener(this);
        reduceNumTextView.setOnClickListener(this);
        addNumTextView.setOnClickListener(this);
        sureTextView.setOnClickListener(this);
    }


    @Override
    protected void onPageLoad() {
        // Fetches the skill record for this skill and the signed-in user. Code 100 counts as
        // success and fills the page, any other code shows the no-data state, and a network
        // failure shows the failed state.
        Call<String> skillgetmodel = UserDataManager.userSkillGetmodel(userSkillID, UserInfoUtils.getUserID(getPageContext()), "1", "1", (call, response) -> {
            if (response.code == 100) {
                info = (UserSkillInfo) response.object;
                setData();
                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
            } else {
                loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
            }
        }, (call, e) -> {
            loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
        });
        // Hands the pending call to the base page under this key.
        addRequestCallToMap("userSkillGetmodel", skillgetmodel);
    }

    private void setData() {
        HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.default_head_circle, info.getHeadImg(), headImageView);
        nameTextView.setText(info.getNickName());
        priceTextView.setText(getString(R.string.one_price) + info.getNeedGoldNum() + getString(R.string.skill_price_per) + info.getUnitName());
        titleTextView.setText(info.getSkillTypeName());
        // getNeedGoldNum must be a whole-number string, because parseInt throws otherwise. number
        // is not reset here, so a reload after setting a password keeps the chosen quantity; for
        // example, price "20" with quantity 3 shows 60 followed by the coin label.
        onePrice = Integer.parseInt(info.getNeedGoldNum());
        totalTextView.setText((onePrice * number) + getString(R.string.coin_gold));
    }


    /**
     * Receives the typed password. The popup is closed first, then the password is hashed twice:
     * md5 gives a 32-character hex string, and the MD5 of that string is what the server receives.
     */
    @Override
    protected void onPswInPutComplete(String psw, PopupWindow window) {
        window.dismiss();
        String md5Str = md5(psw) + "";
        md5Str = md5(md5Str);
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        // Sends the skill ID, the buyer ID (the signed-in user), the seller ID from the fetched
        // record, the chosen time, the quantity as text and the double hash. The progress dialog
        // is dismissed on every outcome and the server message is toasted either way; only code
        // 100 opens UserOrderActivity and finishes this page.
        UserDataManager.skillorderinfoadd(userSkillID, UserInfoUtils.getUserID(getPageContext()), info.getUserID(), chooseDate, number + "", md5Str, (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            if (response.code == 100) {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                startActivity(new Intent(getPageContext(), UserOrderActivity.class));
                finish();
            } else {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            }
        }, (call, e) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
        });
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first, and then this switch handles this page's own views.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_skill_num_reduce:
                // Quantity never drops below 1; a tap at 1 is ignored.
                if (number == 1) {
                    return;
                }
                number--;
                numTextView.setText(number + "");
                totalTextView.setText((onePrice * number) + getString(R.string.coin_gold));
                break;
            case R.id.tv_skill_num_add:
                // The upper bound matches checkArgs' limit of 99999.
                if (number == 99999) {
                    return;
                }
                number++;
                numTextView.setText(number + "");
                totalTextView.setText((onePrice * number) + getString(R.string.coin_gold));
                break;
            case R.id.tv_skill_order_select_time:
                Calendar startDate = Calendar.getInstance();
                Calendar endDate = Calendar.getInstance();
                // Calendar months start at 0, so the latest selectable date is 1 February 2050.
                endDate.set(2050, 1, 1);
                // The picker's type flags show month, day, hour and minute but hide year and
                // seconds. Outside taps don't close it, and its range runs from now to the end
                // date above.
                TimePickerView timePickerView = new TimePickerBuilder(getPageContext(), (date, v1) -> {
                    // A pick earlier than the current moment is refused with a toast and leaves
                    // the previous choice untouched.
                    if (date.before(Calendar.getInstance().getTime())) {
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.can_not_choose_time_before_now);
                    } else {
                        // The label shows only month, day and time, while chooseDate keeps the
                        // year for the server; for example, a pick of 5 March 2030 14:05 shows
                        // "03-05 14:05" and sends "2030-03-05 14:05".
                        String chooseTime = new SimpleDateFormat("MM-dd HH:mm").format(date.getTime());
                        timeTextView.setText(chooseTime);
                        chooseDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date.getTime());
                    }
                })
                        .setType(new boolean[]{false, true, true, true, true, false})
                        .setOutSideCancelable(false)
                        .setRangDate(startDate, endDate)
                        .build();
                timePickerView.show();
                break;
            case R.id.tv_immedi_order:
                if (checkArgs()) {
                    // Opens the inherited password popup, whose result returns through
                    // onPswInPutComplete.
                    putInPsw(R.string.please_input_pwd);
                }
                break;
        }
    }

    private void downOrder() {

    }

    private boolean checkArgs() {
        // Tests the label rather than chooseDate; this code writes the label only together with
        // chooseDate.
        if (timeTextView.getText().toString().isEmpty()) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_choose_time);
            return false;
        }
        if (number < 1 || number > 99999) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.order_number_fails);
            return false;
        }
        // A "0" flag means no payment password is set. The user is offered UserEditPayActivity,
        // and the order stops here whatever the dialog answer.
        if (info.getIsSetPwd().equals("0")) {
            String tipMsg = getResources().getString(R.string.un_set_withdrawal_pwd);
            DialogUtils.showOptionDialog(getPageContext(), tipMsg, (hhsoftDialog, which) -> {
                hhsoftDialog.dismiss();
                if (HHSoftDialogActionEnum.POSITIVE == which) {
                    startActivityForResult(new Intent(getPageContext(), UserEditPayActivity.class), SET_PSW);
                }
            });
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the password screen triggers a refetch, so the new
        // isSetPwd flag is seen before the next order attempt.
        if (resultCode == RESULT_OK) {
            if (requestCode == SET_PSW) {
                onPageLoad();
            }
        }
    }

    /**
     * md5加密<br />
     */
    public static String md5(String psw) {
        // Null or empty input gives an empty string instead of a digest.
        if (TextUtils.isEmpty(psw)) {
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            // The bytes come from the platform default charset.
            byte[] bs = md5.digest(psw.getBytes());

            String codeStr = "";
            for (byte b : bs) {
                // Masking with 0xff turns the signed byte into 0..255, so -1 becomes 255 and
                // prints as "ff". One-digit values get a leading zero, so 10 prints as "0a", and
                // the result is always 32 hex characters.
                int temp = b & 0xff;
                // 转换为16进制
                String tempStr = Integer.toHexString(temp);
                if (tempStr.length() == 1) {
                    codeStr += "0" + tempStr;
                } else {
                    codeStr += tempStr;
                }
            }
            return codeStr;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when MD5 is unavailable, and then gives an empty string.
        return "";
    }
}
