/*
 * Binds MsgUserRelation entries to blacklist rows inflated from st_item_blank_list, showing a
 * circular head image, the nickname, and the age with a sex icon. The cancel text in each row
 * forwards clicks, with the row position, to the IAdapterViewClickListener passed at construction,
 * so the caller decides what cancelling does. Views are cached in a ViewHolder tag so recycled
 * rows only rebind.
 */
package com.zenroto.shitoudianjing.adapter.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.imp.IAdapterViewClickListener;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.model.MsgUserRelation;

import java.util.List;

/**
 * 黑名单列表页面的adapter
 */

public class UserBlankListAdapter extends HHSoftBaseAdapter<MsgUserRelation> {
    /**
     * Called from every cancel click without a null check, so a null listener throws only when a
     * cancel view is tapped.
     */
    private IAdapterViewClickListener listener;
    public UserBlankListAdapter(Context context, List<MsgUserRelation> list, IAdapterViewClickListener listener) {
        super(context, list);
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.st_item_blank_list, null);
            holder.headImageView = (ImageView) getViewByID(convertView, R.id.iv_blank_list_head);
            holder.nameTextView = (TextView) getViewByID(convertView, R.id.tv_blank_list_name);
            holder.ageTextView = (TextView) getViewByID(convertView, R.id.tv_blank_list_age);
            holder.cancleTextView = (TextView) getViewByID(convertView, R.id.tv_blank_list_is_cancel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MsgUserRelation userRelation = getList().get(position);
        HHSoftImageUtils.loadCircleImage(getContext(), R.drawable.default_head_circle, userRelation.getHeadImg(), holder.headImageView);
        holder.nameTextView.setText(userRelation.getNickName());
        holder.ageTextView.setText(userRelation.getAge());
        //性别（0:男，1:女）
        if (userRelation.getSex().equals("0")){
            holder.ageTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.st_male,0,0,0);
        }else {
            // Any sex value other than "0", not just "1", shows st_female.
            holder.ageTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.st_female,0,0,0);
        }
        holder.ageTextView.setCompoundDrawablePadding(HHSoftDensityUtils.dip2px(getContext(),4));

        // A new listener is attached on every bind so that it captures this call's final position.
        // Attaching it only when the row is inflated would keep reporting the first position the
        // recycled view showed.
        holder.cancleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.adapterClickListener(position, v);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        ImageView headImageView;
        TextView nameTextView;//名字
        TextView ageTextView;//性别  年龄
        TextView cancleTextView;//取消按钮
    }
}
