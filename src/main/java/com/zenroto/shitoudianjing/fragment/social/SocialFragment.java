/*
 * Builds the social home page: a custom top bar with search and create buttons, an advert banner,
 * and a tab strip over a pager with one child list per room label. onCreate installs the top bar
 * and body and shows the loading view, and onPageLoad fetches the labels. On success it puts a
 * "热门" label with ID "0" in front and calls setData, which builds the pages and tabs and also
 * starts the advert request. The selected tab position is kept in index, and the search button
 * reads it to pass the current label ID. If either request fails, the page switches to the failed
 * state.
 */
package com.zenroto.shitoudianjing.fragment.social;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zenvirix.adapter.CommonPSTAdapter;
import com.zenvirix.customview.banner.view.BannerView;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadFragment;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.SearchActivity;
import com.zenroto.shitoudianjing.activity.social.SocialRoomCreateActivity;
import com.zenroto.shitoudianjing.datamanager.IndexDataManager;
import com.zenroto.shitoudianjing.datamanager.SocialDataManager;
import com.zenroto.shitoudianjing.model.AdvertInfo;
import com.zenroto.shitoudianjing.model.RoomLabelInfo;
import com.zenroto.shitoudianjing.utils.CommonBannerAdvertClickListener;
import com.zenroto.shitoudianjing.utils.CommonBannerGalleryViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 社交首页
 */
public class SocialFragment extends HHSoftUIBaseLoadFragment implements View.OnClickListener {

	private TabLayout tabLayout;
	private ViewPager viewPager;
	private ImageView searchImageView;
	private ImageView addImageView;
	/**
	 * 社交分类列表
	 */
	private List<RoomLabelInfo> infos;
	private BannerView bannerView;
	private List<AdvertInfo> advertInfoList;

	/**
	 * Position of the selected tab, written only by the tab listener; it starts at 0, matching the
	 * first tab that setData selects.
	 */
	private int index;

	@Override
	protected void onCreate() {
		// Clears the base class's default top bar so only the custom bar from initTop is shown.
		topViewManager().topView().removeAllViews();
		topViewManager().topView().addView(initTop());
		initView();
		// Must run after initTop, because it uses the two image views that initTop assigns.
		initListener();
		// The loading view stays up until a callback in onPageLoad switches it to success or
		// failure.
		loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
	}

	private void initView() {
		View view = View.inflate(getPageContext(), R.layout.st_fragment_social_index, null);
		tabLayout = (TabLayout) getViewByID(view, R.id.tl_social_index_class);
		viewPager = (ViewPager) getViewByID(view, R.id.vp_social_index);
		bannerView = (BannerView) getViewByID(view, R.id.bv_index_social_advert);
		containerView().addView(view);
	}

	private View initTop() {
		View view = View.inflate(getPageContext(), R.layout.social_indx_top, null);
		searchImageView = (ImageView) getViewByID(view, R.id.tv_social_index_search);
		addImageView = (ImageView) getViewByID(view, R.id.tv_social_index_add);
		return view;
	}

	private void initListener() {
		searchImageView.setOnClickListener(this);
		addImageView.setOnClickListener(this);
	}

