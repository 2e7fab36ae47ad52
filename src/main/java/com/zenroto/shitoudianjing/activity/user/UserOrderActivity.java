/*
 * Order page with two tabs: a RadioGroup and a ViewPager holding two UserPayOrderFragmnet pages,
 * created with types "1" and "2". Each widget drives the other. Checking a button moves the pager
 * to that button's child index. Selecting a page checks the matching button and bolds only its
 * label. Activity results with RESULT_OK are passed on to the first page.
 */
package com.zenroto.shitoudianjing.activity.user;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zenvirix.adapter.CommonPSTAdapter;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.fragment.user.UserPayOrderFragmnet;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 功能介绍：用户中心-订单页面
 */
public class UserOrderActivity extends HHSoftUIBaseActivity {
    private RadioGroup orderRadioGroup;
    private ViewPager orderViewPager;
    private List<Fragment> fragmentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.user_center_my_order);
        topViewManager().titleTextView().setTypeface(Typeface.DEFAULT_BOLD);
        initView();
    }

    /**
     * 实例化控件
     */
    private void initView() {
        View view = View.inflate(getPageContext(), R.layout.st_activity_user_order, null);
        containerView().addView(view);
        orderRadioGroup = getViewByID(view, R.id.rg_user_order);
        // The first button is checked before the listener below is attached, so this call does not
        // move the pager.
        orderRadioGroup.check(orderRadioGroup.getChildAt(0).getId());

        orderViewPager = (ViewPager) getViewByID(view, R.id.vp_user_order);

        fragmentList = new ArrayList<Fragment>();
        // The list order must match the order of the radio buttons in the group, since both sides
        // map by index.
        fragmentList.add(UserPayOrderFragmnet.instence("1"));
        fragmentList.add(UserPayOrderFragmnet.instence("2"));

        orderViewPager.setCurrentItem(0);
        orderViewPager.setAdapter(new CommonPSTAdapter(getSupportFragmentManager(), getPageContext(), fragmentList));
        // With two pages, a limit of 2 keeps both fragments alive while switching between them.
        orderViewPager.setOffscreenPageLimit(fragmentList.size());
        // 给RadioGroup和ViewPager设置联动监听器
        orderRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked id back to its child index, which relies on the buttons being
                // direct children of the group.
                orderViewPager.setCurrentItem(group.indexOfChild(UserOrderActivity.this
                        .findViewById(checkedId)));
            }
        });
        orderViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Calling check here fires the group listener, which sets the pager to this same
                // position.
                orderRadioGroup.check(orderRadioGroup.getChildAt(position).getId());
                // Loops over every child and casts it to RadioButton, so the group must hold only
                // RadioButtons.
                for (int i = 0; i < orderRadioGroup.getChildCount(); i++) {
                    if (i == position) {
                        ((RadioButton) orderRadioGroup.getChildAt(i)).setTypeface(Typeface.DEFAULT_BOLD);
                    } else {
                        ((RadioButton) orderRadioGroup.getChildAt(i)).setTypeface(Typeface.DEFAULT);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are forwarded, and only to the type "1" page at index 0.
        if (resultCode == RESULT_OK) {
            fragmentList.get(0).onActivityResult(requestCode, resultCode, data);
        }
    }
}
