/*
 * Room ranking screen with its own back button in place of the title bar. Three DayRankingFragment
 * pages, given the marks "1", "2" and "3", are shown in a ViewPager, and a RadioGroup above it
 * stays in step with the pager in both directions. initView creates the views and fragments, and
 * initListener then needs them to attach the adapter and the two change listeners.
 */
package com.zenroto.shitoudianjing.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zenvirix.adapter.CommonPSTAdapter;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.fragment.user.DayRankingFragment;

import java.util.ArrayList;

/**
 * 描述：房间排行榜
 */
public class UserRoomRankingListActivity extends HHSoftUIBaseActivity implements View.OnClickListener {
    private ViewPager listViewPager;
    private ArrayList<Fragment> fragments;
    private ImageView backImageView;
    private RadioGroup listRadioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout supplies its own back button, so the shared title bar is hidden.
        topViewManager().topTitleView().setVisibility(View.GONE);
        containerView().addView(initView());
        initListener();
        initListeners();
    }

    /**
     * 默认视图
     *
     */
    private View initView() {
        View view = View.inflate(getPageContext(), R.layout.st_activity_beautiful_ranking_list_top, null);
        backImageView = getViewByID(view, R.id.iv_list_back);
        listRadioGroup = getViewByID(view, R.id.rg_ranking_list_group);
        listViewPager = getViewByID(view, R.id.vp_ranking_list);
        fragments = new ArrayList<>();

        // i runs from 1 to 3, so pages 0, 1 and 2 carry the marks "1", "2" and "3".
        for (int i = 1; i < 4; i++) {
            DayRankingFragment fragment = new DayRankingFragment();
            Bundle bundle = new Bundle();
            bundle.putString("mark", i + "");
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        return view;
    }

    private void initListener() {
        listViewPager.setAdapter(new CommonPSTAdapter(getSupportFragmentManager(), getPageContext(), fragments));
        // Keeps every page alive: with 3 fragments, a limit of 3 on each side covers them all.
        listViewPager.setOffscreenPageLimit(fragments.size());
        listRadioGroup.check(listRadioGroup.getChildAt(0).getId());
        listViewPager.setCurrentItem(0);

        // Buttons map to pages by child index, so the group's children must be in page order and
        // be at least as many as the pages; checking the second button selects page 1.
        listRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            int index = listRadioGroup.indexOfChild(listRadioGroup.findViewById(checkedId));
            listViewPager.setCurrentItem(index);
        });
        listViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // This is the reverse sync, so a swipe also moves the checked button.
                listRadioGroup.check(listRadioGroup.getChildAt(position).getId());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_list_back) {
            finish();
        }
    }

    /**
     * 描述：事件绑定
     *
     */
    private void initListeners() {
        backImageView.setOnClickListener(this);
    }

}
