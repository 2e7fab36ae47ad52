/*
 * Lists invited friends, each row showing the friend's round avatar, nickname, coin amount and
 * registration time from a UserInfo. When no row is recycled, getView inflates one and caches its
 * four views in a ViewHolder stored as the row tag. Otherwise it takes the holder back from the
 * tag. In both cases it then writes the item's values into the cached views.
 */
package com.zenroto.shitoudianjing.adapter.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.model.UserInfo;

import java.util.List;

/**
 * 邀请好友
 */
public class UserInvitationAdapter extends HHSoftBaseAdapter<UserInfo> {

    public UserInvitationAdapter(Context context, List<UserInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.st_item_user_share, null);
            holder.headImageView = convertView.findViewById(R.id.iv_user_share_head_item);
            holder.nameTextView = convertView.findViewById(R.id.tv_user_share_me_name_item);
            holder.coinTextView = convertView.findViewById(R.id.tv_user_share_king_num);
            holder.timeTextView = convertView.findViewById(R.id.tv_user_share_me_name_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        UserInfo userInfo = getList().get(position);
        // The context and the default circle head drawable are passed along with the head image so
        // the helper draws it as a circle.
        HHSoftImageUtils.loadCircleImage(getContext(), R.drawable.default_head_circle, userInfo.getHeadImg(), holder.headImageView);
        holder.nameTextView.setText(userInfo.getNickName());
        // The coin column shows the invited user's change amount as given, with no sign or unit
        // added.
        holder.coinTextView.setText(userInfo.getChangeAmount());
        // The registration time is substituted into the user_collection_room_time_format resource
        // by String.format, so the row shows whatever text surrounds the placeholder in that
        // resource.
        holder.timeTextView.setText(String.format(getContext().getString(R.string.user_collection_room_time_format), userInfo.getRegistTime()));
        return convertView;
    }

    private class ViewHolder {
        ImageView headImageView;
        TextView nameTextView, timeTextView, coinTextView;
    }
}
