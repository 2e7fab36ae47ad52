/*
 * Shows the user's voice-order switch, per-minute price and one switch per skill, and lets each be
 * changed on the server. onCreate builds the views and sets the loading state. onPageLoad stores
 * the server result in info, which setData, addSkillList, the click handlers and the edit
 * callbacks all read. After each successful change the callbacks patch info and the views in place
 * rather than reloading. Both edit requests show a blocking progress dialog, which their success
 * callback dismisses before toasting the server message, whatever the code.
 */
package com.zenroto.shitoudianjing.activity.audio;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.util.TurnsUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.UserSkillInfo;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

/**
 * @Description:声音技能接单状态
 */
public class SkillCenterActivity extends HHSoftUIBaseLoadActivity implements View.OnClickListener {
    private TextView audioOnLineTextView, audioOnLinePriceTextView;
    private LinearLayout skillListLinearLayout, audioOnLineEditLinearLayout;
    /**
     * Set by onPageLoad on code 100, then patched in place by the edit callbacks; the price-row
     * click reads it directly.
     */
    private UserSkillInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setTypeface(Typeface.DEFAULT_BOLD);
        topViewManager().titleTextView().setText(getString(R.string.skill_center));

        initView();
        initListener();
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    private void initView() {
        View view = View.inflate(getPageContext(), R.layout.st_activity_skill_center, null);
        containerView().addView(view);

        audioOnLineTextView = getViewByID(view, R.id.tv_skill_center_audio_on_line);
        audioOnLinePriceTextView = getViewByID(view, R.id.tv_skill_center_audio_on_line_price);
        audioOnLineEditLinearLayout = getViewByID(view, R.id.ll_skill_center_audio_on_line_edit);
        skillListLinearLayout = getViewByID(view, R.id.tv_skill_center_skill);
    }

    private void initListener() {
        audioOnLineTextView.setOnClickListener(this);
        audioOnLineEditLinearLayout.setOnClickListener(this);

    }

