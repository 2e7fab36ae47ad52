/*
 * Hosts three ranking pages in a ViewPager switched by a radio group. It uses the ranking layout
 * with the top area hidden and a transparent background. initView creates one DayRankingFragment
 * per page, and initListener wires the pager and the radio group so each follows the other.
 * onCreate adds the view before wiring, since the listeners use the views that initView looks up.
 */
package com.zenroto.shitoudianjing.fragment.user;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zenvirix.adapter.CommonPSTAdapter;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseFragment;
import com.zenroto.shitoudianjing.R;

import java.util.ArrayList;

public class UserRankingFragment extends HHSoftUIBaseFragment {
    private RadioGroup listRadioGroup;
    private ViewPager listViewPager;
    private ArrayList<Fragment> fragments;

    @Override
    protected void onCreate() {
        topViewManager().topTitleView().setVisibility(View.GONE);
        containerView().addView(initView());
        initListener();
    }

    private View initView() {
        View view = View.inflate(getPageContext(), R.layout.st_activity_beautiful_ranking_list_top, null);
        LinearLayout userRankingBg = getViewByID(view, R.id.ll_user_ranking_bg);
        userRankingBg.setBackgroundColor(ContextCompat.getColor(getPageContext(), R.color.transparent));
        RelativeLayout rlRankingTop = getViewByID(view, R.id.rl_ranking_top);
        rlRankingTop.setVisibility(View.GONE);
        listRadioGroup = getViewByID(view, R.id.rg_ranking_list_group);
        listViewPager = getViewByID(view, R.id.vp_ranking_list);
        fragments = new ArrayList<>();
        // Runs for i = 1, 2 and 3, giving pages with mark "1", "2" and "3"; each also gets isRoom
        // false and this fragment's own "type" argument.
        for (int i = 1; i < 4; i++) {
            DayRankingFragment fragment = new DayRankingFragment();
            Bundle bundle = new Bundle();
            bundle.putString("mark", i + "");
            bundle.putBoolean("isRoom",false);
            bundle.putString("type",getArguments().getString("type") );
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        return view;
    }

    private void initListener() {
        listViewPager.setAdapter(new CommonPSTAdapter(getChildFragmentManager(), getPageContext(), fragments));
        // The limit equals the page count, three, so the other pages are kept alive rather than
        // rebuilt on swipe.
        listViewPager.setOffscreenPageLimit(fragments.size());
        // The first button and the first page are selected together so both start in step.
        listRadioGroup.check(listRadioGroup.getChildAt(0).getId());
        listViewPager.setCurrentItem(0);
        listRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // The checked button's index is used as the page number, so the radio buttons must be
            // in the same order as the pages.
            int checkedRadioButtonID = listRadioGroup.indexOfChild(listRadioGroup.findViewById(checkedId));
            listViewPager.setCurrentItem(checkedRadioButtonID);
        });
        listViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                // Checking the matching button fires the group listener, which asks for the page
                // already shown.
                listRadioGroup.check(listRadioGroup.getChildAt(position).getId());
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
            }
        });
    }

}
