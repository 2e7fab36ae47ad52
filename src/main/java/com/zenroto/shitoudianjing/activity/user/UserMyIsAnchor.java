/*
 * Anchor home page: it clears the base top bar in favour of its own layout and back image, loads
 * the anchor's gold and diamond balances, and routes taps to the room, withdrawal and statement
 * pages. The room entry is shown only when the launching intent passes auditState "2". On a code
 * 100 reply the balances are filled and the state goes to SUCCESS. Other codes give NODATA, and a
 * network error gives FAILED. Tapping the no-data view sets LOADING again.
 */
package com.zenroto.shitoudianjing.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.UserInfo;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

/**
 * Acts as the click listener for all five tappable views wired in initListener.
 */
public class UserMyIsAnchor extends HHSoftUIBaseLoadActivity implements View.OnClickListener {
    private ImageView backImageView;
    private TextView roomTextView, coinAbleTextView, diamondAbleTextView,
            coinWithDrawTextView, diamondWithDrawTextView, receiveAndPayDetailsTextView;
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base top bar is emptied, and going back is handled by backImageView in the inflated
        // layout.
        topViewManager().topView().removeAllViews();
        // initView must come first, because initValue and initListener use the fields it assigns.
        initView();
        initValue();
        initListener();
        // Tapping the no-data view puts the page back in LOADING, the same state the next line
        // sets to start the first load.
        loadViewManager().setOnClickListener(HHSoftLoadStatus.NODATA, view -> loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING));
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    private void initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_my_is_anchor, null);
        containerView().addView(view);
        backImageView = getViewByID(view, R.id.iv_my_is_anchor_back);
        roomTextView = getViewByID(view, R.id.tv_my_is_anchor_my_room);
        coinAbleTextView = getViewByID(view, R.id.tv_my_is_anchor_coin_number);
        diamondAbleTextView = getViewByID(view, R.id.tv_my_is_anchor_diamon_number);
        coinWithDrawTextView = getViewByID(view, R.id.tv_my_is_anchor_coin_withdraw);
        diamondWithDrawTextView = getViewByID(view, R.id.tv_my_is_anchor_diamon_withdraw);
        receiveAndPayDetailsTextView = getViewByID(view, R.id.tv_my_is_anchor_receive_and_pay_detail);
    }

    private void initValue() {
        // Calling equals on the literal means a missing extra, which gives null, hides the room
        // entry instead of throwing.
        if ("2".equals(getIntent().getStringExtra("auditState"))) {
            roomTextView.setVisibility(View.VISIBLE);
        } else {
            roomTextView.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        backImageView.setOnClickListener(this);
        roomTextView.setOnClickListener(this);
        coinWithDrawTextView.setOnClickListener(this);
        diamondWithDrawTextView.setOnClickListener(this);
        receiveAndPayDetailsTextView.setOnClickListener(this);
    }

    @Override
    protected void onPageLoad() {
        addRequestCallToMap("userAnchor", UserDataManager.userAnchor(UserInfoUtils.getUserID(getPageContext()),
                (call, response) -> {
                    if (response.code == 100) {
                        // userInfo is stored before setData, which reads its two balances.
                        userInfo = (UserInfo) response.object;
                        setData();
                        loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                    } else {
                        loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
                    }
                }, (call, e) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED)));
    }

    private void setData() {
        coinAbleTextView.setText(userInfo.getUserGoldFees());
        diamondAbleTextView.setText(userInfo.getUserDiamondsFees());
    }

    @Override
    public void onClick(View v) {
        // There is no default branch, so taps from any other view do nothing.
        switch (v.getId()) {
            case R.id.iv_my_is_anchor_back:
                finish();
                break;
            // Gold withdrawal opens the withdraw page with changeType "2"; diamond withdrawal
            // below passes "1".
            case R.id.tv_my_is_anchor_coin_withdraw:
                Intent intentCoinWithdraw = new Intent(getPageContext(), UserWithdrawActivity.class);
                intentCoinWithdraw.putExtra("changeType", "2");
                startActivity(intentCoinWithdraw);
                break;
            case R.id.tv_my_is_anchor_diamon_withdraw:
                Intent intentDiamonWithdraw = new Intent(getPageContext(), UserWithdrawActivity.class);
                intentDiamonWithdraw.putExtra("changeType", "1");
                startActivity(intentDiamonWithdraw);
                break;
            case R.id.tv_my_is_anchor_my_room:
                startActivity(new Intent(getPageContext(), UserMyRoomActivity.class));
                break;
            case R.id.tv_my_is_anchor_receive_and_pay_detail:
                startActivity(new Intent(getPageContext(), UserReceiveAndPayDetailActivity.class));
                break;
        }
    }

}