	@Override
	protected void onPageLoad() {
		SocialDataManager.getSocialIndexClass((call, response) -> {
			// Codes 100 and 101 both count as success; a null list becomes empty, so the page
			// still shows the single hot tab.
			if (100 == response.code || 101 == response.code) {
				infos = (List<RoomLabelInfo>) response.object;
				if (infos == null) {
					infos = new ArrayList<>();
				}
				RoomLabelInfo socialIndexClassInfo = new RoomLabelInfo();
				socialIndexClassInfo.setLabelID("0");
				socialIndexClassInfo.setLabelName("热门");
				// Inserted at position 0 so the hot tab comes first and is the page selected by
				// setCurrentItem(0).
				infos.add(0, socialIndexClassInfo);
				setData();
				loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
			} else {
				loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
			}
		}, (call, e) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED));
	}

	private void setData() {
		// Adverts are requested while the tabs are being built, and a failed advert request also
		// switches the whole page to the failed state.
		getAdvertList();
		String []str = new String[infos.size()];
		List<Fragment> fragments = new ArrayList<>();
		for (int i = 0; i < infos.size(); i++) {
			str[i] = infos.get(i).getLabelName();
			IndexSocialChildClassFragment fragment = new IndexSocialChildClassFragment();
			Bundle bundle = new Bundle();
			// Each child page finds its label through the "classID" argument, which is "0" for the
			// hot page.
			bundle.putString("classID", infos.get(i).getLabelID());
			fragment.setArguments(bundle);
			fragments.add(fragment);
		}
		viewPager.setAdapter(new CommonPSTAdapter(getChildFragmentManager(), getPageContext(),
								fragments,str));
		// The limit equals the page count, so every child page is kept alive once it is created.
		viewPager.setOffscreenPageLimit(fragments.size());
		viewPager.setCurrentItem(0);
		// Tabs come from the adapter's pages, and the loop below expects one tab per label index.
		tabLayout.setupWithViewPager(viewPager);

		for (int i = 0; i < infos.size(); i++) {
			TabLayout.Tab tab = tabLayout.getTabAt(i);
			// Swaps the default tab view for a custom text view; every tab first gets the
			// unselected style, then the first tab gets the pink background and the selected
			// style.
			tab.setCustomView(R.layout.st_social_index_tab_text);
			TextView tabText = (TextView) tab.getCustomView().findViewById(R.id.tab_social_index_text);
			tabText.setTextAppearance(getPageContext(), R.style.TabLayoutSocialTextUnSelected);
			if (i == 0) {
				tabText.setBackgroundResource(R.drawable.shape_pink_low_14);
				tabText.setTextAppearance(getPageContext(), R.style.TabLayoutSocialTextSelected);
			}
			tabText.setText(infos.get(i).getLabelName());

			// Selecting a tab gives it the pink background and selected style, and unselecting
			// gives it the gray background and unselected style; onTabSelected also stores the
			// position in index for the search button.
			tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
				@Override
				public void onTabSelected(TabLayout.Tab tab) {
					View view = tab.getCustomView();
					index = tabLayout.getSelectedTabPosition();
					if (view == null) {
						tab.setCustomView(R.layout.st_social_index_tab_text);
					}
					TextView tabText = (TextView) tab.getCustomView().findViewById(R.id.tab_social_index_text);
					tabText.setBackgroundResource(R.drawable.shape_pink_low_14);
					tabText.setTextAppearance(getPageContext(), R.style.TabLayoutSocialTextSelected);

				}

				@Override
				public void onTabUnselected(TabLayout.Tab tab) {
					if (tab.getCustomView() == null) {
						tab.setCustomView(R.layout.st_social_index_tab_text);
					}
					TextView tabText = (TextView) tab.getCustomView().findViewById(R.id.tab_social_index_text);
					tabText.setBackgroundResource(R.drawable.shape_gray_low_14);
					tabText.setTextAppearance(getPageContext(), R.style.TabLayoutSocialTextUnSelected);
				}

				@Override
				public void onTabReselected(TabLayout.Tab tab) {

				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Create opens room creation with no extras; search opens SearchActivity with type "3" and
		// the current label.
		switch (v.getId()) {
		case R.id.tv_social_index_add:
			startActivity(new Intent(getPageContext(), SocialRoomCreateActivity.class));
			break;
		case R.id.tv_social_index_search:
			intent = new Intent(getPageContext(), SearchActivity.class);
			intent.putExtra("type", "3");
			// This sends the label ID of the selected tab. For the hot tab, that ID is "0", which
			// is also sent while the class list is not loaded.
			intent.putExtra("classID", infos == null ? "0" : infos.get(index).getLabelID());
			startActivity(intent);
			break;
		}
	}

	/**
	 * 获取广告列表
	 */
	private void getAdvertList() {
		IndexDataManager.getAdvertList("1", (call, response) -> {
			if (100 == response.code || 101 == response.code) {
				advertInfoList = (List<AdvertInfo>) response.object;
				setAdvertBannerView();
			} else {
				loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
			}
		}, (call, e) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED));
	}

	private void setAdvertBannerView() {
		// An empty or missing list gets one placeholder advert with ID "-1" and an empty image, so
		// the banner still has one page to show.
		if (advertInfoList == null) {
			advertInfoList = new ArrayList<>();
		}
		if (advertInfoList.size() == 0) {
			AdvertInfo info = new AdvertInfo();
			info.setBigImg("");
			info.setAdvertID("-1");
			advertInfoList.add(info);
		}
		if (advertInfoList != null && advertInfoList.size() > 0) {
			int width = HHSoftScreenUtils.screenWidth(getPageContext()) - HHSoftDensityUtils.dip2px(getPageContext(), 20);
			// The height is two sevenths of the width, with the integer division done first: a
			// 1080px screen minus a 60px margin gives 1020, then 1020/7 = 145, and 145 × 2 = 290.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, (width / 7) * 2);
			bannerView.setLayoutParams(layoutParams);
			bannerView.setBannerPageClickListener(new CommonBannerAdvertClickListener(getPageContext(), advertInfoList));
			bannerView.setIndicatorVisible(true);
			bannerView.setIndicatorAlign(BannerView.IndicatorAlign.CENTER);
			bannerView.setPages(advertInfoList, () -> new CommonBannerGalleryViewHolder("1"));
			// Only a banner with more than one page scrolls on its own; a single page, including
			// the placeholder, is paused.
			if (advertInfoList.size() > 1) {
				bannerView.start();
			} else {
				bannerView.pause();
			}
		}
	}
}
