/*
 * Shows a bill details screen with two pages, a BillRechargeFragment and a BillConsumeFragment, in
 * a ViewPager kept in step with a RadioGroup of tabs. The starting page comes from the "pageIndex"
 * intent extra and defaults to 0. Checking a tab moves the pager to the tab's position. Selecting
 * a page checks the tab at the same position and makes only that tab's label bold.
 */
package com.zenroto.shitoudianjing.activity.user;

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
import com.zenroto.shitoudianjing.fragment.user.BillConsumeFragment;
import com.zenroto.shitoudianjing.fragment.user.BillRechargeFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 账单明细界面
 **/
public class UserBillDetailsActivity extends HHSoftUIBaseActivity {

    private RadioGroup billRadioGroup;
    private ViewPager billViewPager;
    private List<Fragment> fragmentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.bill_details);
        topViewManager().titleTextView().setTypeface(Typeface.DEFAULT_BOLD);
        initView();
    }

    private void initView() {
        View view = View.inflate(getPageContext(), R.layout.st_activity_bill_details, null);
        containerView().addView(view);
        billRadioGroup = getViewByID(view, R.id.rg_bill_details);
        int pageIndex = getIntent().getIntExtra("pageIndex", 0);
        // The same pageIndex selects a RadioGroup child by position, so it must be below the child
        // count or getChildAt returns null. This check runs before the change listener is attached
        // below, so it does not move the pager.
        billRadioGroup.check(billRadioGroup.getChildAt(pageIndex).getId());
        billViewPager = getViewByID(view, R.id.vp_bill_details);
        fragmentList = new ArrayList<>();
        // The fragment order must match the order of the radio buttons, because both listeners map
        // between them only by index.
        fragmentList.add(new BillRechargeFragment());
        fragmentList.add(new BillConsumeFragment());
        CommonPSTAdapter pstAdapter = new CommonPSTAdapter(getSupportFragmentManager(),
                getPageContext(), fragmentList);
        billViewPager.setAdapter(pstAdapter);
        // The page change listener is not registered yet, so onPageSelected does not run for this
        // first page.
        billViewPager.setCurrentItem(pageIndex);
        // A limit equal to the page count keeps both fragments alive, so switching tabs does not
        // rebuild either one.
        billViewPager.setOffscreenPageLimit(fragmentList.size());
        billRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // This turns the checked button's ID into its child position. For example,
                // checking the second button gives index 1, which shows the second fragment.
                billViewPager.setCurrentItem(group.indexOfChild(findViewById(checkedId)));
            }
        });
        //viewPager选择事件
        billViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Checking the tab fires onCheckedChanged, which asks the pager for the page it
                // already shows.
                billRadioGroup.check(billRadioGroup.getChildAt(i).getId());
                // The cast requires every child of the group to be a RadioButton.
                for (int k = 0; k < billRadioGroup.getChildCount(); k++) {
                    if (k == i) {
                        ((RadioButton) billRadioGroup.getChildAt(k)).setTypeface(Typeface.DEFAULT_BOLD);
                    } else {
                        ((RadioButton) billRadioGroup.getChildAt(k)).setTypeface(Typeface.DEFAULT);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

}
