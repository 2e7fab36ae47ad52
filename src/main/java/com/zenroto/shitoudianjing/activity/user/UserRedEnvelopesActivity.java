/*
 * Builds a red envelopes screen with its own header in place of the base top bar, and two
 * swipeable pages switched by a RadioGroup. onCreate inflates the layout, wires the close button
 * and then creates the pages. Nothing here fills the header's head image, name and count views.
 * Public getters hand them out so that other code holding this activity can set them.
 */
package com.zenroto.shitoudianjing.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zenvirix.adapter.CommonPSTAdapter;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.fragment.user.UserRedEnvelopesFragment;

import java.util.ArrayList;
import java.util.List;

public class UserRedEnvelopesActivity extends HHSoftUIBaseActivity {
    private RadioGroup radioGroup;
    private ImageView headImageView;
    private TextView nameTextView,numTextView,finishTextView;
    private ViewPager viewPager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().topView().removeAllViews();
        containerView().addView(initView());
        initListener();
        // setFragment must follow initView, which assigns the pager and group it uses.
        setFragment();
    }

    private View initView(){
        View view= View.inflate(getPageContext(), R.layout.st_user_red_envelopes_top,null);
        radioGroup=view.findViewById(R.id.rg_user_red);
        headImageView=view.findViewById(R.id.iv_user_red_envelopes_head);
        nameTextView=view.findViewById(R.id.tv_user_red_envelopes_name);
        numTextView=view.findViewById(R.id.tv_user_red_envelopes_num);
        finishTextView=view.findViewById(R.id.tv_user_red_finish);
        viewPager=view.findViewById(R.id.vp_user_red);
        return view;
    }

    private void setFragment(){
        List<Fragment> fragmentList=new ArrayList<>();
        // The pages get mark 1 and mark 2 as string arguments, in tab order.
        for(int i=1;i<=2;i++){
            UserRedEnvelopesFragment fragment=new UserRedEnvelopesFragment();
            Bundle bundle=new Bundle();
            bundle.putString("mark",i+"");
            fragment.setArguments(bundle);
            fragmentList.add(fragment);
        }
        viewPager.setAdapter(new CommonPSTAdapter(getSupportFragmentManager(),getPageContext(),fragmentList));
        // ViewPager treats a limit below 1 as 1, so one neighbouring page stays loaded; with two
        // pages, both are kept.
        viewPager.setOffscreenPageLimit(0);

        // The tab is checked before the listener is attached, so the setCurrentItem(0) below does
        // the initial paging.
        radioGroup.check(radioGroup.getChildAt(0).getId());
        viewPager.setCurrentItem(0);
        radioGroup.setOnCheckedChangeListener((group,checkedId)->{
            // The position of the checked child equals the page index.
            int index=radioGroup.indexOfChild(radioGroup.findViewById(checkedId));
            viewPager.setCurrentItem(index);
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Checking the button that is already checked has no effect, so a swipe does not
                // loop back through the tab listener.
                radioGroup.check(radioGroup.getChildAt(position).getId());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initListener(){
        finishTextView.setOnClickListener((View v) -> {
            finish();
        });
    }

    /**
     * These getters return the header views themselves, so callers change the shown header
     * directly.
     */
    public ImageView getImageView(){
        return headImageView;
    }

    public TextView numTextView(){
        return numTextView;
    }

    public TextView nameTextView(){
        return nameTextView;
    }
}
