/*
 * Shows the user's gift list as swipeable pages of eight gifts each, with dot indicators, after
 * loading it with SocialDataManager. Each page is a SocialIndexGiftChildFragment that keeps its
 * own selection. The public getters read the gift ID, URL and backpack ID from the page currently
 * shown in the ViewPager and cache them in this fragment's fields. They depend on the page list
 * that bindData builds after a successful load with at least one gift.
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
import com.zenroto.shitoudianjing.datamanager.SocialDataManager;
import com.zenroto.shitoudianjing.model.GiftInfo;
import com.zenroto.shitoudianjing.model.RoomInfo;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class SocialSendGiftForMagicFragment extends HHSoftUIBaseLoadFragment {
    private ViewPager viewPager;
    private LinearLayout indicatorContainer;
    private ArrayList<ImageView> indicators = new ArrayList<>();
    private List<Fragment> fragments;
    private List<GiftInfo> giftList;

    private String checkID; //礼物ID
    private String url;             //礼物URL
    private String backID;          //礼物背包的唯一标示

    @Override
    protected void onCreate() {
        // Clears the top bar that the base class provides, so only the inflated pager layout is
        // shown.
        topViewManager().topView().removeAllViews();
        View inflate = View.inflate(getPageContext(),R.layout.social_fragment_gift_second,null);
        viewPager =(ViewPager) getViewByID(inflate,R.id.viewpager);
        indicatorContainer =(LinearLayout) getViewByID(inflate,R.id.ll_indicator_container);
        containerView().addView(inflate);
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    protected void onPageLoad() {
        // The call is registered under the key "getGiftList" with the base fragment. Code 100
        // binds the data, 101 shows no data, and any other code or a transport failure shows the
        // failed state.
        addRequestCallToMap("getGiftList", SocialDataManager.getGiftList(UserInfoUtils.getUserID(getPageContext()), "2", (call, response) -> {
            if (100==response.code){
                RoomInfo roomInfo = (RoomInfo) response.object;
                giftList =roomInfo.getGiftList();
                bindData();
                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
            }else if (response.code == 101){
                loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
            }else {
                loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
            }
        }, (call, t) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED)));
    }

    private void bindData() {
        // With a null or empty list the pager is hidden, and no pages or indicators are built.
        if(null==giftList || 0==giftList.size()){
            viewPager.setVisibility(View.GONE);
            return;
        }
        viewPager.setVisibility(View.VISIBLE);
        //礼物有8个为一页
        fragments = new ArrayList<>();
        // The page count is the list size divided by eight, rounded up; for example, 19 gifts give
        // 3 pages.
        int size;
        if(giftList.size()%8>0){
            size=giftList.size()/8+1;
        }else {
            size=giftList.size()/8;
        }
        for (int i =0;i<size;i++){
            List<GiftInfo> sublist = new ArrayList<>();
            // The last page takes whatever remains. With 19 gifts the pages cover indexes 0–7,
            // 8–15 and 16–18.
            if((i+1)*8>giftList.size()){
                sublist.addAll(giftList.subList(i*8,giftList.size()));
            }else {
                sublist.addAll(giftList.subList(i*8,(i+1)*8));
            }
            // Each page gets a copy of its slice, so the child does not hold a view backed by
            // giftList.
            SocialIndexGiftChildFragment fragment =SocialIndexGiftChildFragment.newInstance(sublist,"1");
            fragments.add(fragment);
        }
        viewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), fragments));
        // The first argument is the gift count and the second is the page count.
        bindIndicatorsData(giftList.size(),size);
    }
    private void bindIndicatorsData(int size, int ads_num) {
        indicatorContainer.removeAllViews();
        indicators.clear();
        // The threshold checks the gift count, not the page count: five to eight gifts still fill
        // one page and show a single dot, while four or fewer hide the row.
        if (size > 4) {
            indicatorContainer.setVisibility(View.VISIBLE);
            int padding = HHSoftDensityUtils.dip2px(getPageContext(), 3.0F);
            for (int i = 0; i < ads_num; i++) {
                ImageView imageview = new ImageView(getPageContext());
                imageview.setPadding(padding, padding, padding, padding * 3);
                // The first dot starts as selected because the pager opens on page 0.
                if (i == 0)
                    imageview.setImageResource(R.drawable.banner_indicator_selected);
                else {
                    imageview.setImageResource(R.drawable.banner_indicator_normal);
                }
                indicators.add(imageview);
                indicatorContainer.addView(imageview);
            }
        } else {
            indicatorContainer.setVisibility(View.GONE);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // The bound check keeps this a no-op when the indicator row was hidden and no dots
                // were created.
                if (arg0 < indicators.size()) {
                    for (int i = 0; i < indicators.size(); i++) {
                        if (i == arg0) {
                            indicators.get(i).setImageResource(R.drawable.banner_indicator_selected);
                        } else {
                            indicators.get(i).setImageResource(R.drawable.banner_indicator_normal);
                        }
                    }
                }
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * Reads the selection from the visible page and caches it, so the value reflects whichever
     * page is showing at the time of the call.
     */
    public String getCheckID() {
        setCheckID(((SocialIndexGiftChildFragment)fragments.get(viewPager.getCurrentItem())).getCheckID());
        return checkID;
    }

    public void setCheckID(String checkID) {
        this.checkID = checkID;
    }


    /**
     * Same pattern as getCheckID: it takes the current page's URL and stores it before returning
     * it.
     */
    public String getUrl() {
        setUrl(((SocialIndexGiftChildFragment)fragments.get(viewPager.getCurrentItem())).getUrl());
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
    /**
     * Same pattern: it takes the current page's backpack ID, stores it in backID and returns it.
     */
    public String getBackID() {
        setBackID(((SocialIndexGiftChildFragment)fragments.get(viewPager.getCurrentItem())).getBackID());
        return backID;
    }

    public void setBackID(String backID) {
        this.backID = backID;
    }
}
