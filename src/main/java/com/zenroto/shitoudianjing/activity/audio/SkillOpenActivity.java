/*
 * Shows the audit state of the user's voice service application and its call price, and offers
 * applying again and adding a skill. The user skill info loaded in onPageLoad drives both buttons.
 * The apply button opens the audio application with the stored voice auth ID, while adding a skill
 * is allowed only when the audit state is "2". A successful audio application reloads this page,
 * and a successful skill addition is passed back to the caller as RESULT_OK.
 */
package com.zenroto.shitoudianjing.activity.audio;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.UserSkillInfo;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

/**
 * @Description:开通声音服务
 */
public class SkillOpenActivity extends HHSoftUIBaseLoadActivity {
    private TextView applyAudioTextView, refuseReasonTextView, audioPriceTextView, applySkillTextView;
    /**
     * Set by a code-100 load; both click handlers read it.
     */
    private UserSkillInfo info;
    /**
     * Request codes that let onActivityResult tell which screen returned.
     */
    private static final int REQUEST_CODE_ADD_AUDIO = 10, REQUEST_CODE_ADD_SKILL = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setTypeface(Typeface.DEFAULT_BOLD);
        topViewManager().titleTextView().setText(getString(R.string.skill_open));

        initView();
        initListener();
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    private void initView() {
        View view = View.inflate(getPageContext(), R.layout.st_activity_skill_open, null);
        containerView().addView(view);
        applyAudioTextView = getViewByID(view, R.id.tv_audio_apply_to_add);
        refuseReasonTextView = getViewByID(view, R.id.tv_audio_apply_refuse_reason);
        audioPriceTextView = getViewByID(view, R.id.tv_audio_price);
        applySkillTextView = getViewByID(view, R.id.tv_audio_apply_add_skill);
    }

    private void initListener() {
        applyAudioTextView.setOnClickListener(view -> {
            Intent intent = new Intent(getPageContext(), AudioApplyActivity.class);
            intent.putExtra("audioID", info.getVoiceAuthID());
            startActivityForResult(intent, REQUEST_CODE_ADD_AUDIO);
        });
        applySkillTextView.setOnClickListener(view -> {
            // Any audit state other than "2", including null, shows an explanatory toast instead
            // of opening AddSkillActivity.
            if (!"2".equals(info.getAuditState())) {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), getString(R.string.add_skill_introduce));
            } else {
                Intent intent = new Intent(getPageContext(), AddSkillActivity.class);
                startActivityForResult(intent, REQUEST_CODE_ADD_SKILL);
            }

        });
    }

    @Override
    protected void onPageLoad() {
        // Same request and handling as the skill center: 100 renders, 101 shows the empty state,
        // and other codes or failures show the failed state.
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
        audioPriceTextView.setText(String.format(getString(R.string.call_audio_price), info.getVoiceChargeGoldNum()));
        // 审核状态 1 审核中 2 审核通过 3 审核未通过
        switch (info.getAuditState()) {
            case "1":
                applyAudioTextView.setText(getString(R.string.apply_doing));
                refuseReasonTextView.setVisibility(View.GONE);
                break;
            case "2":
                applyAudioTextView.setText(getString(R.string.apply_pass));
                refuseReasonTextView.setVisibility(View.GONE);
                break;
            case "3":
                applyAudioTextView.setText(getString(R.string.apply_nopass));
                refuseReasonTextView.setVisibility(View.VISIBLE);
                refuseReasonTextView.setText(getString(R.string.refuse_reason) + "：" + info.getNoPassReason());
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. A new audio application reloads the page to
        // show the new audit state; an added skill only sets this activity's result and leaves it
        // open.
        if (resultCode == RESULT_OK) {
            if (REQUEST_CODE_ADD_AUDIO == requestCode) {
                onPageLoad();
            } else if (REQUEST_CODE_ADD_SKILL == requestCode) {
                setResult(RESULT_OK);
            }
        }

    }

}
