/*
 * Binds UserBottomInfo items to rows inflated from st_item_user_center_bottom, each showing a name
 * and a logo; the two views are cached in a ViewHolder tag so recycled rows only rebind.
 */
package com.zenroto.shitoudianjing.adapter.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.model.viewmodel.UserBottomInfo;

import java.util.List;

public class UserCenterBottomAdapter extends HHSoftBaseAdapter<UserBottomInfo> {

    public UserCenterBottomAdapter(Context context, List<UserBottomInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.st_item_user_center_bottom, null);
            holder.typeTextView = (TextView) getViewByID(convertView, R.id.tv_user_center_bottom_name);
            holder.logoImageView = (ImageView) getViewByID(convertView,R.id.iv_user_center_logo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserBottomInfo info = getList().get(position);
        holder.typeTextView.setText(info.getSetName());
        // The item holds a drawable resource id, so it is set directly with setImageResource, and
        // each bind replaces the recycled row's previous logo.
        holder.logoImageView.setImageResource(info.getDrawableID());
        return convertView;
    }

    private class ViewHolder {
        TextView typeTextView;
        ImageView logoImageView;
    }
}
