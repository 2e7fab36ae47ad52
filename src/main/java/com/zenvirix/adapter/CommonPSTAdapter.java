package com.zenvirix.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments, optionally with tab titles. Fragments stay in the
 * fragment manager once created. Pages still get setUserVisibleHint, as some rely on it.
 */
@SuppressWarnings("deprecation")
public class CommonPSTAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;
    private final String[] titles;

    public CommonPSTAdapter(FragmentManager fm, Context context, List<Fragment> fragments) {
        this(fm, context, fragments, null);
    }

    public CommonPSTAdapter(FragmentManager fm, Context context, List<Fragment> fragments, String[] titles) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.fragments = fragments;
        this.titles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles != null && position < titles.length ? titles[position] : null;
    }
}
