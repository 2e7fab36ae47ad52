/*
 * Shows gifts, each with a round icon, a name and a value, and highlights any gift whose isChecked
 * flag is set with a checked background and text color. The mark string given at construction
 * decides how the value line reads: "1" shows the value alone, "2" appends the owned count as a
 * smaller colored suffix, and any other mark shows the value and repaints the selection styling
 * with dark text. The adapter only reads isChecked and never changes it.
 */
package com.zenroto.shitoudianjing.adapter.social;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.model.GiftInfo;

import java.util.List;

public class SocialIndexTypeListAdapter extends HHSoftBaseAdapter<GiftInfo> {

    /**
     * Display mode fixed at construction; it is compared as a string, so null falls into the
     * default branch.
     */
    private String mark;

    public SocialIndexTypeListAdapter(Context context, List<GiftInfo> list, String mark) {
        super(context, list);
        this.mark = mark;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SocialIndexTypeListAdapter.ViewHolder holder = null;
        if (convertView == null) {

            holder = new SocialIndexTypeListAdapter.ViewHolder();
            convertView = View.inflate(getContext(), R.layout.st_item_send_item_gift_list, null);
            holder.iconImageView = getViewByID(convertView, R.id.iv_send_gift_item_img);
            holder.nameTextView = getViewByID(convertView, R.id.tv_send_gift_item_name);
            holder.diamondTextView = getViewByID(convertView, R.id.tv_send_gift_item_price);
            holder.bgLinerLayout = getViewByID(convertView, R.id.ll_gift_item);
            convertView.setTag(holder);
        } else {

            holder = (SocialIndexTypeListAdapter.ViewHolder) convertView.getTag();
        }

        GiftInfo info = getList().get(position);
        // Gap between the value text and its compound drawable: 5dp converted to pixels for the
        // screen density.
        holder.diamondTextView.setCompoundDrawablePadding(HHSoftDensityUtils.dip2px(getContext(), 5.0f));
        holder.nameTextView.setText(info.getGiftName());
        // This styling stays for marks "1" and "2": white text on a transparent background when
        // unchecked. Each branch sets every property, so a recycled row does not keep the previous
        // gift's look.
        if (info.isChecked()) {
            //选中设置背景
            holder.bgLinerLayout.setBackground(getContext().getDrawable(R.drawable.shape_bg_room_price_checked));
            holder.nameTextView.setTextColor(getContext().getResources().getColor(R.color.group_member_item_country));
            holder.diamondTextView.setTextColor(getContext().getResources().getColor(R.color.group_member_item_country));
        } else {
            holder.bgLinerLayout.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
            holder.nameTextView.setTextColor(getContext().getResources().getColor(R.color.white));
            holder.diamondTextView.setTextColor(getContext().getResources().getColor(R.color.white));
        }

        HHSoftImageUtils.loadCircleImage(getContext(), R.drawable.default_img_circle_1_1, info.getGiftIcon(), holder.iconImageView);
        holder.nameTextView.setText(info.getGiftName());

        if ("1".equals(mark)) {
            //直接显示
            holder.diamondTextView.setText(info.getGiftValue());
        } else if ("2".equals(mark)) {
            //显示所有数量
            SpannableStringBuilder builder = new SpannableStringBuilder();
            //添加价格
            builder.append(info.getGiftValue());
            // dian marks where the value ends, so the spans below cover only the "  xN" suffix;
            // value "99" with 3 owned gives "99  x3", with spans from 2 to 6.
            int dian = builder.length();
            //添加背包数量
            builder.append("  x").append(info.getHaveNumber());
            //添加颜色
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FD649A")), dian, builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            //添加大小
            builder.setSpan(new AbsoluteSizeSpan(HHSoftDensityUtils.sp2px(getContext(), 10)), dian, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.diamondTextView.setText(builder);
        } else {
            // Other marks repaint the styling set above: a checked gift looks the same, but an
            // unchecked one gets black names and gray values instead of white.
            holder.diamondTextView.setText(info.getGiftValue());
            if (info.isChecked()) {
                //选中设置背景
                holder.bgLinerLayout.setBackground(getContext().getDrawable(R.drawable.shape_bg_room_price_checked));
                holder.nameTextView.setTextColor(getContext().getResources().getColor(R.color.group_member_item_country));
                holder.diamondTextView.setTextColor(getContext().getResources().getColor(R.color.group_member_item_country));
            } else {
                holder.bgLinerLayout.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
                holder.nameTextView.setTextColor(getContext().getResources().getColor(R.color.black));
                holder.diamondTextView.setTextColor(getContext().getResources().getColor(R.color.text_gray));
            }
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView iconImageView;
        TextView nameTextView;
        TextView diamondTextView;
        LinearLayout bgLinerLayout;

    }

}
