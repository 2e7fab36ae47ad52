/*
 * Binds GoldChangeRecord entries to bill rows inflated from st_item_bill_consume. The mark string
 * given at construction selects between two label tables: "1" maps change types to coin labels and
 * puts top_coin beside the balance, while any other mark maps them to diamond labels and uses
 * top_diamond. Every row also shows a signed amount, the description, the add time and the
 * formatted balance. The views are cached in a ViewHolder tag so recycled rows only rebind.
 */
package com.zenroto.shitoudianjing.adapter.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.model.GoldChangeRecord;

import java.util.List;

public class UserBillConsumeListAdapter extends HHSoftBaseAdapter<GoldChangeRecord> {

    /**
     * Fixed for the adapter's lifetime, so one adapter shows one currency; it is the receiver of
     * equals, so a null mark throws NullPointerException on the first bound row.
     */
    private String mark;

    public UserBillConsumeListAdapter(Context context, List<GoldChangeRecord> list, String mark) {
        super(context, list);
        this.mark = mark;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.st_item_bill_consume, null);
            holder.consumeTypeTextView = (TextView) getViewByID(convertView, R.id.tv_bill_consume_type);
            holder.consumeMoneyTextView = (TextView) getViewByID(convertView, R.id.tv_bill_consume_money);
            holder.consumeDescTextView = (TextView) getViewByID(convertView, R.id.tv_bill_consume_desc);
            holder.consumeDateTextView = (TextView) getViewByID(convertView, R.id.tv_bill_consume_date);
            holder.consumeBlanceTextView = (TextView) getViewByID(convertView, R.id.tv_bill_consume_blance);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GoldChangeRecord goldInfo = getList().get(position);
        //1普通金币2钻石
        if (mark.equals("1")) { //金币
            // Codes "1" through "13" each have a label, and anything else, such as "14", shows the
            // other string. Because every branch sets the text, a recycled row never keeps a stale
            // label.
            if (goldInfo.getChangeType().equals("1")) {
                holder.consumeTypeTextView.setText(R.string.gold_change_type_1);
            } else if (goldInfo.getChangeType().equals("2")) {
                holder.consumeTypeTextView.setText(R.string.voice_call_income);
            } else if (goldInfo.getChangeType().equals("3")) {
                holder.consumeTypeTextView.setText(R.string.tel_pay);
            } else if (goldInfo.getChangeType().equals("4")) {
                holder.consumeTypeTextView.setText(R.string.luck_draw);
            }else if (goldInfo.getChangeType().equals("5")) {
                holder.consumeTypeTextView.setText(R.string.open_treasure_chest);
            }else if (goldInfo.getChangeType().equals("6")) {
                holder.consumeTypeTextView.setText(R.string.registration_gift);
            }else if (goldInfo.getChangeType().equals("7")) {
                holder.consumeTypeTextView.setText(R.string.open_treasure_chest);
            }else if (goldInfo.getChangeType().equals("8")) {
                holder.consumeTypeTextView.setText(R.string.open_vip);
            }else if (goldInfo.getChangeType().equals("9")) {
                holder.consumeTypeTextView.setText(R.string.gold_change_type_9);
            }else if (goldInfo.getChangeType().equals("10")) {
                holder.consumeTypeTextView.setText(R.string.withdraw);
            }else if (goldInfo.getChangeType().equals("11")) {
                holder.consumeTypeTextView.setText(R.string.withdraw_service);
            }else if (goldInfo.getChangeType().equals("12")) {
                holder.consumeTypeTextView.setText(R.string.gold_change_type_12);
            }else if (goldInfo.getChangeType().equals("13")) {
                holder.consumeTypeTextView.setText(R.string.order_receive);
            }else {
                holder.consumeTypeTextView.setText(R.string.other);
            }
            // The coin icon goes in the right-hand slot of the left, top, right, bottom arguments,
            // so it sits after the balance text, spaced 6 dp converted to pixels for the current
            // screen density.
            holder.consumeBlanceTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.top_coin, 0);
            holder.consumeBlanceTextView.setCompoundDrawablePadding(HHSoftDensityUtils.dip2px(getContext(), 6));
        } else {  //钻石
            // The diamond table is separate from the coin table, so the same code maps to a
            // different label: for example "2" shows room_gift_release here but voice_call_income
            // for coins. Codes run up to "17" before falling back to other.
            if (goldInfo.getChangeType().equals("1")) {
                holder.consumeTypeTextView.setText(R.string.diamond_change_type_1);
            } else if (goldInfo.getChangeType().equals("2")) {
                holder.consumeTypeTextView.setText(R.string.room_gift_release);
            } else if (goldInfo.getChangeType().equals("3")) {
                holder.consumeTypeTextView.setText(R.string.get_gift);
            } else if (goldInfo.getChangeType().equals("4")) {
                holder.consumeTypeTextView.setText(R.string.buy_gift);
            } else if (goldInfo.getChangeType().equals("5")) {
                holder.consumeTypeTextView.setText(R.string.room_release_red_envelopes);
            }else if (goldInfo.getChangeType().equals("6")) {
                holder.consumeTypeTextView.setText(R.string.rob_red_envelopes);
            }else if (goldInfo.getChangeType().equals("7")) {
                holder.consumeTypeTextView.setText(R.string.open_treasure_chest);
            }else if (goldInfo.getChangeType().equals("8")) {
                holder.consumeTypeTextView.setText(R.string.order_receive);
            }else if (goldInfo.getChangeType().equals("9")) {
                holder.consumeTypeTextView.setText(R.string.withdraw);
            }else if (goldInfo.getChangeType().equals("10")) {
                holder.consumeTypeTextView.setText(R.string.withdraw_service);
            }else if (goldInfo.getChangeType().equals("11")) {
                holder.consumeTypeTextView.setText(R.string.diamond_change_type_11);
            }else if (goldInfo.getChangeType().equals("12")) {
                holder.consumeTypeTextView.setText(R.string.luck_draw);
            }else if (goldInfo.getChangeType().equals("13")) {
                holder.consumeTypeTextView.setText(R.string.diamond_change_type_13);
            }else if (goldInfo.getChangeType().equals("14")) {
                holder.consumeTypeTextView.setText(R.string.system_dia_reward);
            }else if (goldInfo.getChangeType().equals("15")) {
                holder.consumeTypeTextView.setText(R.string.system_dia_del);
            }else if (goldInfo.getChangeType().equals("16")) {
                holder.consumeTypeTextView.setText(R.string.diamond_change_type_16);
            }else if (goldInfo.getChangeType().equals("17")) {
                holder.consumeTypeTextView.setText(R.string.diamond_change_type_17);
            }else {
                holder.consumeTypeTextView.setText(R.string.other);
            }

            // Set in this branch as well as the coin branch, so a row recycled from the other
            // currency never keeps the wrong icon.
            holder.consumeBlanceTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.top_diamond, 0);
            holder.consumeBlanceTextView.setCompoundDrawablePadding(HHSoftDensityUtils.dip2px(getContext(), 6));
        }
        // An isIncome of "0" shows the amount as given, while any other value prefixes a plus
        // sign, so an income of 50 reads "+50". Concatenating with a string turns the amount into
        // text whatever its type, so setText receives a CharSequence.
        if (goldInfo.getIsIncome().equals("0")) {
            holder.consumeMoneyTextView.setText("" + goldInfo.getChangeAmount());
        } else {
            holder.consumeMoneyTextView.setText("+" + goldInfo.getChangeAmount());
        }
        holder.consumeDescTextView.setText(goldInfo.getChangeDesc());
        holder.consumeDateTextView.setText(goldInfo.getAddTime());

        // The current_blance resource provides the format pattern and the record's balance fills
        // its placeholder, so the shown balance comes from each record rather than from a shared
        // account value.
        holder.consumeBlanceTextView.setText(String.format(getContext().getString(R.string.current_blance), goldInfo.getUserBalance()));

        return convertView;
    }

    /**
     * A private inner class holding the five text views of one row; it is stored as the row's tag
     * so later binds reuse the lookups.
     */
    private class ViewHolder {
        TextView consumeTypeTextView;
        TextView consumeMoneyTextView;
        TextView consumeDescTextView;
        TextView consumeDateTextView;
        TextView consumeBlanceTextView;

    }
}
