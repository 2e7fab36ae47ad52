/*
 * Lists the users the current user has invited, one page per request keyed by getPageIndex, and
 * shows the invite count in the title. Every reply, success or failure, first makes sure a bottom
 * button leading to the QR page exists. A flag keeps that button from being added twice across
 * page loads.
 */
package com.zenroto.shitoudianjing.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.adapter.user.UserInvitationAdapter;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.UserInfo;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 功能介绍：用户推广邀请列表页面
 */
public class UserInvitationActivity extends HHSoftUIBaseListActivity<UserInfo> {

    /**
     * Set on the first call to initAppointmentView and never cleared, so later page loads skip
     * adding the footer.
     */
    private boolean appointmentViewAdded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.user_extension);
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    protected void getListData(HHSoftCallBack callBack) {
        addRequestCallToMap("userShareList", UserDataManager.getUserExtensionList(UserInfoUtils.getUserID(getPageContext()), getPageIndex(), (call, response) -> {
            // Runs before the result is checked, so the button also appears on an empty list or an
            // error reply.
            initAppointmentView();

            if (response.code == 100) {
                UserInfo userInfo = (UserInfo) response.object;
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                spannableStringBuilder.append(getString(R.string.user_extension));
                // The title becomes the label followed by the count in brackets; for example, a
                // count of 12 gives the label plus "(12)". It is rewritten on each successful
                // page.
                spannableStringBuilder.append("(").append(userInfo.getInvitaCount()).append(")");
                topViewManager().titleTextView().setText(spannableStringBuilder);
                callBack.callBack(userInfo.getUserList());
            } else if (response.code == 101) {
                // Code 101 gives an empty list rather than null, while other codes and failures
                // pass null.
                callBack.callBack(new ArrayList<UserInfo>());
            } else {
                callBack.callBack(null);
            }
        }, (call, e) -> {
            // The failure path adds the button too, so it is present even when no data loads.
            initAppointmentView();
            callBack.callBack(null);
        }));
    }

    @Override
    protected BaseAdapter instanceAdapter(List<UserInfo> pageList) {
        return new UserInvitationAdapter(getPageContext(), pageList);
    }

    @Override
    protected void itemClickListener(int position) {
    }

    @Override
    protected int getPageSize() {
        // Pages hold fifteen users each.
        return 15;
    }

    /**
     * Inflates a button anchored 30dp above the bottom edge, which opens the QR page. Only the
     * first call adds it to the container.
     */
    private void initAppointmentView() {
        // The flag is set before inflating, so any later call returns at once.
        if (appointmentViewAdded) {
            return;
        }
        appointmentViewAdded = true;
        View coinView = View.inflate(getPageContext(), R.layout.st_user_extension_to_invatation, null);
        TextView invitationTextView = getViewByID(coinView, R.id.tv_user_collection_to_invitation);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        params.bottomMargin = HHSoftDensityUtils.dip2px(getPageContext(), 30);
        containerView().addView(coinView, params);
        invitationTextView.setOnClickListener(v -> {
            startActivity(new Intent(getPageContext(), UserQRShowActivity.class));
        });
    }
}
