/*
 * Shows two swipeable package-list pages. Each page is a UserPackageListFragment whose "mark"
 * argument is "1" or "2". The screen's own header, with a pager, a RadioGroup of tabs and a close
 * label, replaces the standard top bar. Two listeners keep the checked tab and the current page on
 * the same index, whichever one the user changes.
 */
package com.zenroto.shitoudianjing.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zenvirix.adapter.CommonPSTAdapter;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.fragment.user.UserPackageListFragment;

import java.util.ArrayList;
import java.util.List;

public class UserPackageActivity extends HHSoftUIBaseActivity {

    private ViewPager viewPager;
    private RadioGroup radioGroup;
    private TextView finishTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated layout brings its own header, so the default top bar is emptied and its
        // divider hidden.
        topViewManager().topView().removeAllViews();
        topViewManager().lineViewVisibility(View.GONE);
        containerView().addView(initView());
        setFragment();
    }

    private View initView() {
        View view = View.inflate(getPageContext(), R.layout.user_backage_top, null);
        viewPager = (ViewPager) getViewByID(view, R.id.vp_package);
        radioGroup = (RadioGroup) getViewByID(view, R.id.rg_package);
        finishTextView = (TextView) getViewByID(view, R.id.tv_user_shopping_crop);
        finishTextView.setOnClickListener(clicked -> finish());
        return view;
    }

    private void setFragment() {
        List<Fragment> fragmentList = new ArrayList<>();
        // Runs for i = 1 and 2 only, giving exactly two pages. The RadioGroup must have one child
        // per page, in page order, because both listeners treat positions as child indexes.
        for (int i = 1; i < 3; i++) {
            UserPackageListFragment fragment = new UserPackageListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("mark", i + "");
            fragment.setArguments(bundle);
            fragmentList.add(fragment);
        }
        viewPager.setAdapter(new CommonPSTAdapter(getSupportFragmentManager(),
                getPageContext(), fragmentList));
        // A limit equal to the page count keeps both fragments alive while the other page is
        // shown.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        // The tab is checked before the listener below is attached, so this first check does not
        // call back into the pager.
        radioGroup.check(radioGroup.getChildAt(0).getId());// 设置初始页面
        viewPager.setCurrentItem(0);
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            int index = radioGroup.indexOfChild(radioGroup.findViewById(checkedId));
            viewPager.setCurrentItem(index);
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                radioGroup.check(radioGroup.getChildAt(position).getId());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
