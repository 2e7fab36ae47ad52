/*
 * Shows the signed-in user's membership page. onCreate builds the layout, wires the clicks and
 * puts the page into the loading state, and onPageLoad fetches the user's info by user ID. A
 * code-100 reply fills the avatar, nickname and expiry line through setData. The action text opens
 * OpenVipActivity for a result, and an OK result reruns onPageLoad so the page shows the new
 * expiry.
 */
package com.zenroto.shitoudianjing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.UserInfo;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

/**
 * 开通会员
 */
public class VipCenterActivity extends HHSoftUIBaseLoadActivity implements View.OnClickListener {

    private ImageView backImageView;
    private ImageView headImageView;
    private TextView nameTextView;
    private TextView timeTextView;
    private TextView memberTextView;

    /**
     * Request code that onActivityResult matches to recognise the return from OpenVipActivity.
     */
    private static final int REQUEST_CODE_MEMBER = 10;

    /**
     * Set only on a code-100 reply, and setData reads it, so setData must run after that
     * assignment.
     */
    private UserInfo userInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Empties the base class's top bar; the back image in this page's own layout closes the
        // page instead.
        topViewManager().topView().removeAllViews();
        containerView().addView(initView());
        initListener();
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    private View initView() {
        View view = View.inflate(getPageContext(), R.layout.st_activity_vip_center, null);
        backImageView = view.findViewById(R.id.iv_member_center_back);
        headImageView = view.findViewById(R.id.iv_member_center_head);
        nameTextView = view.findViewById(R.id.tv_member_center_name);
        timeTextView = view.findViewById(R.id.tv_member_center_time);
        memberTextView = view.findViewById(R.id.tv_member_center_member);
        return view;
    }


    private void initListener() {
        backImageView.setOnClickListener(this);
        memberTextView.setOnClickListener(this);
    }

    @Override
    protected void onPageLoad() {
        addRequestCallToMap("membereFfectiveList", UserDataManager.getUserInfo(
                UserInfoUtils.getUserID(getPageContext()), (call, response) -> {
                    // Reply codes map to load states: 100 fills the page, 101 shows the empty
                    // state, and any other code or a request failure shows the failed state.
                    if (response.code == 100) {
                        userInfo = (UserInfo) response.object;
                        setData();
                        loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                    } else if (response.code == 101) {
                        loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
                    } else {
                        loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
                    }
                }, (call, e) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED))
        );
    }

    private void setData() {
        HHSoftImageUtils.loadCircleImage(getPageContext(),
                R.drawable.default_head_circle, userInfo.getHeadImg(), headImageView);
        nameTextView.setText(userInfo.getNickName());
        // An expiry string beginning with "1900" is read as never having opened membership, so the
        // page shows the not-open text and the open-membership action. Any other value is
        // formatted into the expiry line, and the action becomes renewal.
        if (userInfo.getMemberExpireTime().startsWith("1900")) {
            timeTextView.setText(R.string.not_open_vip);
            memberTextView.setText(R.string.go_open_vip);
        } else {
            timeTextView.setText(String.format(getString(R.string.member_anchor_vip_time),
                    userInfo.getMemberExpireTime()));
            memberTextView.setText(R.string.member_anchor_vip_xu_fei);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_member_center_back:
                finish();
                break;
            case R.id.tv_member_center_member:
                startActivityForResult(new Intent(getPageContext(), OpenVipActivity.class), REQUEST_CODE_MEMBER);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for REQUEST_CODE_MEMBER reloads; a cancelled purchase leaves the shown
        // data as it is.
        if (RESULT_OK == resultCode) {
            if (REQUEST_CODE_MEMBER == requestCode) {
                onPageLoad();
            }
        }
    }
}
