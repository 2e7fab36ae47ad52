/*
 * Binds RegionInfo items to rows inflated from item_area_list, showing only each region's name in
 * the tv_name view, which is cached in a ViewHolder tag for recycled rows.
 */
package com.zenroto.shitoudianjing.adapter.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.model.RegionInfo;

import java.util.List;

/**
 * 选择地区列表
 */
public class UserAreaListAdapter extends HHSoftBaseAdapter<RegionInfo> {
    /**
     * Takes a raw List, so nothing checks the element type at compile time; an element that is not
     * a RegionInfo fails with ClassCastException only when its row is bound.
     */
    public UserAreaListAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_area_list, null);
            holder.areaTextView = (TextView) getViewByID(convertView, R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RegionInfo info = getList().get(position);
        holder.areaTextView.setText(info.getRegionName());
        return convertView;
    }


    static class ViewHolder {
        TextView areaTextView;
    }
}
