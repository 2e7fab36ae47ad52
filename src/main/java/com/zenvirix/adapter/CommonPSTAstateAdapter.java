/*
 * Pager adapter over a fixed fragment list that saves the state of pages leaving the offscreen
 * range and destroys them. The visible page still receives setUserVisibleHint calls.
 */
package com.zenvirix.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Like CommonPSTAdapter, but pages that leave the offscreen range are destroyed and their state
 * is saved.
 */
@SuppressWarnings("deprecation")
public class CommonPSTAstateAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> fragments;

    public CommonPSTAstateAdapter(FragmentManager fm, Context context, List<Fragment> fragments) {
        // BEHAVIOR_SET_USER_VISIBLE_HINT keeps the visibility-hint callback instead of capping
        // non-current pages at STARTED.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager, so getItem is never called.
        return fragments == null ? 0 : fragments.size();
    }
}
