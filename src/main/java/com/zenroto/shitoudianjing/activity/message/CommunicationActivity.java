/*
 * Shows three message pages in a ViewPager: CommunicationListFragment, and FollowedListFragment
 * built with "1" and with "0". A radio group of tabs above the pager is kept in step with it. A
 * tab check moves the pager, and a page selection checks the matching tab and bolds its label. The
 * start page comes from the "currentpage" extra, and a later intent with an "index" extra switches
 * page and asks that page's fragment to refresh.
 */
package com.zenroto.shitoudianjing.activity.message;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zenvirix.adapter.CommonPSTAstateAdapter;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.fragment.message.CommunicationListFragment;
import com.zenroto.shitoudianjing.fragment.message.FollowedListFragment;

import java.util.ArrayList;
import java.util.List;

public class CommunicationActivity extends HHSoftUIBaseActivity implements View.OnClickListener {
    /**
     * Request code handed to the target fragment's onActivityResult in onNewIntent as the refresh
     * signal.
     */
    private static final int REFRESH = 11;
    private ImageView backImageView, addImageView;
    private RadioGroup communicationRadioGroup;
    private ViewPager communicationViewPager;
    private List<Fragment> fragmentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout brings its own back and add icons, so the shared top bar is emptied rather
        // than used.
        topViewManager().topView().removeAllViews();

        initView();
        initListener();
    }

    private void initView() {
        View convertView = View.inflate(getPageContext(), R.layout.st_activity_communication, null);
        containerView().addView(convertView);
        this.backImageView = getViewByID(convertView, R.id.iv_communicatin_top_back);
        this.addImageView = getViewByID(convertView, R.id.iv_communicatin_top_add);
        this.communicationRadioGroup = getViewByID(convertView, R.id.rg_communicatin_top);
        // Must be a valid child index of the radio group, 0 to 2 for three tabs, because
        // getChildAt is dereferenced directly.
        int cuttentPage = getIntent().getIntExtra("currentpage", 0);
        // The tab is checked before the listener is attached, so onCheckedChanged does not run
        // while communicationViewPager is still unassigned.
        communicationRadioGroup.check(communicationRadioGroup.getChildAt(cuttentPage).getId());
        communicationRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Tabs map to pages by child position, so the tab order must match the order of
                // fragmentList.
                communicationViewPager.setCurrentItem(communicationRadioGroup.indexOfChild(findViewById(checkedId)));
            }
        });
        this.communicationViewPager = getViewByID(convertView, R.id.vp_communication);
        this.fragmentList = new ArrayList<>();
        this.fragmentList.add(CommunicationListFragment.instance());
        this.fragmentList.add(FollowedListFragment.instance("1"));
        this.fragmentList.add(FollowedListFragment.instance("0"));
        communicationViewPager.setAdapter(new CommonPSTAstateAdapter(getSupportFragmentManager(), getPageContext(), fragmentList));
        // A limit equal to the page count keeps all three fragments alive, so none is rebuilt when
        // switching tabs.
        communicationViewPager.setOffscreenPageLimit(fragmentList.size());
        communicationViewPager.setCurrentItem(cuttentPage);
        communicationViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Checking the tab fires onCheckedChanged, which sets the pager to the position it
                // is already on. Label typefaces change only here, on a page selection.
                communicationRadioGroup.check(communicationRadioGroup.getChildAt(position).getId());
                for (int i = 0; i < communicationRadioGroup.getChildCount(); i++) {
                    if (i == position) {
                        ((RadioButton) communicationRadioGroup.getChildAt(i)).setTypeface(Typeface.DEFAULT_BOLD);
                    } else {
                        ((RadioButton) communicationRadioGroup.getChildAt(i)).setTypeface(Typeface.DEFAULT);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initListener() {
        this.backImageView.setOnClickListener(this);
        this.addImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_communicatin_top_back:
                finish();
                break;
            case R.id.iv_communicatin_top_add:
                startActivity(new Intent(getPageContext(), CommunicationAddFriendActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Defaults to the first page when the extra is absent. The search screen sends 1 after
            // a follow.
            int position = intent.getIntExtra("index", 0);
            if (communicationViewPager != null) {
                // Changing the page here also updates the tab through onPageSelected.
                communicationViewPager.setCurrentItem(position);
                // The pager's adapter gives the fragment at the position, also the one restored
                // after the activity was recreated.
                Fragment fragment = (Fragment) communicationViewPager.getAdapter().instantiateItem(communicationViewPager, position);
                // The fragment receives REFRESH with RESULT_OK even though it started no activity.
                // The request code alone carries the meaning.
                fragment.onActivityResult(REFRESH, RESULT_OK, new Intent());
            }
        }
    }
}
