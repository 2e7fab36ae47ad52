/*
 * Shows two ranking lists as swipeable pages under a RadioGroup, with a custom header. onCreate
 * clears the base top bar so the layout's own back and rule buttons replace it. initView wires
 * those buttons and attaches the tab and pager listeners. It then builds the pages and sets the
 * adapter, so the initial check already runs through the tab listener.
 */
package com.zenroto.shitoudianjing.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zenvirix.adapter.CommonPSTAdapter;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.base.WebViewHelperActivity;
import com.zenroto.shitoudianjing.fragment.user.UserRankingFragment;

import java.util.ArrayList;
import java.util.List;

public class UserRankingActivity extends HHSoftUIBaseActivity {
    private ImageView backImageView, ruleImageView;
    private ViewPager viewPager;
    private RadioGroup radioGroup;
    private List<Fragment> fragmentList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().topView().removeAllViews();
        initView();
    }

    private void initView(){
        View view= View.inflate(getPageContext(), R.layout.st_activity_ranking,null);
        containerView().addView(view);
        backImageView=getViewByID(view,R.id.iv_ranking_back);
        ruleImageView=getViewByID(view,R.id.iv_ranking_rule);
        radioGroup=getViewByID(view,R.id.rg_ranking);
        viewPager=getViewByID(view,R.id.vp_ranking);
        backImageView.setOnClickListener((v)->finish());
        // Opens the rules page in WebViewHelperActivity, passing the title and the fixed explainId
        // 5 as string extras.
        ruleImageView.setOnClickListener((v)->{
            Intent intent=new Intent(getPageContext(),WebViewHelperActivity.class);
            intent.putExtra("title",getString(R.string.rank_rule));
            intent.putExtra("explainId","5");
            startActivity(intent);
        });
        radioGroup.setOnCheckedChangeListener((group,checkedId)->{
            // The checked button's position among the group's children is the page index.
            int index=group.indexOfChild(group.findViewById(checkedId));
            viewPager.setCurrentItem(index);
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // RadioGroup ignores a check of the button that is already checked, so a swipe
                // does not bounce back through the tab listener.
                radioGroup.check(radioGroup.getChildAt(position).getId());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        fragmentList=new ArrayList<>();
        // Builds two pages that differ only in the type argument: 0 for the first tab and 1 for
        // the second.
        for(int i=0;i<2;i++){
            UserRankingFragment fragment=new UserRankingFragment();
            Bundle bundle=new Bundle();
            bundle.putString("type",i+"");
            fragment.setArguments(bundle);
            fragmentList.add(fragment);
        }
        viewPager.setAdapter(new CommonPSTAdapter(getSupportFragmentManager(),getPageContext(),fragmentList));
        viewPager.setOffscreenPageLimit(fragmentList.size());
        // The tab listener is already attached, so this check also calls setCurrentItem(0) on the
        // adapter set just above.
        radioGroup.check(radioGroup.getChildAt(0).getId());
        viewPager.setCurrentItem(0);
    }
}
