/*
 * Lists sent red-packet records, one row per record, with the nickname, room name, send time and
 * received amount. The amount is built as styled text: the number is drawn at 14sp, while the
 * fixed suffix after it keeps the size set in the layout. Rows are recycled through a holder kept
 * in the view's tag.
 */
package com.zenroto.shitoudianjing.adapter.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.model.RedPackageSendInfo;

import java.util.List;

public class UserRedEnvelopesAdapter extends HHSoftBaseAdapter<RedPackageSendInfo> {

    public UserRedEnvelopesAdapter(Context context, List<RedPackageSendInfo> list) {
        super(context, list);
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.st_activity_user_red_envelopes, null);
            viewHolder.nameTextView = convertView.findViewById(R.id.tv_item_red_name);
            viewHolder.numTextView = convertView.findViewById(R.id.tv_item_red_num);
            viewHolder.typeTextView = convertView.findViewById(R.id.tv_item_red_type);
            viewHolder.timeTextView = convertView.findViewById(R.id.tv_item_red_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        RedPackageSendInfo redPackageSendInfo = getList().get(position);
        viewHolder.nameTextView.setText(redPackageSendInfo.getNickName());
        viewHolder.typeTextView.setText(redPackageSendInfo.getRoomName());
        viewHolder.timeTextView.setText(redPackageSendInfo.getSendTime());
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(redPackageSendInfo.getReceiveNum());
        // start marks where the number ends. For a received amount of "250" it is 3, so the span
        // covers indices 0 to 3 and the appended suffix stays unstyled.
        int start = builder.length();
        builder.append("钻石");
        // sp2px converts 14sp to pixels because the one-argument AbsoluteSizeSpan constructor
        // takes a pixel size. EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge out of
        // the span.
        builder.setSpan(new AbsoluteSizeSpan(HHSoftDensityUtils.sp2px(getContext(), 14)), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder.numTextView.setText(builder);

        return convertView;
    }

    private class ViewHolder {
        TextView nameTextView, typeTextView, numTextView, timeTextView;

    }

}
