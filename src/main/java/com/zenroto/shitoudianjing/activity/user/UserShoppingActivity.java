/*
 * Shows the shop screen: a custom header with the user's diamond and gold balances, recharge and
 * backpack buttons, and a three-page pager kept in step with a radio group. onPageLoad fetches the
 * user info and moves the load state to success or failure, and setValues runs only on success.
 * Returning from the recharge screen reloads the balances through refresh.
 */
package com.zenroto.shitoudianjing.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zenvirix.adapter.CommonPSTAdapter;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.util.ResponseUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.fragment.shopping.ShoppingMallSecondFragment;
import com.zenroto.shitoudianjing.fragment.user.UserBeautyNumFragment;
import com.zenroto.shitoudianjing.model.UserInfo;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class UserShoppingActivity extends HHSoftUIBaseLoadActivity
		implements View.OnClickListener {

	private TextView diamondTextView;
	private TextView kingTextView;
	private TextView addTextView;
	private TextView packageTextView;
	private RadioGroup radioGroup;
	private ViewPager viewPager;


	private ImageView backImageView;
    private UserInfo userInfo;

    /**
     * Request code that ties the recharge screen's result back to onActivityResult.
     */
    private static final int REQUEST_CODE_FOR_NUM = 0x001;


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The standard title bar is replaced entirely by the inflated layout, so this layout
        // supplies its own back button.
        topViewManager().topView().removeAllViews();
        topViewManager().topView().addView(initView());
        initListener();
        // Starts in the loading state; the balances stay blank until onPageLoad's request
        // succeeds.
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
	}

    @Override
    protected void onPageLoad() {
        addRequestCallToMap("getShoppingMall", UserDataManager.getUserInfo(UserInfoUtils.getUserID(getPageContext()),
                (call, response) -> {
                    if(100 == response.code){
                        userInfo = (UserInfo) response.object;
                        // userInfo is assigned before setValues reads it. A code other than 100
                        // marks the page failed without touching the labels.
                        setValues();
                        loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                    } else {
                        loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
                    }
                } ,(call, e) -> {
                    ResponseUtils.defaultFailureCallBack(getPageContext(),call);
                    loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
                }));
    }

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_shopping_top_add:
			    // 充值
                startActivityForResult(new Intent(getPageContext(),UserShoppingRechargeActivity.class),REQUEST_CODE_FOR_NUM);
				break;
			case R.id.tv_shopping_top_backage:
			    // 跳转背包
                startActivity(new Intent(getPageContext(),UserPackageActivity.class));
				break;
			default:
				break;
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for any result from the recharge screen, including cancellation, because
        // resultCode is not checked.
        if (requestCode == REQUEST_CODE_FOR_NUM) {
            refresh();
        }
    }

    private void setValues() {
        diamondTextView.setText(userInfo.getUserDiamondsFees());
        kingTextView.setText(userInfo.getUserGoldFees());
    }

	private View initView() {
		View view = View.inflate(getPageContext(), R.layout.top_shopping_mall,
				null);
		diamondTextView = getViewByID(view, R.id.tv_shopping_top_diamond_num);
		kingTextView = getViewByID(view, R.id.tv_shopping_top_king_num);
		addTextView = getViewByID(view, R.id.tv_shopping_top_add);
		packageTextView = getViewByID(view, R.id.tv_shopping_top_backage);
		radioGroup = getViewByID(view, R.id.rg_shopping_mall);
		viewPager = getViewByID(view, R.id.vp_shopping_mall);
		backImageView = getViewByID(view, R.id.iv_shopping_back);
		backImageView.setOnClickListener(v -> finish());

		List<Fragment> fragments = new ArrayList<>();
		// The loop (i is 1, then 2) builds the pages for marks "1" and "2"; the beauty-number page
		// follows, for three pages in total.
		for (int i = 1; i < 3; i++) {
			ShoppingMallSecondFragment shoppingMallSecondFragment = new ShoppingMallSecondFragment();
			Bundle bundle = new Bundle();
			String mark = "" + i;
			bundle.putString("mark", mark);
			shoppingMallSecondFragment.setArguments(bundle);
			fragments.add(shoppingMallSecondFragment);
		}
		fragments.add(new UserBeautyNumFragment());
		CommonPSTAdapter pstAdapter = new CommonPSTAdapter(
				getSupportFragmentManager(), getPageContext(), fragments);
		viewPager.setAdapter(pstAdapter);
		// An offscreen limit equal to the page count keeps all three fragments alive while
		// swiping.
		viewPager.setOffscreenPageLimit(fragments.size());
		// The first button is checked before the change listener is attached, so no page switch is
		// triggered here.
		radioGroup.check(radioGroup.getChildAt(0).getId());
		viewPager.setCurrentItem(0);
		radioGroup
				.setOnCheckedChangeListener((group, checkedId) -> {
					// The page index is the checked button's position among the group's children,
					// so those children must be in the same order as the fragments.
					int currentItem = radioGroup.indexOfChild(radioGroup
							.findViewById(checkedId));
					viewPager.setCurrentItem(currentItem);
				});

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps the buttons in step when swiping. Checking a button that is already
				// checked fires no change event, so the two listeners do not loop.
				radioGroup.check(radioGroup.getChildAt(position).getId());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		return view;
	}

	private void initListener() {
		addTextView.setOnClickListener(this);
		packageTextView.setOnClickListener(this);
	}

    /**
     * Re-runs the request directly, without switching the load state back to loading.
     */
    public void refresh() {
        this.onPageLoad();
    }

}
