/*
 * Shows a list of lottery draw records, one row per record, with its add time and the award name
 * placed into the social_win_price_result_format string. Rows are reused through the convertView
 * and tag-holder pattern of the HHSoftBaseAdapter list, so inflation and view lookups only happen
 * for new rows.
 */
package com.zenroto.shitoudianjing.adapter.social;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.model.LotteryDrawRecord;

import java.util.List;

/**
 * 我中奖的结果
 */
public class SocialWinPriceResultAdapter extends HHSoftBaseAdapter<LotteryDrawRecord> {

    public SocialWinPriceResultAdapter(Context context, List<LotteryDrawRecord> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // A null convertView means a fresh row: inflate it and cache the two TextViews in a holder
        // stored as the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(getContext(), R.layout.st_activity_user_win_a_price, null);
            holder.resultTextView = (TextView) view.findViewById(R.id.user_win_result);
            holder.timeTextView = (TextView) view.findViewById(R.id.user_result_time);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        LotteryDrawRecord lotteryDrawRecord = getList().get(position);
        holder.timeTextView.setText(lotteryDrawRecord.getAddTime());
        // The award name fills the format's single placeholder.
        holder.resultTextView.setText(String.format(getContext().getString(R.string.social_win_price_result_format)
                , lotteryDrawRecord.getAwardName()));

        return view;
    }

    private class ViewHolder {
        TextView resultTextView, timeTextView;
    }
}
