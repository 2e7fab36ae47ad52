/*
 * Shows one gift source as swipeable pages of eight gifts with dot indicators, and returns the
 * gift picked on the visible page. The "giftSourceType" argument is read in onCreate and picks the
 * request in onPageLoad. Type "3" fetches the user's own gifts; any other type fetches a RoomInfo
 * for that type and uses its gift list. Either successful response runs bindLiveTypeData, which
 * builds the child pages and then bindIndicatorsData. getCheckedGiftInfo stamps the chosen gift
 * with this fragment's source type before returning it.
 */
package com.zenroto.shitoudianjing.fragment.social;

import android.os.Bundle;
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
import com.zenroto.shitoudianjing.datamanager.SocialDataManager;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.GiftInfo;
import com.zenroto.shitoudianjing.model.RoomInfo;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class SocialSendGiftFragment extends HHSoftUIBaseLoadFragment {
	private ViewPager vp;
	private LinearLayout indicatorContainer;

	private final ArrayList<ImageView> indicators = new ArrayList<>();
	private List<Fragment> fragmentList;
	private List<GiftInfo> giftInfoList;
	/**
	 * Comes from the arguments. It selects the request and the flag each child page gets, and it
	 * is copied onto the gift returned by getCheckedGiftInfo.
	 */
	private String giftSourceType;

	@Override
	protected void onCreate() {
		topViewManager().topView().removeAllViews();
		View view = View.inflate(getPageContext(), R.layout.social_fragment_gift_second, null);
		containerView().addView(view);
		vp = (ViewPager) getViewByID(view, R.id.viewpager);
		indicatorContainer = (LinearLayout) getViewByID(view, R.id.ll_indicator_container);
		initValue();
		loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
	}

	/**
	 * Requires arguments holding "giftSourceType", as SocialSendGiftParentFragment supplies; with
	 * no arguments, getArguments() returns null and the next line throws.
	 */
	private void initValue() {
		Bundle bundle = getArguments();
		giftSourceType = bundle.getString("giftSourceType");
	}

	@Override
	protected void onPageLoad() {
		// Only type "3" takes the user-list request. That request asks for page "1" with the
		// largest int as the page size, so every gift arrives at once.
		if ("3".equals(giftSourceType)) {
			// Load every gift of the user in one page
			addRequestCallToMap("getUserGiftList", UserDataManager.getUserGiftList(
					"1",
					"2147483647", UserInfoUtils.getUserID(getPageContext()),
					(call, response) -> {
						if (response.code == 100) {
							giftInfoList = (List<GiftInfo>) response.object;
							bindLiveTypeData();
							loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
						} else if (response.code == 101) {
							loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
						} else {
							loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
						}
					},
					(call, e) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED)
			));
		} else {
			addRequestCallToMap("getGiftList", SocialDataManager.getGiftList(
					UserInfoUtils.getUserID(getPageContext()),
					giftSourceType, (call, response) -> {
						// Here the gift list sits inside a RoomInfo rather than being the response
						// object itself.
						if (100 == response.code) {
							RoomInfo roomInfo = (RoomInfo) response.object;
							giftInfoList = roomInfo.getGiftList();
							bindLiveTypeData();
							loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
						} else if (response.code == 101) {
							loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
						} else {
							loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
						}
					}, (call, e) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED)
			));
		}
	}

	/**
	 * Splits giftInfoList into pages of eight, rounding up: 19 gifts give pages of 8, 8 and 3.
	 * Each slice is copied into a new ArrayList because subList gives a view that the cast would
	 * reject. An empty or null list hides the pager and leaves fragmentList as it was.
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
		if (giftInfoList.size() % 8 > 0) {
			pageNum = (giftInfoList.size() / 8) + 1;
		} else {
			pageNum = giftInfoList.size() / 8;
		}
		for (int i = 0; i < pageNum; i++) {
			List<GiftInfo> tempList = new ArrayList<>();
			if ((i + 1) * 8 > giftInfoList.size()) {
				tempList.addAll(giftInfoList.subList(i * 8, giftInfoList.size()));
			} else {
				tempList.addAll(giftInfoList.subList(i * 8, (i + 1) * 8));
			}
			// Source "3" pages get the flag "2" and all other sources get "1", matching the split
			// the request makes in onPageLoad.
			if ("3".equals(giftSourceType)) {
				fragmentList.add(SocialIndexGiftChildFragment.newInstance((ArrayList<GiftInfo>) tempList, "2"));
			} else {
				fragmentList.add(SocialIndexGiftChildFragment.newInstance((ArrayList<GiftInfo>) tempList, "1"));
			}
		}
		vp.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), fragmentList));
		bindIndicatorsData(giftInfoList.size(), pageNum);
	}

	private void bindIndicatorsData(int goodsSize, int size) {
		indicatorContainer.removeAllViews();
		indicators.clear();
		// Dots appear from five gifts up, against six in SocialSendGiftForMyPackageFragment. The
		// count is of gifts, not pages, so five gifts on one page show a single dot.
		if (goodsSize > 4) {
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
			public void onPageSelected(int position) {
				// Skips positions past the dot list, as when the row was hidden and indicators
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

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}
		});
	}

	/**
	 * Reads only the page currently shown. Answers null (no gift) while no non-empty list has
	 * been bound, since fragmentList is null until then.
	 */
	public GiftInfo getCheckedGiftInfo() {
		if (fragmentList == null) {
			return null;
		}
		// The child is looked up by the pager's current item, so fragmentList must stay in the
		// same order as the adapter set in bindLiveTypeData.
		SocialIndexGiftChildFragment socialIndexGiftChildFragment = (SocialIndexGiftChildFragment) fragmentList.get(vp.getCurrentItem());
		GiftInfo giftInfo = socialIndexGiftChildFragment.getCheckedGiftInfo();
		// A null result, meaning no gift is picked on this page, is returned without a source
		// type.
		if (giftInfo != null) {
			giftInfo.setGiftSourceType(giftSourceType);
		}
		return giftInfo;
	}
}
