/*
 * Renders shop goods as two-per-row cards with image, name, price, expiry time and an action
 * button. The type string chosen at construction selects the mode. With "1", the action button and
 * time are hidden and an expired marker is shown. With "2", the expiry time is shown, the button
 * reads "using" or "use" by the goods' isDefault flag, and the whole card is clickable. With any
 * other type, the button reads "buy" and only the button is clickable. Clicks report the row
 * position through the supplied IAdapterViewClickListener.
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
import com.zenvirix.imp.IAdapterViewClickListener;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.model.viewmodel.GoodsInfo;

import java.util.List;

/**
 * 商城
 */
public class ShoppingAdapter extends HHSoftBaseAdapter<GoodsInfo> {
    /**
     * Called with the row position and the clicked view; a null listener makes clicks do nothing.
     */
    private IAdapterViewClickListener clickListener;
    /**
     * Display mode: "1", "2", or anything else, null included, for the buy mode.
     */
    private String type;

    public ShoppingAdapter(Context context, List<GoodsInfo> list, IAdapterViewClickListener clickListener, String type) {
        super(context, list);
        this.clickListener = clickListener;
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(getContext(), R.layout.st_user_item_package_list, null);
            holder.frameImageView = getViewByID(view, R.id.iv_shopping_head_frame);
            holder.titleTextView = getViewByID(view, R.id.tv_shopping_title);
            holder.diamondTextView = getViewByID(view, R.id.tv_shopping_need_num);
            holder.buyTextView = getViewByID(view, R.id.tv_shopping_to_buy);
            holder.timeTextView = getViewByID(view, R.id.tv_shopping_over_time);
            holder.clickLinerLayout = getViewByID(view, R.id.ll_clicked);
            holder.overTimeImageView = getViewByID(view, R.id.iv_have_over_time);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        // Card width in pixels: e.g. a 1080px screen at density 3 gives (1080 - 135) / 2 = 472px
        // after integer division.
        int px = (HHSoftScreenUtils.screenWidth(getContext())
                - HHSoftDensityUtils.dip2px(getContext(), 45)) / 2;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(px, ViewGroup.LayoutParams.WRAP_CONTENT);

        holder.clickLinerLayout.setLayoutParams(layoutParams);
        GoodsInfo goodsInfo = getList().get(position);

        // st_head_frame_boy is the default image for the loader.
        HHSoftImageUtils.loadImage(getContext(), R.drawable.st_head_frame_boy,
                goodsInfo.getGoodsImg(), holder.frameImageView);
        holder.titleTextView.setText(goodsInfo.getGoodsName());
        holder.diamondTextView.setText(goodsInfo.getGoodsPrice());
        // Expiry text is filled in for every mode, but only mode "2" makes it visible.
        holder.timeTextView.setText(String.format(getContext().getString(R.string.end_time_format), goodsInfo.getExpireTime()));
        if ("1".equals(type)) {
            holder.buyTextView.setVisibility(View.GONE);
            holder.timeTextView.setVisibility(View.GONE);
            holder.overTimeImageView.setVisibility(View.VISIBLE);
        } else if ("2".equals(type)) {
            holder.timeTextView.setVisibility(View.VISIBLE);
            holder.overTimeImageView.setVisibility(View.GONE);
            // 判断现在使用的是不是这个
            if ("1".equals(goodsInfo.getIsDefault())) {
                holder.buyTextView.setText(R.string.user_package_using);
            } else {
                holder.buyTextView.setVisibility(View.VISIBLE);
                holder.buyTextView.setText(R.string.user_package_use);
            }
            // 点击使用，在穿戴
            ToBuyClickListener listener = new ToBuyClickListener(position);
            holder.clickLinerLayout.setOnClickListener(listener);
        } else {
            holder.timeTextView.setVisibility(View.GONE);
            holder.buyTextView.setVisibility(View.VISIBLE);
            holder.overTimeImageView.setVisibility(View.GONE);

            holder.buyTextView.setText(R.string.shopping_buy);
            // Here only the buy text is clickable, so a tap elsewhere on the card reports nothing.
            ToBuyClickListener listener = new ToBuyClickListener(position);
            holder.buyTextView.setOnClickListener(listener);
        }

        return view;
    }

    /**
     * Carries the position bound at getView time so the listener can report which goods were
     * tapped.
     */
    private class ToBuyClickListener implements View.OnClickListener {
        private int position;

        public ToBuyClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                clickListener.adapterClickListener(position, view);
            }
        }
    }

    private class ViewHolder {
        ImageView frameImageView;
        TextView titleTextView;
        TextView diamondTextView, buyTextView;
        TextView timeTextView;
        LinearLayout clickLinerLayout;
        ImageView overTimeImageView;
    }
}
