/*
 * Hosts the gift-source tabs: a RadioGroup and a ViewPager of SocialSendGiftFragment pages, kept
 * in step in both directions. onCreate inflates the layout and wires both listeners, but the pages
 * exist only after setData. setData trims the radio buttons and builds the pager for the given
 * show type. getCheckedGiftInfo forwards to the visible page, so it needs setData to have run
 * first.
 */
package com.zenroto.shitoudianjing.fragment.social;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseFragment;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.adapter.ViewPagerAdapter;
import com.zenroto.shitoudianjing.model.GiftInfo;

import java.util.ArrayList;
import java.util.List;

public class SocialSendGiftParentFragment extends HHSoftUIBaseFragment {
	private ViewPager vp;
	private RadioGroup radioGroup;
	private String giftShowType;
	private List<Fragment> fragmentList;

	@Override
	protected void onCreate() {
		topViewManager().topView().removeAllViews();
		containerView().addView(initView());
		initListener();
	}

	private View initView() {
		View view = View.inflate(getPageContext(), R.layout.fragment_social_parent_fragment, null);
		vp = (ViewPager) view.findViewById(R.id.vp_social_gift_parent);
		radioGroup = (RadioGroup) view.findViewById(R.id.rg_social_gift);
		return view;
	}

	private void initListener() {
		radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
			// The pager index is the checked button's position among the group's children, so
			// button order must match page order.
			int index = group.indexOfChild(group.findViewById(checkedId));
			vp.setCurrentItem(index);
		});
		vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Checking a different button fires the listener above, which then asks for the
				// page already shown.
				radioGroup.check(radioGroup.getChildAt(position).getId());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * Call once, after onCreate: both views are assigned there, and each call removes another
	 * radio button.
	 */
	public void setData(String giftShowType) {
		this.giftShowType = giftShowType;
		addRadioGroup();
		addVP();
	}

	private void addRadioGroup() {
		if ("1".equals(giftShowType)) {
			// Type "1" drops the second button to match the two pages addVP builds for it, sources
			// "1" and "3".
			radioGroup.removeViewAt(1);
		}
	}

	private void addVP() {
		fragmentList = new ArrayList<>();
		SocialSendGiftFragment socialSendGiftFragment = new SocialSendGiftFragment();
		Bundle bundleHui = new Bundle();
		bundleHui.putString("giftSourceType", "1");
		socialSendGiftFragment.setArguments(bundleHui);

		SocialSendGiftFragment socialSendGiftFragmentZhuo = new SocialSendGiftFragment();
		Bundle bundleZhuo = new Bundle();
		bundleZhuo.putString("giftSourceType", "2");
		socialSendGiftFragmentZhuo.setArguments(bundleZhuo);

		SocialSendGiftFragment socialSendGiftFragmentLin = new SocialSendGiftFragment();
		Bundle bundleLin = new Bundle();
		bundleLin.putString("giftSourceType", "3");
		socialSendGiftFragmentLin.setArguments(bundleLin);

		// Type "1" leaves out source "2" and type "2" shows all three. Any other value leaves the
		// pager with no pages.
		if ("1".equals(giftShowType)) {
			fragmentList.add(socialSendGiftFragment);
			fragmentList.add(socialSendGiftFragmentLin);
		} else if ("2".equals(giftShowType)) {
			fragmentList.add(socialSendGiftFragment);
			fragmentList.add(socialSendGiftFragmentZhuo);
			fragmentList.add(socialSendGiftFragmentLin);
		}
		ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), fragmentList);
		vp.setAdapter(viewPagerAdapter);
		vp.setCurrentItem(0);
		radioGroup.check(radioGroup.getChildAt(0).getId());
		// Keeps every tab's page alive off screen, so switching tabs does not tear down a page and
		// its loaded list.
		vp.setOffscreenPageLimit(fragmentList.size());

	}

	/**
	 * Delegates to whichever tab is showing; a tab with no gifts bound answers null.
	 */
	public GiftInfo getCheckedGiftInfo() {
		SocialSendGiftFragment socialSendGiftFragment = (SocialSendGiftFragment) fragmentList.get(vp.getCurrentItem());
		return socialSendGiftFragment.getCheckedGiftInfo();

	}
}
