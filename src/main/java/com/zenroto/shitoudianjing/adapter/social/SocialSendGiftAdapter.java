/*
 * Binds gift entries into RecyclerView cells that show a circular icon, a name and, depending on
 * the type flag, a price. Cell taps are reported to the listener passed in. The adapter holds the
 * caller's list directly, and each GiftInfo's checked flag decides the highlighted style. A change
 * to a flag therefore appears only after the affected cells are rebound.
 */
package com.zenroto.shitoudianjing.adapter.social;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.imp.IAdapterViewClickListener;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.model.GiftInfo;

import java.util.List;

public class SocialSendGiftAdapter extends RecyclerView.Adapter<SocialSendGiftAdapter.ViewHolder> {
    private Context context;
    private List<GiftInfo> list;
    private IAdapterViewClickListener clickListener;

    public SocialSendGiftAdapter(Context context, List<GiftInfo> list, IAdapterViewClickListener clickListener,String type) {
        this.context = context;
        this.list = list;
        this.type=type;
        this.clickListener = clickListener;
    }
    /**
     * Set once from the constructor. Only "1" fills the price text from the gift value; for any
     * other type, the price view is never given text by this adapter.
     */
    private String type;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.st_item_send_item_gift_list, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder( ViewHolder holder,  int position) {
        GiftInfo model = list.get(position);
        HHSoftImageUtils.loadCircleImage(context, R.drawable.default_head_circle, model.getGiftIcon(), holder.imageView);
        if ("1".equals(type))
        {
            holder.priceTextView.setText(model.getGiftValue());
        }
        // The 5dp gap between the price view's compound drawable and its text is converted to
        // pixels for the current screen density.
        holder.priceTextView.setCompoundDrawablePadding(HHSoftDensityUtils.dip2px(context,5));
        holder.nameTextView.setText(model.getGiftName());
        // A checked gift gets the checked background drawable and the highlight color on both
        // texts. Unchecked cells reset to a transparent background and white text, so recycled
        // cells lose an earlier highlight.
        if (model.isChecked())
        {
            holder.linearLayout.setBackground(context.getDrawable(R.drawable.shape_bg_room_price_checked));
            holder.nameTextView.setTextColor(context.getResources().getColor(R.color.group_member_item_country));
            holder.priceTextView.setTextColor(context.getResources().getColor(R.color.group_member_item_country));
        }else
        {
            holder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            holder.nameTextView.setTextColor(context.getResources().getColor(R.color.white));
            holder.priceTextView.setTextColor(context.getResources().getColor(R.color.white));
        }
        // clickListener is called without a null check, so it must be supplied. The lambda reports
        // the position bound here together with the item layout rather than the clicked view.
        holder.linearLayout.setOnClickListener(v -> clickListener.adapterClickListener(position, holder.linearLayout));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView nameTextView;
        TextView priceTextView;
        LinearLayout linearLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_send_gift_item_img);
            nameTextView = itemView.findViewById(R.id.tv_send_gift_item_name);
            priceTextView = itemView.findViewById(R.id.tv_send_gift_item_price);
            linearLayout = itemView.findViewById(R.id.ll_gift_item);
        }
    }
}
