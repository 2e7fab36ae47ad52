/*
 * Binds GiftInfo items to rows inflated from st_item_send_item_gift_list, showing a rounded gift
 * icon, the gift name and its value. The icon, name and price views are looked up once per
 * inflated row and stored in a ViewHolder tag, so a recycled convertView skips the lookups and
 * only receives new data.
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
import com.zenroto.shitoudianjing.model.GiftInfo;

import java.util.List;

/**
 * 用户技能详情礼物类型的adapter
 */

public class SkillDetailsGiftTypeAdapter extends HHSoftBaseAdapter<GiftInfo> {
    public SkillDetailsGiftTypeAdapter(Context context, List<GiftInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.st_item_send_item_gift_list, null);
            holder.imageView = (ImageView) getViewByID(convertView, R.id.iv_send_gift_item_img);
            holder.textView = (TextView) getViewByID(convertView, R.id.tv_send_gift_item_name);
            holder.priceTextView = (TextView) getViewByID(convertView, R.id.tv_send_gift_item_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GiftInfo giftInfo = getList().get(position);
        // Runs on every bind, so a recycled row's old icon is replaced by this item's icon, with
        // default_img_circle_1_1 passed as the default image resource.
        HHSoftImageUtils.loadRoundImage(getContext(), R.drawable.default_img_circle_1_1, giftInfo.getGiftIcon(), holder.imageView);
        holder.textView.setText(giftInfo.getGiftName());
        holder.priceTextView.setText(giftInfo.getGiftValue());
        return convertView;
    }

    private class ViewHolder {
        TextView textView;
        TextView priceTextView;
        ImageView imageView;
    }
}
