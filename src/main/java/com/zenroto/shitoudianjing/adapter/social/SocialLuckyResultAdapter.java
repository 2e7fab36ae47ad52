/*
 * Shows the results of a lottery draw as rows with a round award image, the award name and a count
 * line formatted from the get_gift_num string resource. Each row is built from the
 * LotteryDrawRecord at its position and reuses a ViewHolder kept in the tag.
 */
package com.zenroto.shitoudianjing.adapter.social;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftLogUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.model.LotteryDrawRecord;

import java.util.List;

public class SocialLuckyResultAdapter extends HHSoftBaseAdapter<LotteryDrawRecord> {
    public SocialLuckyResultAdapter(Context context, List<LotteryDrawRecord> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            holder=new ViewHolder();
            convertView=View.inflate(getContext(), R.layout.item_lucky_result_list,null);
            holder.giftPicImageView=getViewByID(convertView,R.id.iv_lucky_result_list_pic);
            holder.giftNameTextView=getViewByID(convertView,R.id.tv_lucky_result_list_name);
            holder.giftNumTextView=getViewByID(convertView,R.id.tv_lucky_result_list_num);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }
        LotteryDrawRecord record = getList().get(position);
        HHSoftImageUtils.loadCircleImage(getContext(), R.drawable.default_img_circle_1_1, record.getDrawImg(), holder.giftPicImageView);
        holder.giftNameTextView.setText(record.getAwardName());
        // The get_gift_num resource is the format pattern and getGiftCount fills its placeholder,
        // so the placeholder type in that resource has to match the count value.
        holder.giftNumTextView.setText(String.format(getContext().getString(R.string.get_gift_num),record.getGiftCount()));
        // Logs the list size and the bound position under the tag "zhe" on every getView call, so
        // scrolling writes two log lines for each row shown.
        HHSoftLogUtils.i("zhe","list长度"+getList().size());
        HHSoftLogUtils.i("zhe","当前i是"+position);
        return convertView;
    }
    private class ViewHolder{
        private ImageView giftPicImageView;
        private TextView giftNameTextView;
        private TextView giftNumTextView;
    }
}