    @Override
    protected void onPageLoad() {
        // Code 100 carries a UserSkillInfo to render; 101 shows the empty state; any other code or
        // a request failure shows the failed state. setData runs before SUCCESS, so the views are
        // filled before the content state is set.
        addRequestCallToMap("getUserSkillInList", UserDataManager.getUserSkillInList(UserInfoUtils.getUserID(getPageContext()), (call, response) -> {
            if (response.code == 100) {
                info = (UserSkillInfo) response.object;
                setData();
                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
            } else if (response.code == 101) {
                loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
            } else {
                loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
            }
        }, (call, e) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED)));
    }

    private void setData() {
        // Open flag "1" selects the switch; any other value, including null, leaves it unselected.
        audioOnLineTextView.setSelected("1".equals(info.getIsOpen()));
        // The price fills the placeholder of the audio_price format string, e.g. a price "30" is
        // inserted as 30.
        audioOnLinePriceTextView.setText(String.format(getString(R.string.audio_price), info.getVoiceChargeGoldNum()));
        addSkillList();
    }

    /**
     * Rebuilds the skill rows from info's skill list; it also runs after each toggle to redraw. A
     * null or empty list hides the whole container instead.
     */
    private void addSkillList() {
        if (info.getSkillList() != null && info.getSkillList().size() > 0) {
            // Clearing first keeps a redraw after a toggle from appending a second copy of every
            // row.
            skillListLinearLayout.removeAllViews();
            TextView skillTextView;
            LinearLayout editLinearLayout;
            LinearLayout skillLinearLayout;
            View view;
            for (int i = 0; i < info.getSkillList().size(); i++) {
                // Each row reuses the page layout: only its switch TextView is used, and the
                // price-edit row and nested skill container inside it are hidden.
                view = View.inflate(getPageContext(), R.layout.st_activity_skill_center, null);
                skillListLinearLayout.addView(view);
                skillTextView = getViewByID(view, R.id.tv_skill_center_audio_on_line);
                editLinearLayout = getViewByID(view, R.id.ll_skill_center_audio_on_line_edit);
                skillLinearLayout = getViewByID(view, R.id.tv_skill_center_skill);
                editLinearLayout.setVisibility(View.GONE);
                skillLinearLayout.setVisibility(View.GONE);
                skillTextView.setText(info.getSkillList().get(i).getSkillTypeName());
                skillTextView.setSelected("1".equals(info.getSkillList().get(i).getIsOpen()));
                // A final copy of the loop index for the lambda, since i changes on every pass.
                final int position = i;
                skillTextView.setOnClickListener(view12 -> editSkillState(position));
            }
        } else {
            skillListLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles one skill on the server by its user skill ID; position indexes info's skill list as
     * it stood when the rows were drawn.
     */
    private void editSkillState(int position) {
        String skillID = info.getSkillList().get(position).getUserSkillID();
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), getString(R.string.waiting), false);
        addRequestCallToMap("editSkillState", UserDataManager.editSkillState(skillID, (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            if (response.code == 100) {
                // Flips the flag locally instead of reloading: "0" becomes "1", anything else
                // becomes "0". It then redraws every row.
                info.getSkillList().get(position).setIsOpen("0".equals(info.getSkillList().get(position).getIsOpen()) ? "1" : "0");
                addSkillList();
            }
        }, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_skill_center_audio_on_line:
                // Type "11" toggles the voice switch and carries no value, hence the empty string.
                editUserAudio("11", "");
                break;
            case R.id.ll_skill_center_audio_on_line_edit:
                // Pre-fills the dialog with the current price held in info.
                showEditDialog(info.getVoiceChargeGoldNum());
                break;

            default:
                break;
        }
    }

    /**
     * 修改用户信息
     *
     * @param type  11-切换当前声音的接单状态 10-修改每分钟单价
     * @param value 值为需要修改的单价
     */
    private void editUserAudio(final String type, final String value) {
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), getString(R.string.waiting), false);
        addRequestCallToMap("modifyInfo", UserDataManager.modifyInfo(type, "0", value, "0", "0",
                UserInfoUtils.getUserID(getPageContext()), (call, response) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    // On success the local copy is made to match: type "11" flips the open flag
                    // ("1" to "0", anything else to "1") and reselects the switch. Any other type
                    // stores value as the new price and redraws the price text.
                    if (response.code == 100) {
                        if ("11".equals(type)) {
                            info.setIsOpen("1".equals(info.getIsOpen()) ? "0" : "1");
                            audioOnLineTextView.setSelected("1".equals(info.getIsOpen()));
                        } else {
                            info.setVoiceChargeGoldNum(value);
                            audioOnLinePriceTextView.setText(String.format(getString(R.string.audio_price), info.getVoiceChargeGoldNum()));
                        }
                    }
                }, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    /**
     * Builds a one-field price dialog and, on confirm, sends the new price through editUserAudio
     * with type "10".
     */
    private void showEditDialog(String price) {
        final Dialog dialog = new Dialog(getPageContext(), R.style.ZenviRix_Dialog_Base);
        View view = View.inflate(getPageContext(), R.layout.activity_user_info_dialog, null);
        TextView titleTextView = getViewByID(view, R.id.tv_dialog_title);
        final EditText msgEditText = getViewByID(view, R.id.tv_dialog_msg);
        TextView cancelTextView = getViewByID(view, R.id.tv_dialog_cancel);
        TextView sureTextView = getViewByID(view, R.id.tv_dialog_sure);
        // Digits only, at most 8 characters, with the cursor placed after the pre-filled price.
        msgEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        msgEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        titleTextView.setText(getResources().getText(R.string.user_set_modify_price));
        msgEditText.setHint(getResources().getText(R.string.user_set_modify_price));
        msgEditText.setFocusable(true);
        msgEditText.setFocusableInTouchMode(true);
        msgEditText.setText(price);
        msgEditText.setSelection(msgEditText.getText().length());
        dialog.setContentView(view);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The dialog is the screen width less 100 dp, e.g. 1080 px at density 3 gives 1080 − 300 =
        // 780 px.
        params.width = HHSoftScreenUtils.screenWidth(getPageContext()) - HHSoftDensityUtils.dip2px(getPageContext(), 100f);
        dialog.getWindow().setAttributes(params);
        cancelTextView.setOnClickListener(v -> dialog.dismiss());
        sureTextView.setOnClickListener(v -> {
            String strMsg = msgEditText.getText().toString().trim();
            // Blank or whitespace-only input keeps the dialog open and shows a prompt.
            if (TextUtils.isEmpty(strMsg)) {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_input_user_set_modify_price);
                return;
            }
            dialog.dismiss();
            // The text goes through TurnsUtils.getInt with fallback 0 and back to a string before
            // it is sent.
            editUserAudio("10", TurnsUtils.getInt(strMsg, 0) + "");
        });
        dialog.show();
        // The keyboard is requested 100 ms after show(), once the dialog window exists.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                showInputMethod();
            }
        }, 100);
    }

    private void showInputMethod() {
        // 调用getSystemService(String name)方法获取指定服务的句柄（对象）
        InputMethodManager imm = (InputMethodManager) getPageContext().getSystemService(INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard: it shows it when hidden, but would hide it if it
        // were already visible.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
