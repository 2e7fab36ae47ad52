/*
 * Shows the review status of the current user's anchor application. onPageLoad fetches the
 * authentication record for the stored user ID. Code 100 fills the views according to the audit
 * state, any other code shows NODATA and a transport failure shows FAILED. The bottom button opens
 * the application form in edit mode with a plain startActivity, so this screen does not refresh
 * when the user comes back.
 */
package com.zenroto.shitoudianjing.activity.user;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.AnchorInfo;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import retrofit2.Call;

/**
 * @description 主播申请结果页面
 */
public class UserApplyAnchorResultActivity extends HHSoftUIBaseLoadActivity {
    private ImageView stateImageView;
    private TextView stateTextView;
    private TextView reasonTextView;
    private TextView editTextView;

    /**
     * Set only when the request returns code 100; initValues reads it right after it is set.
     */
    private AnchorInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.user_center_user_apply_anchor);
        topViewManager().titleTextView().setTypeface(Typeface.DEFAULT_BOLD);

        initView();
        // Tapping the no-data view retries by going back to LOADING, the same state onCreate uses
        // to start the first load.
        loadViewManager().setOnClickListener(HHSoftLoadStatus.NODATA, v -> loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING));
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    private void initView() {
        View view = View.inflate(getPageContext(), R.layout.st_activity_apply_anchor_result, null);
        containerView().addView(view);
        stateImageView = getViewByID(view, R.id.iv_apply_result_state);
        stateTextView = getViewByID(view, R.id.tv_apply_result_state);
        reasonTextView = getViewByID(view, R.id.tv_apply_result_reason);
        editTextView = getViewByID(view, R.id.tv_apply_result_bottom);
        editTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getPageContext(), ApplyAnchorActivity.class);
                // isEdit "1" asks the form to edit the existing application, unlike the intro
                // screen, which passes "0".
                intent.putExtra("isEdit", "1");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onPageLoad() {
        //主播认证详情
        Call<String> anchorAuthModelCall = UserDataManager.anchorAuthModel(UserInfoUtils.getUserID(getPageContext()),
                (call, response) -> {
                    if (response.code == 100) {
                        info = (AnchorInfo) response.object;
                        // The views are filled before the state switches to SUCCESS, so the status
                        // is already in place when the content is shown.
                        initValues();
                        loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                    } else {
                        loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
                    }
                }, (call, t) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED));
        addRequestCallToMap("anchorAuthModel", anchorAuthModelCall);
    }

    private void initValues() {
        // Audit state "1" is in review and shows the no-pass icon; "2" is approved; "3" is
        // rejected and is the only state that shows the rejection reason and the edit label. Any
        // other value leaves the layout as inflated. INVISIBLE hides the reason but keeps its
        // space in the layout.
        if (info.getAuditState().equals("1")) {
            stateImageView.setImageResource(R.drawable.anchor_examine_no_pass);
            stateTextView.setText(R.string.apply_doing);
            reasonTextView.setVisibility(View.INVISIBLE);
            editTextView.setText(R.string.anchor_see);
        } else if (info.getAuditState().equals("2")) {
            stateImageView.setImageResource(R.drawable.anchor_examine_pass);
            stateTextView.setText(R.string.apply_pass);
            reasonTextView.setVisibility(View.INVISIBLE);
            editTextView.setText(R.string.anchor_see);
        } else if (info.getAuditState().equals("3")) {
            stateImageView.setImageResource(R.drawable.anchor_examine_no_pass);
            stateTextView.setText(R.string.apply_nopass);
            reasonTextView.setVisibility(View.VISIBLE);
            reasonTextView.setText(info.getNoPassReason());
            editTextView.setText(R.string.info_edit);
        }
    }
}
