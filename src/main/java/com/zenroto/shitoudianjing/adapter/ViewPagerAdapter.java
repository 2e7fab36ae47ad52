/*
 * Wraps CommonPSTAdapter, always passing null as its second argument and the caller's fragment
 * list as the pages.
 */
package com.zenroto.shitoudianjing.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zenvirix.adapter.CommonPSTAdapter;

import java.util.List;

/**
 * 分页显示一组Fragment（没有标题）
 */
public class ViewPagerAdapter extends CommonPSTAdapter {

    public ViewPagerAdapter(FragmentManager manager, List<Fragment> fragments) {
        super(manager, null, fragments);
    }
}
