/*
 * Pages through a fixed list of ImageViews: each page is the list's own ImageView, added to the
 * container when shown and removed when destroyed.
 */
package com.zenroto.shitoudianjing.adapter.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 本界面图片ViewPager适配器
 */
public class BaseImagePagerAdapter extends PagerAdapter {
    private List<ImageView> list;

    public BaseImagePagerAdapter(Context context, List<ImageView> list) {
        this.list = list;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity check works because instantiateItem returns the added ImageView itself as
        // the page key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView img = list.get(position);
        container.addView(img);
        return img;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
