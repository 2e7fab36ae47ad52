/*
 * Shows the member plans as full-width cards, each with a background image, a plan name and a gold
 * amount, plus an overlay image on checked plans. getView reuses rows through a tag-stored
 * ViewHolder and resizes the card frame from the screen width on every call. It then shows or
 * hides the overlay from the item's isCheck flag and loads the item's background image into the
 * card.
 */
package com.zenroto.shitoudianjing.adapter.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.model.UserMemberInfo;

import java.util.List;

public class UserOpenMemberAdapter extends HHSoftBaseAdapter<UserMemberInfo> {

    public UserOpenMemberAdapter(Context context, List<UserMemberInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.st_item_member_open, null);
            holder.frameLayout = getViewByID(convertView, R.id.fl_open_member);
            holder.imageView = getViewByID(convertView, R.id.iv_open_member);
            holder.nameTextView = getViewByID(convertView, R.id.tv_yue_momber);
            holder.goldTextView = getViewByID(convertView, R.id.tv_yue_gold_num);
            holder.backgroundImageView = getViewByID(convertView, R.id.tv_open_member_background);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The card width is the screen width minus 20dp converted to pixels, and its height is two
        // fifths of that using integer division. For example, on a 1080-pixel screen at density 3,
        // 20dp is 60px, so the card is 1020 by 408.
        int dip = HHSoftScreenUtils.screenWidth(getContext()) - HHSoftDensityUtils.dip2px(getContext(), 20);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dip,dip*2/5);
        // Fresh params are applied on every bind, so every recycled row gets the same size
        // whatever its previous item was.
        holder.frameLayout.setLayoutParams(layoutParams);

        UserMemberInfo userMemberInfo = getList().get(position);
        // Both branches set visibility, so a recycled row drops the overlay left from the item it
        // showed before.
        if (userMemberInfo.isCheck()) {
            holder.backgroundImageView.setVisibility(View.VISIBLE);
        } else {
            holder.backgroundImageView.setVisibility(View.GONE);
        }
        // The st_month_member drawable is passed to the round-image helper along with the item's
        // background image.
        HHSoftImageUtils.loadRoundImage(getContext(), R.drawable.st_month_member, userMemberInfo.getBackGroundImg(), holder.imageView);
        holder.nameTextView.setText(userMemberInfo.getEffectiveName());
        holder.goldTextView.setText(userMemberInfo.getGoldNum());
        return convertView;
    }

    private class ViewHolder {
        ImageView imageView,backgroundImageView;
        FrameLayout frameLayout;
        TextView nameTextView, goldTextView;
    }
}
