/*
 * Splits a list of gifts into pages of eight, each shown by its own child fragment inside a
 * ViewPager, with a row of dots tracking the selected page. onCreate inflates the layout and must
 * run before bindLiveTypeData, which needs the pager and indicator container found there.
 * bindLiveTypeData builds the pages and adapter, then calls bindIndicatorsData, which rebuilds the
 * dots and swaps in a fresh page-change listener. The indicators list is shared between the dot
 * builder and that listener.
 */
package com.zenroto.shitoudianjing.fragment.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseFragment;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.adapter.ViewPagerAdapter;
import com.zenroto.shitoudianjing.fragment.social.SocialIndexGiftChildFragment;
import com.zenroto.shitoudianjing.model.GiftInfo;

import java.util.ArrayList;
import java.util.List;

public class SkillDetailsGiftTypeFragment extends HHSoftUIBaseFragment{


    private ViewPager viewPager;
    private LinearLayout indicatorContainer;
    /**
     * Filled by bindIndicatorsData and read by the page listener; it stays empty when there are
     * four or fewer gifts.
     */
    private ArrayList<ImageView> indicators = new ArrayList<>();
    List<Fragment> fragments;
    private String checkID;
    /**
     * Kept so the previous listener can be removed before a new one is added on each bind.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    @Override
    protected void onCreate() {
        topViewManager().topView().removeAllViews();
        View view = View.inflate(getPageContext(), R.layout.social_fragment_gift_second, null);
        viewPager = (ViewPager) getViewByID(view, R.id.viewpager);
        indicatorContainer = getViewByID(view,R.id.ll_indicator_container);
        containerView().addView(view);
    }

    /**
     * A null or empty list only hides the pager and leaves the dots and listener as they were.
     */
    public void bindLiveTypeData(List<GiftInfo> dataList, String checkID) {
        if (dataList!=null&&dataList.size()!=0){
            viewPager.setVisibility(View.VISIBLE);
            fragments=new ArrayList<>();
            // Ceiling division: for 19 gifts, 19 % 8 = 3 > 0, so 19 / 8 + 1 = 3 pages.
            int page = dataList.size() % 8 > 0 ? dataList.size() / 8 + 1 : dataList.size() / 8;
            for (int i=0; i<page;i++){
                List<GiftInfo> lists=new ArrayList<>();
                // The last page may be short: for 19 gifts, page 2 would end at 24, past the list,
                // so it takes subList(16, 19).
                if ((i+1)*8>dataList.size()){
                    lists.addAll(dataList.subList(i * 8, dataList.size()));
                }else {
                    lists.addAll(dataList.subList(i * 8, (i + 1) * 8));
                }
                // checkID is passed into every page fragment.
                fragments.add(SocialIndexGiftChildFragment.newInstance(lists,checkID));
            }
            viewPager.getLayoutParams().height= HHSoftDensityUtils.dip2px(getPageContext(),230);
            viewPager.removeAllViews();
            ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), fragments);
            viewPager.setAdapter(viewPagerAdapter);
            viewPagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(0);
            // Setting the offscreen limit to the page count keeps every page fragment alive
            // instead of rebuilding it on swipe.
            viewPager.setOffscreenPageLimit(fragments.size());
            // Below, the gift count, not the page count, decides whether dots are shown.
            bindIndicatorsData(dataList.size(),page);
        }else {
            viewPager.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定标志数据
     */
    private void bindIndicatorsData(int size, int page) {
        // Old dots are cleared first so a repeated bind does not stack them.
        indicatorContainer.removeAllViews();
        indicators.clear();
        // Dots appear only above four gifts; for 5 gifts there is one page and one selected dot.
        // INVISIBLE hides the row but keeps its space.
        if (size>4){
            indicatorContainer.setVisibility(View.VISIBLE);
            // 2.1 定义小圆点的内边距
            int padding = HHSoftDensityUtils.dip2px(getPageContext(), 3);
            for (int i = 0; i < page; i++) {
                ImageView imageView = new ImageView(getPageContext());
                imageView.setPadding(padding, padding, padding, padding*3);

                // 2.3 将第一个小圆点设为选中
                if (i == 0) {
                    imageView.setImageResource(R.drawable.banner_indicator_selected);
                } else {
                    imageView.setImageResource(R.drawable.banner_indicator_normal);
                }
                indicators.add(imageView);
                indicatorContainer.addView(imageView);
            }
        }else {
            indicatorContainer.setVisibility(View.INVISIBLE);
        }
        // Removing the old listener stops a rebind from leaving several listeners updating the
        // dots.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Skips positions that have no dot, which covers the case where the dot row was
                // left empty.
                if (i<indicators.size()) {
                    // 给选择的位置设为选中
                    for (int j = 0; j < indicators.size(); j++) {
                        if (j == i) {
                            indicators.get(j).setImageResource(R.drawable.banner_indicator_selected);
                        } else {
                            indicators.get(j).setImageResource(R.drawable.banner_indicator_normal);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
    }
}
