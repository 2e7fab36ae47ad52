/*
 * Renders user search results with avatar, nickname, age with a sex icon, account ID and an add
 * button. Taps on the add button go to an optional listener with the row position. The add button
 * is hidden for the logged-in user's own entry and for users already followed, and shown
 * otherwise. Rows are recycled through a holder kept in the view's tag, so each bind sets every
 * color, icon and visibility again.
 */
package com.zenroto.shitoudianjing.adapter.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.imp.IAdapterViewClickListener;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.model.UserInfo;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import java.util.List;

public class UserSearchReasonAdapter extends HHSoftBaseAdapter<UserInfo> {


    /**
     * May be null, in which case taps on the add button do nothing.
     */
    private IAdapterViewClickListener clickListener;

    public UserSearchReasonAdapter(Context context, List<UserInfo> list, IAdapterViewClickListener clickListener) {
        super(context, list);
        this.clickListener = clickListener;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.st_item_user_search_reason, null);
            holder.imageView = (ImageView) getViewByID(convertView, R.id.iv_invitation_friend_img);
            holder.nameTextView = (TextView) getViewByID(convertView, R.id.tv_invitation_friend_name);
            holder.ageTextView = (TextView) getViewByID(convertView, R.id.tv_invitation_friend_age);
            holder.idTextView = (TextView) getViewByID(convertView, R.id.tv_invitation_friend_id);
            holder.addTextView = (TextView) getViewByID(convertView, R.id.tv_invitation_friend_add);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserInfo friendInfo = getList().get(position);
        HHSoftImageUtils.loadCircleImage(getContext(), R.drawable.default_head_circle, friendInfo.getHeadImg(), holder.imageView);
        holder.nameTextView.setText(friendInfo.getNickName());
        // Only "1" applies the highlight color, and it applies it to both the name and the ID. Any
        // other value resets both to black.
        if ("1".equals(friendInfo.getIsBeautiful())) {
            holder.nameTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.is_beautiful_color));
            holder.idTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.is_beautiful_color));
        } else {
            holder.nameTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black));
            holder.idTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black));
        }
        holder.ageTextView.setText(friendInfo.getAge());
        // Only "0" puts the man icon left of the age; any other value shows the woman icon. The
        // zeros clear the other three drawable slots.
        if ("0".equals(friendInfo.getSex())) {
            holder.ageTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.st_man, 0, 0, 0);
        } else {
            holder.ageTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.st_woman, 0, 0, 0);
        }
        holder.idTextView.setText("ID：" + friendInfo.getAccountID());
        // The logged-in user's ID is compared with the row's user ID. A match hides the button
        // whatever the follow state is.
        if (UserInfoUtils.getUserID(getContext()).equals(friendInfo.getPUserID())) {
            holder.addTextView.setVisibility(View.GONE);
        } else {
            // Only a follow state of exactly "1" counts as already followed and hides the button;
            // every other value shows it.
            if ("1".equals(friendInfo.getIsFollow())) {
                holder.addTextView.setVisibility(View.GONE);
            } else {
                holder.addTextView.setVisibility(View.VISIBLE);
            }
        }
        // The listener is rebound on each bind so the captured position stays current for recycled
        // rows.
        holder.addTextView.setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.adapterClickListener(position, view);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        ImageView imageView;
        TextView nameTextView, ageTextView, idTextView, addTextView;
    }
}
