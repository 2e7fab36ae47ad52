/*
 * Hosts three account-adding fragments (bank account, Alipay, WeChat) in a ViewPager and keeps a
 * RadioGroup of tabs in step with it in both directions. Activity results are passed to every
 * attached fragment.
 */
package com.zenroto.shitoudianjing.activity.user;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zenvirix.adapter.CommonPSTAdapter;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.fragment.user.UserAccountFragment;
import com.zenroto.shitoudianjing.fragment.user.UserAlipayFragment;
import com.zenroto.shitoudianjing.fragment.user.UserWechatFragment;

import java.util.ArrayList;

/**
 * 账户添加页
 */
public class UserAccountAddActivity extends HHSoftUIBaseActivity {
	private RadioGroup groupRadioGroup;
	private ViewPager pagerViewPager;
	private ArrayList<Fragment> fragments;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		topViewManager().titleTextView().setText(R.string.user_add_account);
		topViewManager().titleTextView().setTypeface(Typeface.DEFAULT_BOLD);
		containerView().addView(initView());
		initListener();
	}

	private View initView() {
		View view = View.inflate(getPageContext(), R.layout.user_account_add_top, null);
		groupRadioGroup = getViewByID(view, R.id.rg_top_group);
		pagerViewPager = getViewByID(view, R.id.vp_top_viewpager);
		//集合
		UserAccountFragment userAccountFragment = new UserAccountFragment();
		UserAlipayFragment userAlipayFragment = new UserAlipayFragment();
		UserWechatFragment userWechatFragment = new UserWechatFragment();
		fragments = new ArrayList<>();
		fragments.add(userAccountFragment);
		fragments.add(userAlipayFragment);
		fragments.add(userWechatFragment);
		return view;
	}

	private void initListener() {
		CommonPSTAdapter pstAdapter = new CommonPSTAdapter(getSupportFragmentManager(), getPageContext(), fragments);
		pagerViewPager.setAdapter(pstAdapter);
		// The limit equals the fragment count (3), so all pages stay alive while the user switches
		// between them.
		pagerViewPager.setOffscreenPageLimit(fragments.size());
		// The first tab is checked before the change listener is installed, so this initial check
		// triggers no page switch.
		groupRadioGroup.check(groupRadioGroup.getChildAt(0).getId());
		pagerViewPager.setCurrentItem(0);

		//设置点击事件
		groupRadioGroup.setOnCheckedChangeListener((RadioGroup group, int checkedId) -> {
			//设置切换的位置
			int position = groupRadioGroup.indexOfChild(groupRadioGroup.findViewById(checkedId));
			pagerViewPager.setCurrentItem(position);
		});
		//设置viewpager的滑动切换
		pagerViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Swiping checks the matching tab, and the resulting check callback asks the pager
				// for the page it already shows.
				groupRadioGroup.check(groupRadioGroup.getChildAt(position).getId());
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getSupportFragmentManager().getFragments();
		// Every attached fragment receives every result regardless of request code, so each
		// fragment must filter by its own request code.
		if (getSupportFragmentManager().getFragments().size() > 0) {
			for (Fragment fragment : getSupportFragmentManager().getFragments()) {
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
}
