/*
 * Binds friend search results. Each row shows a circular head image, nickname, age with a sex
 * icon, the account ID after a search prefix, and an add button. Name and ID share a colour chosen
 * by the isBeautiful flag. The add button's visibility depends on isFollow and on whether the
 * result is the logged-in user. Taps on the add button go to the listener with the row position
 * and button view. Rows are recycled through a holder in the view's tag.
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
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import java.util.List;

/**
 * 好友搜索结果列表适配器
 */
public class FriendSearchResultAdapter extends HHSoftBaseAdapter<MsgUserRelation> {

    /**
     * Called without a null check, so it must be set before an add button can be tapped.
     */
    private IAdapterViewClickListener listener;

    public FriendSearchResultAdapter(Context context, List<MsgUserRelation> list,
                                     IAdapterViewClickListener listener) {
        super(context, list);
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(getContext(), R.layout.st_item_friend_search_list, null);
            holder.headImageView = getViewByID(view, R.id.iv_friend_search_head);
            holder.nameTextView = getViewByID(view, R.id.tv_friend_search_name);
            holder.ageTextView = getViewByID(view, R.id.tv_friend_search_age);
            holder.idTextView = getViewByID(view, R.id.tv_friend_search_id);
            holder.addFriendTextView = getViewByID(view, R.id.tv_friend_search_add_friend);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        MsgUserRelation relation = getList().get(position);
        HHSoftImageUtils.loadCircleImage(getContext(), R.drawable.default_head_circle,
                relation.getHeadImg(), holder.headImageView);
        holder.nameTextView.setText(relation.getNickName());
        holder.ageTextView.setText(relation.getAge());
        if (relation.getSex().equals("0")) {
            holder.ageTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.st_male, 0, 0, 0);
        } else {
            holder.ageTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.st_female, 0, 0, 0);
        }
        holder.ageTextView.setCompoundDrawablePadding(HHSoftDensityUtils.dip2px(getContext(), 4));
        // The ID line is the search_id string followed directly by the account ID, with no
        // separator added here.
        holder.idTextView.setText(getContext().getString(R.string.search_id) + relation.getAccountID());

        // Only "0" shows the add button. Other values make it INVISIBLE, which keeps its space so
        // the row layout does not shift. getIsFollow must be non-null.
        if (relation.getIsFollow().equals("0")) {
            holder.addFriendTextView.setVisibility(View.VISIBLE);
        } else {
            holder.addFriendTextView.setVisibility(View.INVISIBLE);
        }

        // Name and ID change colour together, and both branches set it so a recycled row drops the
        // earlier colour.
        if ("1".equals(relation.getIsBeautiful())) {
            holder.nameTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.is_beautiful_color));
            holder.idTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.is_beautiful_color));
        } else {
            holder.nameTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black));
            holder.idTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black));
        }

        holder.addFriendTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.adapterClickListener(position, v);
            }
        });

        // This check must stay after the isFollow branch because it overrides it, so the user's
        // own entry never shows an add button even when isFollow is "0". getPUserID must be
        // non-null, since equals is called on it.
        if (relation.getPUserID().equals(UserInfoUtils.getUserID(getContext()))) {
            holder.addFriendTextView.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    class ViewHolder {
        private ImageView headImageView;
        private TextView nameTextView, ageTextView, idTextView, addFriendTextView;
    }
}
