/*
 * Fills a ListView row for each account withdrawal record: a payout channel icon, the account, the
 * time, the amount, and a colored processing state. getView inflates a row only when no recycled
 * view is given and caches its child views in a ViewHolder stored as the row's tag. Later calls
 * reuse those views and overwrite every field.
 */
package com.zenroto.shitoudianjing.adapter.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.model.WithdrawalsInfo;

import java.util.List;

/**
 * @description 个人中心 账户流水
 */
public class UserWithdrawRecordListAdapter extends HHSoftBaseAdapter<WithdrawalsInfo> {

    public UserWithdrawRecordListAdapter(Context context, List<WithdrawalsInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        final ViewHolder holder;
        // A null convertView means there is no row to recycle. Its child views are looked up once
        // here and kept in the tag, so recycled rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(getContext(), R.layout.st_item_withdraw_record_list, null);
            holder.accountImageView = getViewByID(view, R.id.iv_withdraw_record_account);
            holder.descTextView = getViewByID(view, R.id.tv_withdraw_record_desc);
            holder.dateTextView = getViewByID(view, R.id.tv_withdraw_record_date);
            holder.moneyTextView = getViewByID(view, R.id.tv_withdraw_record_money);
            holder.stateTextView = getViewByID(view, R.id.tv_withdraw_record_state);
            holder.reasonTextView = getViewByID(view, R.id.tv_withdraw_record_no_pass_reason);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        final WithdrawalsInfo info = getList().get(position);
        // getType() must be non-null because equals is called on it. "1" and "2" get their own
        // icons; any other value falls back to the bank card icon.
        if (info.getType().equals("1")) {
        holder.accountImageView.setImageResource(R.drawable.pay_ali);
        } else if (info.getType().equals("2")) {
            holder.accountImageView.setImageResource(R.drawable.wechart);
        } else {
            holder.accountImageView.setImageResource(R.drawable.check_account_back_card);
        }
        holder.descTextView.setText(info.getWithdrawalsAccount());
        holder.dateTextView.setText(info.getAddTime());
        holder.moneyTextView.setText(info.getWithdrawalsAmount());
        // getDealState() must be non-null. "0" shows the orange in-progress text and "1" shows
        // gray. Each branch sets the reason row's visibility because a recycled row may still show
        // a reason from an earlier record.
        if (info.getDealState().equals("0")) {
            holder.stateTextView.setText(R.string.dealing);
            holder.stateTextView.setTextColor(ContextCompat.getColor(getContext(),R.color.color_orange));
            holder.reasonTextView.setVisibility(View.GONE);
        } else if(info.getDealState().equals("1")) {
            holder.stateTextView.setText(R.string.user_do_task_have_finished);
            holder.stateTextView.setTextColor(ContextCompat.getColor(getContext(),R.color.text_gray));
            holder.reasonTextView.setVisibility(View.GONE);
        }else{
            // Any state other than "0" or "1" uses the red color. It is the only case that shows
            // the reason row, filled from getPaymentFailreason().
            holder.stateTextView.setText(R.string.new_friend_ignore);
            holder.stateTextView.setTextColor(ContextCompat.getColor(getContext(),R.color.comment_num_red));
            holder.reasonTextView.setVisibility(View.VISIBLE);
            holder.reasonTextView.setText(info.getPaymentFailreason());
        }
        return view;

    }

    /**
     * 优化listview,viewholder
     *
     */
    private class ViewHolder {
        ImageView accountImageView;
        TextView descTextView;
        TextView dateTextView;
        TextView moneyTextView;
        TextView stateTextView;
        TextView reasonTextView;
    }

}
