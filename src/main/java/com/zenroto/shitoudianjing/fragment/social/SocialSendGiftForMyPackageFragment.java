/*
 * Shows the current user's own gifts as swipeable pages of eight, each page a
 * SocialIndexGiftChildFragment given the flag "2", with a row of dot indicators under the pager.
 * onCreate inflates the layout, caches the pager and the indicator row, and sets the loading
 * state. The response handler in onPageLoad fills them: code 100 stores the list and runs
 * bindLiveTypeData, which splits the list into pages and then calls bindIndicatorsData. Code 101,
 * any other code and request failures only change the load state.
 */
package com.zenroto.shitoudianjing.fragment.social;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadFragment;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.adapter.ViewPagerAdapter;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.GiftInfo;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class SocialSendGiftForMyPackageFragment extends HHSoftUIBaseLoadFragment {
	private ViewPager vp;
	private LinearLayout indicatorContainer;

	/**
	 * One dot per page, in page order, so a dot's index equals the pager position it marks;
	 * cleared and rebuilt on every bind.
	 */
	private final ArrayList<ImageView> indicators = new ArrayList<>();
	private List<Fragment> fragmentList;
	/**
	 * Set only from a code-100 response and null until then.
	 */
	private List<GiftInfo> giftInfoList;

	@Override
	protected void onCreate() {
		topViewManager().topView().removeAllViews();
		View view = View.inflate(getPageContext(), R.layout.social_fragment_gift_second, null);
		containerView().addView(view);
		vp = (ViewPager) getViewByID(view, R.id.viewpager);
		indicatorContainer = (LinearLayout) getViewByID(view, R.id.ll_indicator_container);
		loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
	}

	@Override
	protected void onPageLoad() {
		// Load every gift in one page
		addRequestCallToMap("getUserGiftList", UserDataManager.getUserGiftList(
				"1",
				"2147483647", UserInfoUtils.getUserID(getPageContext()),
				(call, response) -> {
					// Page "1" with the largest int as the page size asks for every gift at once,
					// so no further pages are ever requested. Code 100 carries the list and 101
					// means the user has none.
					if (response.code == 100) {
						giftInfoList = (List<GiftInfo>) response.object;
						bindLiveTypeData();
						// This runs after binding, so an empty list answered with code 100 still
						// ends in SUCCESS, with the pager hidden rather than the no-data state.
						loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
					} else if (response.code == 101) {
						loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
					} else {
						loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
					}
				},
				(call, e) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED)
		));
	}

	/**
	 * Each page copies its slice into a new ArrayList because subList only gives a view, and the
	 * ArrayList cast below would reject that view.
	 */
	private void bindLiveTypeData() {
		if (giftInfoList == null || giftInfoList.size() == 0) {
			vp.setVisibility(View.GONE);
			return;
		} else {
			vp.setVisibility(View.VISIBLE);
		}
		fragmentList = new ArrayList<>();
		// 8 gifts per page
		int pageNum = 0;
		// Rounds the page count up. For example, 19 gifts give 19 / 8 = 2 with remainder 3, so 3
		// pages, while 16 gifts give exactly 2.
		if (giftInfoList.size() % 8 > 0) {
			pageNum = (giftInfoList.size() / 8) + 1;
		} else {
			pageNum = giftInfoList.size() / 8;
		}
		for (int i = 0; i < pageNum; i++) {
			List<GiftInfo> tempList = new ArrayList<>();
			// Only the last page can fall short. With 19 gifts, page 2 takes indexes 16 to 19
			// instead of 16 to 24, which would throw.
			if ((i + 1) * 8 > giftInfoList.size()) {
				tempList.addAll(giftInfoList.subList(i * 8, giftInfoList.size()));
			} else {
				tempList.addAll(giftInfoList.subList(i * 8, (i + 1) * 8));
			}
			fragmentList.add(SocialIndexGiftChildFragment.newInstance((ArrayList<GiftInfo>) tempList, "2"));
		}
		vp.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), fragmentList));
		bindIndicatorsData(giftInfoList.size(), pageNum);
	}

	/**
	 * goodsSize is the gift count and size is the page count. Dots appear only above five gifts,
	 * so six gifts on a single page still show one dot.
	 */
	private void bindIndicatorsData(int goodsSize, int size) {
		indicatorContainer.removeAllViews();
		indicators.clear();
		if (goodsSize > 5) {
			indicatorContainer.setVisibility(View.VISIBLE);
			int padding = HHSoftDensityUtils.dip2px(getPageContext(), 3);
			for (int i = 0; i < size; i++) {
				ImageView imageView = new ImageView(getPageContext());
				imageView.setPadding(padding, padding, padding, padding * 3);
				if (i == 0) {
					imageView.setImageResource(R.drawable.banner_indicator_selected);
				} else {
					imageView.setImageResource(R.drawable.banner_indicator_normal);
				}
				indicators.add(imageView);
				indicatorContainer.addView(imageView);
			}
		} else {
			indicatorContainer.setVisibility(View.GONE);
		}
		vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Ignores positions past the dot list, as when the row is hidden and indicators is
				// left empty.
				if (position < indicators.size()) {
					for (int i = 0; i < indicators.size(); i++) {
						if (i == position) {
							indicators.get(i).setImageResource(R.drawable.banner_indicator_selected);
						} else {
							indicators.get(i).setImageResource(R.drawable.banner_indicator_normal);
						}
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}
}
