/*
 * Hosts two list fragments in a swipeable ViewPager under a RadioGroup tab bar and keeps the two
 * in step. onCreate sets the title, then initView inflates the layout, finds the views and builds
 * the fragment list. initListeners runs last because it needs that list and those views. Tab
 * clicks move the pager and make the chosen tab bold. Swipes check the matching tab, which runs
 * through the same tab listener.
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
import com.zenroto.shitoudianjing.fragment.user.UserMeLookWhoListFragment;
import com.zenroto.shitoudianjing.fragment.user.UserWhoLookMeListFragment;

import java.util.ArrayList;

public class UserPersonalInfoVistorActivity extends HHSoftUIBaseActivity {
    private RadioGroup vistorGroup;
    private ViewPager vistorViewPager;
    /**
     * Page order here matches the RadioGroup child order, so index i of one is index i of the
     * other.
     */
    private ArrayList<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.user_personal_info_vistor_title);
        containerView().addView(initView());
        initListeners();
    }

    private View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_user_personal_info_visitor, null);
        vistorGroup = getViewByID(view, R.id.rg_user_personal_info_vistor_group);
        vistorViewPager = getViewByID(view, R.id.vp_user_personal_info_vistor);

        fragments = new ArrayList<>();
        fragments.add(new UserWhoLookMeListFragment());
        fragments.add(new UserMeLookWhoListFragment());
        return view;
    }

    private void initListeners() {
        vistorViewPager.setAdapter(new CommonPSTAdapter(getSupportFragmentManager(), getPageContext(), fragments));
        // A limit equal to the page count (2) keeps both fragments alive instead of recreating
        // them on swipe.
        vistorViewPager.setOffscreenPageLimit(fragments.size());
        // This check runs before the listener below is attached, so it neither moves the pager nor
        // changes any typeface; the tabs keep their layout styling until the first change.
        vistorGroup.check(vistorGroup.getChildAt(0).getId());
        vistorViewPager.setCurrentItem(0);
        vistorGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Maps the checked id to its child position, which is also the page index; for
            // example, the second button gives 1.
            int index = vistorGroup.indexOfChild(vistorGroup.findViewById(checkedId));
            vistorViewPager.setCurrentItem(index);
            // Only the selected tab is bold and every other one is reset to plain, so each child
            // must be a RadioButton or the cast fails.
            for (int i = 0; i < vistorGroup.getChildCount(); i++) {
                if (i == index) {
                    ((RadioButton) vistorGroup.getChildAt(i)).setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    ((RadioButton) vistorGroup.getChildAt(i)).setTypeface(Typeface.DEFAULT);
                }
            }
        });
        vistorViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // On a swipe, checking the tab fires the group listener, which calls
                // setCurrentItem on the page already shown. RadioGroup ignores a check of the id
                // that is already checked, so no loop arises.
                vistorGroup.check(vistorGroup.getChildAt(position).getId());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
