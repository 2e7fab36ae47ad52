/*
 * Binds RechargeInfo items to rows inflated from st_activity_recharge, showing each item's
 * currency number and formatted price. The changeType string fixed at construction picks the row
 * artwork: "2" selects diamond styling that varies by row position, and any other value selects
 * the king styling for every row. Views are found once per inflated row and kept in a ViewHolder
 * tag, so recycled rows only rebind data.
 */
package com.zenroto.shitoudianjing.adapter.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.model.RechargeInfo;

import java.util.List;

/**
 * 充值列表
 */

public class ShoppingRechargeAdapter extends HHSoftBaseAdapter<RechargeInfo> {
    /**
     * Set at construction and not changed here; it is compared with "2" with the literal as the
     * receiver, so a null value falls to the king styling instead of throwing.
     */
    private String changeType;

    public ShoppingRechargeAdapter(Context context, List<RechargeInfo> list, String changeType) {
        super(context, list);
        this.changeType = changeType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.st_activity_recharge, null);
            holder.numTextView = (TextView) convertView.findViewById(R.id.tv_recharge_num);
            holder.priceTextView = (TextView) convertView.findViewById(R.id.tv_recharge_name);
            holder.bgImageView = (ImageView) convertView.findViewById(R.id.iv_recharge_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RechargeInfo info = getList().get(position);
        holder.numTextView.setText(info.getCurrencyNumber());
        holder.priceTextView.setText(String.format(getContext().getString(R.string.recharge_price), info.getCurrencyPrice()));
        // Both branches set the background and the image, so a recycled row never keeps artwork
        // from the other mode. Example in diamond mode: position 0 gets shopping_one_diamond,
        // positions 1 and 2 get shopping_two_diamond, and position 3 onward gets
        // shopping_three_diamond.
        if ("2".equals(changeType)) {
            holder.numTextView.setBackgroundResource(R.drawable.st_shape_diamond_checked);
            if (position == 0) {
                holder.bgImageView.setImageDrawable(getContext().getDrawable(R.drawable.shopping_one_diamond));
            } else if (1 == position || 2 == position) {
                holder.bgImageView.setImageDrawable(getContext().getDrawable(R.drawable.shopping_two_diamond));
            } else {
                holder.bgImageView.setImageDrawable(getContext().getDrawable(R.drawable.shopping_three_diamond));
            }
        } else {
            holder.numTextView.setBackgroundResource(R.drawable.st_shape_king_checked);
            holder.bgImageView.setImageDrawable(getContext().getDrawable(R.drawable.st_user_shopping_king_big));
        }
        return convertView;
    }

    private class ViewHolder {
        TextView numTextView;
        TextView priceTextView;
        ImageView bgImageView;
    }
}
