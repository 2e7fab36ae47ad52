/*
 * Shows a recharge screen with two pages. A radio group and a view pager are kept in step, so
 * tapping a button or swiping moves the other to the same index. Each page is a RechargeFragment
 * that receives a "mark" argument. A customer-service link opens a RongYun chat. The contact is
 * fetched once, cached in customInfo and reused on later taps. Leaving with back always returns
 * RESULT_OK.
 */
package com.zenroto.shitoudianjing.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zenvirix.adapter.CommonPSTAdapter;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.util.ResponseUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.fragment.user.RechargeFragment;
import com.zenroto.shitoudianjing.model.CustomInfo;
import com.zenroto.shitoudianjing.utils.RongYunUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: (小铺购物的充值)
 */

public class UserShoppingRechargeActivity extends HHSoftUIBaseActivity implements View.OnClickListener {
	/**
	 * 切换的视图控件
	 */
	private ViewPager viewPager;
	/**
	 * 单选按钮组
	 */
	private RadioGroup radioGroup;
	//客服
	private TextView customTextView;
	/**
	 * Null until the first successful fetch in customInfo(). onClick then skips the request and
	 * opens the chat directly.
	 */
	private CustomInfo customInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		topViewManager().titleTextView().setText(R.string.shopping_mall_to_recharge);
		topViewManager().lineViewVisibility(View.GONE);
		// The views must be built before initValue and initListener, because both dereference the
		// fields that initView assigns.
		containerView().addView(initView());

		initValue();
		initListener();
	}


	@Override
	public void onBackPressed() {
		// RESULT_OK is reported whenever the user backs out, whether or not a recharge happened.
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * @Description (加载视图).
	 */
	private View initView() {
		View view = View.inflate(getPageContext(), R.layout.shopping_recharge_top, null);
		viewPager = (ViewPager) getViewByID(view, R.id.vp_user_recharge);
		radioGroup = (RadioGroup) getViewByID(view, R.id.rg_recharge);
		customTextView = view.findViewById(R.id.tv_user_recharge_custom);
		return view;
	}

	/**
	 * @Description (初始化数据).
	 */
	private void initValue() {
		List<Fragment> list = new ArrayList<>();
		// Builds exactly two pages. When i is 1 the page gets mark "2", and when i is 2 it gets
		// mark "1". So page 0 carries "2" and page 1 carries "1".
		for (int i = 1; i < 3; i++) {
			RechargeFragment fragment = new RechargeFragment();
			Bundle bundle = new Bundle();
			if (i == 1){
				bundle.putString("mark","2");
			}else {
				bundle.putString("mark","1");
			}
			fragment.setArguments(bundle);
			list.add(fragment);
		}
		viewPager.setAdapter(new CommonPSTAdapter(getSupportFragmentManager(), getPageContext(), list));
		// A limit equal to the page count (2) keeps both fragments alive while switching.
		viewPager.setOffscreenPageLimit(list.size());
		// The start page is used as a radio child index. A value outside 0..1 makes getChildAt
		// return null and getId throw.
		int intExtra = getIntent().getIntExtra("currentPage", 0);
		// The checked-change listener is not attached yet, so this check does not move the pager.
		// The next line sets the page directly.
		radioGroup.check(radioGroup.getChildAt(intExtra).getId());
		viewPager.setCurrentItem(intExtra);
		radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
			// Converts the checked id back to its child index, which must match the page order.
			int position = radioGroup.indexOfChild(radioGroup.findViewById(checkedId));
			viewPager.setCurrentItem(position);
		});
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Checking a button that is already checked fires no change event, so the two
				// listeners do not loop.
				radioGroup.check(radioGroup.getChildAt(position).getId());
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * 点击事件
	 */
	private void initListener() {
		/**
		 * 客服
		 */
		customTextView.setOnClickListener(this);
	}


	private void customInfo() {
		HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
		addRequestCallToMap("customInfo", UserDataManager.customInfo((call, response) -> {
			HHSoftTipUtils.getInstance().dismissProgressDialog();
			// Only code 100 counts as success. Any other code shows the server's message.
			if (response.code == 100) {
				customInfo = (CustomInfo) response.object;
				RongYunUtils.startChat(getPageContext(),customInfo.getUserID(),customInfo.getNickName());
			} else {
				HHSoftTipUtils.getInstance().showToast(getPageContext(),response.msg);
			}
		}, ((call, t) -> {
			ResponseUtils.defaultFailureCallBack(getPageContext(), call);
		})));
	}


	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_user_recharge_custom) {
			// Only the first tap, or a tap after a failed fetch, goes to the network.
			if (customInfo != null){
				RongYunUtils.startChat(getPageContext(),customInfo.getUserID(),customInfo.getNickName());
			}else {
				customInfo();
			}
		}
	}
}
