/*
 * Lists income records, each row showing a type icon, a description, the date and the amount with
 * a plus sign. getView reuses rows through a tag-stored ViewHolder and fills them from the
 * GoldChangeRecord at the position. The icon depends only on the mark fixed at construction, so
 * every row in one list shows the same icon. The description is chosen per record from that
 * record's changeType.
 */
package com.zenroto.shitoudianjing.adapter.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.model.GoldChangeRecord;

import java.util.List;

/**
 * 订单收入
 */
public class UserOrderReceiveAdapter extends HHSoftBaseAdapter<GoldChangeRecord> {
    /**
     * Compared with equals on every bind, so it must be non-null; "1" selects recharge_type_coin
     * and any other value selects recharge_type_diamoin.
     */
    private String mark;

    public UserOrderReceiveAdapter(Context context, List<GoldChangeRecord> list, String mark) {
        super(context, list);
        this.mark = mark;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.st_item_order_receive, null);
            holder.typeImageView = getViewByID(convertView, R.id.iv_bill_receive_type);
            holder.descTextView = getViewByID(convertView, R.id.tv_bill_receive_desc);
            holder.dateTextView = getViewByID(convertView, R.id.tv_bill_receive_date);
            holder.moneyTextView = getViewByID(convertView, R.id.tv_bill_receive_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GoldChangeRecord goldChangeRecord = getList().get(position);
        if (mark.equals("1")) {
            // Both branches set an image, so a recycled row always shows the icon for this
            // adapter's mark.
            holder.typeImageView.setImageResource(R.drawable.recharge_type_coin);
        } else {
            holder.typeImageView.setImageResource(R.drawable.recharge_type_diamoin);
        }

        // changeType "13", "3" and "6" map to the order_receive, gift_receive and
        // red_envelopes_receive labels, and any other value, such as "9", shows the other label;
        // changeType must be non-null because equals is called on it.
        if (goldChangeRecord.getChangeType().equals("13")) {
            holder.descTextView.setText(R.string.order_receive);
        } else if (goldChangeRecord.getChangeType().equals("3")) {
            holder.descTextView.setText(R.string.gift_receive);
        } else if (goldChangeRecord.getChangeType().equals("6")) {
            holder.descTextView.setText(R.string.red_envelopes_receive);
        } else {
            holder.descTextView.setText(R.string.other);
        }

        holder.dateTextView.setText(goldChangeRecord.getAddTime());
        // The amount is shown as given after a plus sign, so 50 becomes +50; its sign is not
        // checked first.
        holder.moneyTextView.setText("+" + goldChangeRecord.getChangeAmount());
        return convertView;
    }

    private class ViewHolder {
        ImageView typeImageView;
        TextView descTextView, dateTextView, moneyTextView;
    }
}
