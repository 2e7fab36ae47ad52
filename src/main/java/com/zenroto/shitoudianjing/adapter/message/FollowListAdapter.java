/*
 * Binds users for the followed and followers lists. Each row shows a circular head image, a
 * nickname coloured by the isBeautiful flag, age with a sex icon, and a follow button labelled
 * from the isFollow value. Taps on that button go to the listener with the row position and button
 * view; the adapter itself never changes the items. Rows are recycled through a holder in the
 * view's tag.
 */
package com.zenroto.shitoudianjing.adapter.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.imp.IAdapterViewClickListener;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.model.MsgUserRelation;

import java.util.List;

/**
 * 我的关注和我的粉丝列表适配器
 */
public class FollowListAdapter extends HHSoftBaseAdapter<MsgUserRelation> {

    /**
     * Must be non-null by the time a follow button is tapped, since the click handler calls it
     * without a check.
     */
    private IAdapterViewClickListener listener;

    public FollowListAdapter(Context context, List<MsgUserRelation> list,
                             IAdapterViewClickListener listener) {
        super(context, list);
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(getContext(), R.layout.st_item_follow_list, null);
            holder.headImageView = getViewByID(view, R.id.iv_follow_list_head);
            holder.nameTextView = getViewByID(view, R.id.tv_follow_list_name);
            holder.ageTextView = getViewByID(view, R.id.tv_follow_list_age);
            holder.isFollowTextView = getViewByID(view, R.id.tv_follow_list_is_follow);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        MsgUserRelation relation = getList().get(position);
        HHSoftImageUtils.loadCircleImage(getContext(), R.drawable.default_head_circle,
                relation.getHeadImg(), holder.headImageView);
        holder.nameTextView.setText(relation.getNickName());
        // Both branches set a colour, so recycled rows never keep the previous item's colour.
        if ("1".equals(relation.getIsBeautiful())) {
            holder.nameTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.is_beautiful_color));
        } else {
            holder.nameTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black));
        }
        holder.ageTextView.setText(relation.getAge());
        // getSex must be non-null here, as equals is called on the value itself.
        if (relation.getSex().equals("0")) {
            holder.ageTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.st_male, 0, 0, 0);
        } else {
            holder.ageTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.st_female, 0, 0, 0);
        }
        holder.ageTextView.setCompoundDrawablePadding(HHSoftDensityUtils.dip2px(getContext(), 4));
        // "0" and "3" both show cancle_follow, and any other value shows room_to_follow.
        // getIsFollow must be non-null.
        if (relation.getIsFollow().equals("0") || relation.getIsFollow().equals("3")) {
            holder.isFollowTextView.setText(R.string.cancle_follow);
        } else {
            holder.isFollowTextView.setText(R.string.room_to_follow);
        }
        // A new listener is attached on every bind so the captured position matches the item
        // currently in the recycled row.
        holder.isFollowTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.adapterClickListener(position, v);
            }
        });
        return view;
    }

    private class ViewHolder {
        ImageView headImageView;
        TextView nameTextView, ageTextView, isFollowTextView;
    }
}
