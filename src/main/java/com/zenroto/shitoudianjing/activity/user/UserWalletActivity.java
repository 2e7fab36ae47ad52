/*
 * Shows the signed-in user's diamond and gold-coin balances and routes taps to recharge or
 * bill-detail screens. onCreate builds the layout, sizes the two balance cards from the screen
 * width, wires the four tappable labels to onClick and puts the page into the LOADING state.
 * onPageLoad fetches the user record for the stored user ID. A code of 100 fills the balance
 * labels through setValues and shows the content, and any other code shows the no-data view.
 * setValues reads the UserInfo field, so it must only run after a successful response has set it.
 */
package com.zenroto.shitoudianjing.activity.user;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.zenvirix.util.ResponseUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.UserInfo;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

// 个人中心(钱包)
public class UserWalletActivity extends HHSoftUIBaseLoadActivity implements View.OnClickListener {
    /**
     * Balance labels plus the recharge and details labels for the two currencies; only the
     * recharge and details ones are tap targets handled in onClick.
     */
    private TextView diamondsRechargeTextView, goldCoinRechargeTextView, diamondsAccountTextView,
            goldCoinAccountTextView, diamondsNumTextView, goldCoinNumTextView;
    private FrameLayout diamondsFrameLayout, goldCoinFrameLayout;

    /**
     * Null until the success branch of onPageLoad's callback sets it.
     */
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.user_wallet);
        topViewManager().titleTextView().setTypeface(Typeface.DEFAULT_BOLD);
        initView();
        initListener();
        // Tapping the no-data view puts the page back into LOADING, the same state onCreate ends
        // in, as a retry path.
        loadViewManager().setOnClickListener(HHSoftLoadStatus.NODATA, v -> loadViewManager()
                .changeLoadState(HHSoftLoadStatus.LOADING));
        // Set last, after initView and initListener, so the labels that the load callback writes
        // to already exist.
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    private void initView() {
        View view = View.inflate(getPageContext(), R.layout.st_activity_user_wallet, null);
        containerView().addView(view);
        int screenWidth = HHSoftScreenUtils.screenWidth(getPageContext());
        diamondsFrameLayout = getViewByID(view, R.id.fl_user_wallet_diamonds);
        diamondsNumTextView = getViewByID(view, R.id.fl_user_wallet_diamonds_number);
        diamondsRechargeTextView = getViewByID(view, R.id.fl_user_wallet_diamonds_recharge);
        diamondsAccountTextView = getViewByID(view, R.id.tv_user_wallet_diamonds_details);
        goldCoinFrameLayout = getViewByID(view, R.id.fl_user_wallet_goldCoin);
        goldCoinNumTextView = getViewByID(view, R.id.fl_user_wallet_goldCoin_number);
        goldCoinRechargeTextView = getViewByID(view, R.id.fl_user_wallet_goldCoin_recharge);
        goldCoinAccountTextView = getViewByID(view, R.id.tv_user_wallet_goldCoin_details);
        // Both cards get the same size: the screen width minus 26 dp for the width, and half the
        // screen width for the height. For example, on a 1080 px wide screen where 26 dp converts
        // to 78 px, each card is 1002 px by 540 px.
        ViewGroup.LayoutParams diamondsParams = diamondsFrameLayout.getLayoutParams();
        diamondsParams.width = screenWidth - HHSoftDensityUtils.dip2px(getPageContext(), 26);
        diamondsParams.height = screenWidth / 2;
        ViewGroup.LayoutParams goldCoinParams = goldCoinFrameLayout.getLayoutParams();
        goldCoinParams.width = screenWidth - HHSoftDensityUtils.dip2px(getPageContext(), 26);
        goldCoinParams.height = screenWidth / 2;
    }

    private void initListener() {
        diamondsRechargeTextView.setOnClickListener(this);
        diamondsAccountTextView.setOnClickListener(this);
        goldCoinRechargeTextView.setOnClickListener(this);
        goldCoinAccountTextView.setOnClickListener(this);
    }

    @Override
    protected void onPageLoad() {
        // The request is registered under the key "getShoppingMall". A failed request goes to
        // ResponseUtils.defaultFailureCallBack, and the load state is not changed here.
        addRequestCallToMap("getShoppingMall",
                UserDataManager.getUserInfo(UserInfoUtils.getUserID(getPageContext()), (call, response) -> {
                    // Code 100 means success; the response object is cast to UserInfo, so the call
                    // must deliver that type.
                    if (response.code == 100) {
                        userInfo = (UserInfo) response.object;
                        setValues();
                        loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                        return;
                    }
                    loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
                }, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    @Override
    public void onClick(View v) {
        // Each branch opens a screen with an extra that selects the currency. The recharge screen
        // gets currentPage 0 for diamonds and 1 for gold coin. The bill-details screen gets mark
        // "2" for diamonds and "1" for gold coin.
        switch (v.getId()) {
            case R.id.fl_user_wallet_diamonds_recharge:// 钻石充值
                Intent diamondsIntent = new Intent(getPageContext(), UserShoppingRechargeActivity.class);
                diamondsIntent.putExtra("currentPage", 0);
                startActivity(diamondsIntent);
                break;
            case R.id.fl_user_wallet_goldCoin_recharge:// 点金充值
                Intent goldCoinIntent = new Intent(getPageContext(), UserShoppingRechargeActivity.class);
                goldCoinIntent.putExtra("currentPage", 1);
                startActivity(goldCoinIntent);
                break;
            case R.id.tv_user_wallet_diamonds_details:// 钻石详情
                Intent diamondsDetailsIntent = new Intent(getPageContext(),
                        UserBillDetailsActivity.class);
                diamondsDetailsIntent.putExtra("mark", "2");
                startActivity(diamondsDetailsIntent);
                break;
            case R.id.tv_user_wallet_goldCoin_details:// 点金详情
                Intent goldCoinDetailsIntent = new Intent(getPageContext(),
                        UserBillDetailsActivity.class);
                goldCoinDetailsIntent.putExtra("mark", "1");
                startActivity(goldCoinDetailsIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Copies the two balance strings into their labels; it is called only from the success branch
     * of onPageLoad, right after userInfo is set.
     */
    private void setValues() {
        diamondsNumTextView.setText(userInfo.getUserDiamondsFees());
        goldCoinNumTextView.setText(userInfo.getUserGoldFees());
    }
}
