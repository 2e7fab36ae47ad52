/*
 * Shows each ReportTypeInfo as a one-line row holding only its type name, built from the
 * st_activity_select_complaint_type layout and reused through a tag-stored holder.
 */
package com.zenroto.shitoudianjing.adapter.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.model.ReportTypeInfo;

import java.util.List;

/**
 * 品牌申请-加盟
 */
public class UserJoinStoreSelectBrandAdapter extends HHSoftBaseAdapter<ReportTypeInfo> {

    public UserJoinStoreSelectBrandAdapter(Context context, List<ReportTypeInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (null == view) {
            holder = new ViewHolder();
            view = View.inflate(getContext(), R.layout.st_activity_select_complaint_type, null);
            // The TextView found here is kept in the holder and stored as the row tag, so recycled
            // rows skip the lookup.
            holder.bannerNmae = (TextView) getViewByID(view, R.id.tv_activity_class_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ReportTypeInfo reportTypeInfo = getList().get(i);
        // Set on every call, because a recycled row still shows the name of the item it held last.
        holder.bannerNmae.setText(reportTypeInfo.getTypeName());
        return view;
    }

    class ViewHolder {
        TextView bannerNmae;
    }
}
