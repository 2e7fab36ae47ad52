/*
 * Binds RechargeRecordInfo entries to rows inflated from st_item_bill_recharge, showing a type
 * icon, a channel label, the add time and the currency number. Both the option type and the pay
 * type are checked only against "1", so every other value takes the second branch. Views are
 * cached in a ViewHolder tag so recycled rows only rebind.
 */
package com.zenroto.shitoudianjing.adapter.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.model.RechargeRecordInfo;

import java.util.List;

public class UserBillRechargeListAdapter extends HHSoftBaseAdapter<RechargeRecordInfo> {
    public UserBillRechargeListAdapter(Context context, List<RechargeRecordInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.st_item_bill_recharge, null);
            holder.typeImageView = (ImageView) getViewByID(convertView, R.id.iv_bill_recharge_type);
            holder.accountTextView = (TextView) getViewByID(convertView, R.id.tv_bill_recharge_account);
            holder.dateTextView = (TextView) getViewByID(convertView, R.id.tv_bill_recharge_date);
            holder.moneyTextView = (TextView) getViewByID(convertView, R.id.tv_bill_recharge_money);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RechargeRecordInfo recordInfo = getList().get(position);
        //充值类型（1金币2钻石）
        if(recordInfo.getOptionType().equals("1")){  //金币充值
            holder.typeImageView.setImageResource(R.drawable.recharge_type_coin);
        }else {                                     //钻石充值
            // Reached for every option type except "1", so an unexpected value such as "3" still
            // shows this icon rather than leaving the recycled row's old one. A null option type
            // throws NullPointerException in the check above.
            holder.typeImageView.setImageResource(R.drawable.recharge_type_diamoin);
        }
        //充值渠道1支付宝2微信
        if(recordInfo.getPayType().equals("1")){
            holder.accountTextView.setText(R.string.alipay_recharge);
        }else {
            // Likewise, every pay type other than "1" shows wechart_recharge, so both branches
            // keep a recycled row's label current.
            holder.accountTextView.setText(R.string.wechart_recharge);
        }
        holder.dateTextView.setText(recordInfo.getAddTime());
        holder.moneyTextView.setText(recordInfo.getCurrencyNumber());

        return convertView;
    }

    private class ViewHolder {
        ImageView typeImageView;
        TextView accountTextView;
        TextView dateTextView;
        TextView moneyTextView;
    }
}
