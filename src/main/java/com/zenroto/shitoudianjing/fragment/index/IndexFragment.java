/*
 * Builds the home screen's tab strip. It loads the skill type list, puts a locally made recommend
 * entry in front of it, and creates one ViewPager page per entry. The first page is
 * IndexChildFragment; each later page is an IndexChildClassFragment given its type ID as
 * "skillClassID". Tabs use a custom text view whose style and underline drawable switch on select
 * and unselect, and a search icon opens SearchActivity.
 */
package com.zenroto.shitoudianjing.fragment.index;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zenvirix.adapter.CommonPSTAdapter;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadFragment;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.SearchActivity;
import com.zenroto.shitoudianjing.datamanager.IndexDataManager;
import com.zenroto.shitoudianjing.model.SkillTypeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述:首页Fragment
 */
public class IndexFragment extends HHSoftUIBaseLoadFragment implements
        View.OnClickListener {
    private TabLayout tabLayout;
    private ImageView imageView;
    private ViewPager viewPager;
    /**
     * Skill types in tab order. After a successful load, index 0 is always the local recommend
     * entry with ID "0".
     */
    private List<SkillTypeInfo> infos;

    @Override
    protected void onCreate() {
        // Removes the base class's top bar so only this fragment's own layout is shown.
        topViewManager().topView().removeAllViews();
        initView();
        initListener();
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    private void initView() {
        View view = View.inflate(getPageContext(), R.layout.fragment_index, null);
        tabLayout = getViewByID(view, R.id.tl_index_class);
        imageView = getViewByID(view, R.id.tv_index_search);
        viewPager = getViewByID(view, R.id.vp_index);
        containerView().addView(view);
    }

    private void initListener() {
        imageView.setOnClickListener(this);
    }

    @Override
    protected void onPageLoad() {
        IndexDataManager.getIndexClass(
                (call, response) -> {
                    // Codes 100 and 101 both count as success. A null list becomes an empty one,
                    // so the recommend tab exists even when the server returns no types.
                    if (100 == response.code || 101 == response.code) {
                        infos = (List<SkillTypeInfo>) response.object;
                        if (infos == null) {
                            infos = new ArrayList<>();
                        }
                        SkillTypeInfo skillTypeInfo = new SkillTypeInfo();
                        skillTypeInfo.setSkillTypeID("0");
                        skillTypeInfo.setSkillTypeName(getString(R.string.recommend));
                        // Inserting at index 0 makes recommend the first tab. setData relies on
                        // this when it builds IndexChildFragment for i == 0.
                        infos.add(0,skillTypeInfo);
                        setData();
                        loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                    } else {
                        loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);

                    }
                },
                (call, e) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED));
    }

    private void setData() {
        // TabLayout指示器添加文本
        String[] stringArray = new String[infos.size()];
        List<Fragment> fragmentList = new ArrayList<>();
        for (int i = 0; i < infos.size(); i++) {
            stringArray[i] = infos.get(i).getSkillTypeName();
            if (i==0){
                // The recommend page needs no arguments; it loads its own data.
                fragmentList.add(new IndexChildFragment());
            }else {
                IndexChildClassFragment fragment = new IndexChildClassFragment();
                Bundle bundle = new Bundle();
                bundle.putString("skillClassID",infos.get(i).getSkillTypeID());
                fragment.setArguments(bundle);
                fragmentList.add(fragment);
            }
        }
        CommonPSTAdapter pstAdapter = new CommonPSTAdapter(getChildFragmentManager(),
                getPageContext(), fragmentList, stringArray);
        viewPager.setAdapter(pstAdapter);
        // Setting the limit to the page count keeps every tab's fragment alive, so going back to a
        // tab does not rebuild it.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        viewPager.setCurrentItem(0);

        //TabLayout和ViewPager关联
        tabLayout.setupWithViewPager(viewPager);
        //自定义tab的View
        for (int i = 0; i < infos.size(); i++) {
            //给每个tab添加自定义布局
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // The custom view covers the default tab label, so the type name is set again on its
            // text view below.
            tab.setCustomView(R.layout.index_tab_text);
            TextView textView = tab.getCustomView().findViewById(R.id.tab_index_text);
            textView.setTextAppearance(getPageContext(),R.style.TabLayoutTextUnSelected);
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0
                    , 0
                    , 0
                    , R.drawable.shape_rb_db_transable);
            //第一个tab默认为选中样式
            if (i == 0) {
                // Tab 0 starts in the selected style to match setCurrentItem(0).
                textView.setTextAppearance(getPageContext(),R.style.TabLayoutTextSelected);
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.shape_rb_db_black);
            }
            textView.setText(infos.get(i).getSkillTypeName());
            // The listener restyles the text view on select and unselect. It inflates the custom
            // layout first if a tab has none.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    if (tab.getCustomView() == null) {
                        tab.setCustomView(R.layout.index_tab_text);
                    }
                    TextView tabTextView = tab.getCustomView().findViewById(R.id.tab_index_text);
                    tabTextView.setTextAppearance(getPageContext(),R.style.TabLayoutTextSelected);
                    tabTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.shape_rb_db_black);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    if (tab.getCustomView() == null) {
                        tab.setCustomView(R.layout.index_tab_text);
                    }
                    TextView tabTextView = tab.getCustomView().findViewById(R.id.tab_index_text);
                    tabTextView.setTextAppearance(getPageContext(),R.style.TabLayoutTextUnSelected);
                    tabTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.shape_rb_db_transable);
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_index_search:
                Intent intent = new Intent(getPageContext(), SearchActivity.class);
                // Type "1" is passed so SearchActivity knows which search to run from the home
                // screen.
                intent.putExtra("type","1");
                startActivity(intent);
                break;
        }
    }

}
