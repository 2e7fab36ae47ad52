/*
 * Shows three bill lists as pages under a RadioGroup tab bar: an order list first, then two gift
 * lists that differ only by the arguments 2 and 3. The checked tab and the shown page are kept in
 * step in both directions. Bold type on the active tab is set only when a page is selected. Every
 * tab change goes through setCurrentItem, so both tab clicks and swipes reach that code.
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
import com.zenroto.shitoudianjing.fragment.user.UserGiftReceiveFragment;
import com.zenroto.shitoudianjing.fragment.user.UserOrderReceiveFragment;

import java.util.ArrayList;
import java.util.List;

public class UserReceiveAndPayDetailActivity extends HHSoftUIBaseActivity {
    private RadioGroup billRadioGroup;
    private ViewPager billViewPager;
    private List<Fragment> fragmentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.receive_and_pay_details);
        topViewManager().titleTextView().setTypeface(Typeface.DEFAULT_BOLD);
        initView();
    }

    private void initView() {
        View view = View.inflate(getPageContext(), R.layout.st_activity_receive_and_pay_details, null);
        containerView().addView(view);
        billRadioGroup = getViewByID(view, R.id.rg_receive_and_pay_details);
        // This check runs before any listener is attached, so it only marks the first tab; it
        // neither moves the pager nor makes the tab bold.
        billRadioGroup.check(billRadioGroup.getChildAt(0).getId());
        billViewPager = getViewByID(view, R.id.vp_receive_and_pay_details);
        fragmentList = new ArrayList<>();
        fragmentList.add(new UserOrderReceiveFragment());
        // Page order matches the tab order. The two gift pages are separate instances that differ
        // only in the string given to instence.
        fragmentList.add(UserGiftReceiveFragment.instence("2"));
        fragmentList.add(UserGiftReceiveFragment.instence("3"));
        billViewPager.setCurrentItem(0);
        billViewPager.setAdapter(new CommonPSTAdapter(getSupportFragmentManager(), getPageContext(), fragmentList));
        // The limit equals the page count, 3, so all pages stay loaded.
        billViewPager.setOffscreenPageLimit(fragmentList.size());
        billRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Uses the activity's findViewById, which finds the same button as long as the id
                // is unique in the layout.
                int index = group.indexOfChild(findViewById(checkedId));
                billViewPager.setCurrentItem(index);
            }
        });
        billViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                billRadioGroup.check(billRadioGroup.getChildAt(position).getId());
                // For a swipe to position 2, the third button becomes bold and the first two
                // plain; each child is cast to RadioButton.
                for(int i=0;i<billRadioGroup.getChildCount();i++){
                    if(i==position){
                        ((RadioButton)billRadioGroup.getChildAt(i)).setTypeface(Typeface.DEFAULT_BOLD);
                    }else{
                        ((RadioButton)billRadioGroup.getChildAt(i)).setTypeface(Typeface.DEFAULT);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
