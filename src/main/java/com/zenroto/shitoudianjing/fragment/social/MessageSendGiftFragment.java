/*
 * Loads the gift list for the current user, keeps only gifts of type "1", and splits them eight
 * per page into a ViewPager of SocialIndexGiftChildFragment pages with dot indicators. onCreate
 * inflates the layout and creates normalList, and onPageLoad's success callback then fills that
 * list and calls bindLiveTypeData1 to build the pages and dots. The selected gift's ID and URL are
 * read on demand from whichever page is current.
 */
package com.zenroto.shitoudianjing.fragment.social;

import android.util.Log;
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

import retrofit2.Call;

/**
 * 礼物列表
 * <p>
 * 一层 创建fragment  给viewpager
 * 层二 创建具体房间礼物
 */
public class MessageSendGiftFragment extends HHSoftUIBaseLoadFragment {

    private ViewPager viewPager;

    private LinearLayout indicatorContainer;

    /**
     * One dot per page, in page order; rebuilt by bindIndicatorsData and read by the page listener
     * to move the highlight.
     */
    private ArrayList<ImageView> indicators = new ArrayList<>();

    /**
     * Only gifts of type "1"; filled in onPageLoad and cut into pages.
     */
    private List<GiftInfo> normalList;

    /**
     * Page fragments, where index i is ViewPager item i; unset until a load finds at least one
     * gift.
     */
    private List<Fragment> fragments;

    /**
     * The full gift list from the last response, before filtering.
     */
    private List<GiftInfo> liveTypeInfos;
    // 当前页选中的礼物ID
    private String checkID;
    //当前页选中礼物URL
    private String url;


    @Override
    protected void onCreate() {

        // Clears the inherited top bar, then adds the gift layout to the base container.
        topViewManager().topView().removeAllViews();
        View view = View.inflate(getPageContext(), R.layout.social_fragment_gift_second, null);
        viewPager = getViewByID(view, R.id.viewpager);
        indicatorContainer = getViewByID(view, R.id.ll_indicator_container);

        containerView().addView(view);
        // Must exist before onPageLoad appends to it.
        normalList = new ArrayList<>();
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
        Log.i("wu", "SocialSendGiftFragment zhixing onCreate==viewPager is null==" + (viewPager == null));
    }

    @Override
    protected void onPageLoad() {
        Call call = SocialDataManager.getGiftList(UserInfoUtils.getUserID(getPageContext()), "0", ((call1, data) -> {
            // Code 100 carries a RoomInfo whose gift list is filtered; 101 shows the no-data
            // state, and any other code or a network failure shows the failed state.
            if (100 == data.code) {
                liveTypeInfos = ((RoomInfo) data.object).getGiftList();

                for (int i = 0; i < liveTypeInfos.size(); i++) {
                    //选择普通礼物
                    if ("1".equals(liveTypeInfos.get(i).getGiftType())) {
                        normalList.add(liveTypeInfos.get(i));
                    }
                }
                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                bindLiveTypeData1();
            } else if (data.code == 101) {
                loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
            } else {
                loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
            }
        }), ((call1, t) -> {
            loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
        }));
        addRequestCallToMap("getGiftList", call);
    }

    /**
     * 按每页8个礼物分页绑定数据
     */
    private void bindLiveTypeData1() {

        // With no type-1 gifts the pager is hidden and no pages or dots are built, so fragments
        // stays as it was.
        if (normalList == null || normalList.size() == 0) {
            viewPager.setVisibility(View.GONE);
            return;
        } else {
            viewPager.setVisibility(View.VISIBLE);
        }
        fragments = new ArrayList<>();
        int pageCount;
        // Rounds up: 17 gifts give 17 / 8 = 2 with remainder 1, so 3 pages, while 16 gifts give
        // exactly 2 pages.
        if (normalList.size() % 8 > 0) {
            pageCount = normalList.size() / 8 + 1;
        } else {
            pageCount = normalList.size() / 8;
        }

        //每页创建一个单独的fragment
        for (int i = 0; i < pageCount; i++) {
            List temp = new ArrayList();
            // The last page may be short: with 17 gifts, page index 2 takes subList(16, 17), since
            // subList(16, 24) would throw.
            if ((i + 1) * 8 > normalList.size()) {//避免数组溢出
                temp.addAll(normalList.subList(i * 8, normalList.size()));
            } else {
                temp.addAll(normalList.subList(i * 8, (i + 1) * 8));
            }
            //首页 创建fragmen
            fragments.add(SocialIndexGiftChildFragment.newInstance(temp, "3"));
        }
        viewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), fragments));// 为viewpager绑定数据    getChildFragmentManager与getFragmentManager 的区别 嵌套那个fragment中就用前者 非嵌套的就用后者
        // Passes the gift count, not the page count, to decide whether dots are shown.
        bindIndicatorsData(normalList.size(), pageCount);
    }


    /**
     * 绑定点点数据
     */
    private void bindIndicatorsData(int listSize, int pageCount) {
        //重新绑定数据 // 防止点点换页之后 变为原始状态
        indicatorContainer.removeAllViews();
        // Clears both the views and the list so dots from an earlier bind neither stay on screen
        // nor shift the indices.
        indicators.clear();
        //礼物数不超过4个时不展示点
        if (listSize > 4) {
            // Dots show only above 4 gifts, so 5 gifts on a single page still get one dot, while 4
            // gifts get none.
            indicatorContainer.setVisibility(View.VISIBLE);

            ImageView indicator;

            // Gives each dot 3dp padding on top and sides and 9dp at the bottom.
            int padding = HHSoftDensityUtils.dip2px(getPageContext(), 3);
            // 根据结果绑定点点数据
            for (int i = 0; i < pageCount; i++) {
                indicator = new ImageView(getPageContext());// 创建小指示器对象
                indicator.setPadding(padding, padding, padding, padding * 3);
                if (i == 0) {// 如果是第一个
                    indicator.setImageResource(R.drawable.banner_indicator_selected);// 设置选中状态的图片
                } else {
                    indicator.setImageResource(R.drawable.banner_indicator_normal);// 设置默认状态的图片
                }
                indicators.add(indicator);// 将小点添加到集合之中
                indicatorContainer.addView(indicator);// 将小点添加到容器当中
            }
        } else {
            indicatorContainer.setVisibility(View.GONE);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // When dots are hidden the list is empty and the loop is skipped; otherwise every
                // page has a dot, one per page.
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
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    /**
     * 获得当前选中的礼物ID
     *
     * @return
     */
    public String getCheckID() {
        // Reads the choice from the page shown now, so a gift picked on another page is not
        // returned; stores it in checkID, then returns it. Needs fragments to be built.
        setCheckID(((SocialIndexGiftChildFragment) fragments.get(viewPager.getCurrentItem())).getCheckID());
        return checkID;
    }

    public void setCheckID(String checkID) {
        this.checkID = checkID;
    }

    public String getUrl() {
        // Same lookup as getCheckID, but for the selected gift's URL.
        setUrl(((SocialIndexGiftChildFragment) fragments.get(viewPager.getCurrentItem())).getUrl());
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


}
