/*
 * Shows the purchase durations for a shop item in a RecyclerView. Each option shows its duration
 * and price and is highlighted when its ShoppingMallInfo is checked. Duration "-1" is shown as the
 * fixed permanent label. Any other value is shown followed by a day unit drawn small and bold. A
 * tap on an option sends its position to the listener, which must update the checked flags and
 * refresh the list so the highlight moves.
 */
package com.zenroto.shitoudianjing.adapter.user;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.imp.IAdapterViewClickListener;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.model.viewmodel.ShoppingMallInfo;

import java.util.List;

/**
 * 商城选择
 */
public class ShoppingBuyAdapter extends RecyclerView.Adapter<ShoppingBuyAdapter.ViewHolder> {
    private List<ShoppingMallInfo> list;
    private Context context;
    /**
     * Must be non-null: the option click lambda calls it without a check.
     */
    private IAdapterViewClickListener clickListener;

    public ShoppingBuyAdapter(Context context, List<ShoppingMallInfo> list, IAdapterViewClickListener clickListener) {
        this.list = list;
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so the item root's XML layout_ attributes are not applied.
        View view = View.inflate(context, R.layout.item_shopping_recharge, null);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        ShoppingMallInfo shoppingMallInfo = list.get(position);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // The sentinel "-1" is compared as a string and replaced with the permanent label, with no
        // unit and no spans.
        if ("-1".equals(shoppingMallInfo.getEffectiveTime())) {
            spannableStringBuilder.append("永久");
        } else {
            spannableStringBuilder.append(shoppingMallInfo.getEffectiveTime());
            // Span bounds cover just the unit; e.g. "30" gives start 2 and end 3.
            int start = spannableStringBuilder.length();
            spannableStringBuilder.append("天");
            int end = spannableStringBuilder.length();
            // AbsoluteSizeSpan takes pixels here, so 10sp is converted first.
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(HHSoftDensityUtils.sp2px(context, 10)),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD),
                    start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        holder.dayTextView.setText(spannableStringBuilder);
        holder.moneyTextView.setText(shoppingMallInfo.getPrice());
        // The checked flag sets the background and both text colours together; the else branch
        // restores the gray style on recycled holders.
        if (shoppingMallInfo.isChecked()) {
            holder.checkedLinearLayout.setBackground(context.getDrawable(R.drawable.st_shape_bg_pink_tra_6));
            holder.moneyTextView.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.dayTextView.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.checkedLinearLayout.setBackground(context.getDrawable(R.drawable.st_shape_gray_6));
            holder.moneyTextView.setTextColor(ContextCompat.getColor(context, R.color.modify_text_gray_low));
            holder.dayTextView.setTextColor(ContextCompat.getColor(context, R.color.modify_text_gray_low));
        }

        // Reports the position bound in this call and the background layout as the clicked view.
        holder.checkedLinearLayout.setOnClickListener(view -> clickListener.adapterClickListener(position, holder.checkedLinearLayout));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView moneyTextView, dayTextView;
        LinearLayout checkedLinearLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            moneyTextView = itemView.findViewById(R.id.tv_buy_money);
            dayTextView = itemView.findViewById(R.id.tv_buy_day);
            checkedLinearLayout = itemView.findViewById(R.id.ll_buy_bg);
        }
    }
}
