/*
 * Feeds a marquee view with one text line per lottery draw record: the congratulations string
 * followed by the record's draw description. Within that line, two spots are colored lucky_reward.
 * One is the first match of the single-draw phrase, or of the plain draw phrase when the first is
 * absent. The other is the first match of the award name.
 */
package com.zenroto.shitoudianjing.adapter.social;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.xj.marqueeview.base.CommonAdapter;
import com.xj.marqueeview.base.ViewHolder;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.model.LotteryDrawRecord;

import java.util.List;

/**
 * 描述：自定义adapter
 */

public class SocialLuckypanLotteryDrawRecordAdapter extends CommonAdapter<LotteryDrawRecord> {
    /**
     * Kept to resolve strings and colors in convert.
     */
    private Context context;

    public SocialLuckypanLotteryDrawRecordAdapter(Context context, List<LotteryDrawRecord> datas) {
        super(context, R.layout.item_simple_text, datas);
        this.context = context;
    }

    @Override
    protected void convert(ViewHolder holder, LotteryDrawRecord item, int position) {
        TextView tv_content = holder.getView(R.id.tv);

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder
                .append(context.getString(R.string.congratulations));
        stringBuilder
                .append(item.getDrawDesc());

        // Positions are searched in the joined text, so they count from the start of the
        // congratulations prefix.
        int singleLuckDraw = stringBuilder.toString().indexOf(context.getString(R.string.single_luck_draw));
        int gift = stringBuilder.toString().indexOf(item.getAwardName());
        if(singleLuckDraw==-1){
            singleLuckDraw=stringBuilder.toString().indexOf(context.getString(R.string.luck_draw));
        }


        // Only two characters from the found phrase are colored, whatever the length of the phrase
        // resource.
        stringBuilder
                .setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.lucky_reward)),
                        singleLuckDraw,
                        singleLuckDraw + 2,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );

        // The award span covers the whole award name, starting at its first occurrence in the
        // line.
        stringBuilder
                .setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.lucky_reward)),
                        gift,
                        gift + item.getAwardName().toString().length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
        tv_content.setText(stringBuilder);
    }
}
