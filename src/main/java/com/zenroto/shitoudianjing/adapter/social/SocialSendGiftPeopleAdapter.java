/*
 * Fills a list of gift quantity options from the send-gift number window's GiftNumInfo items; each
 * row shows a number and its value text. Rows reuse cached views through the holder stored in the
 * view tag.
 */
package com.zenroto.shitoudianjing.adapter.social;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.window.StShowSendGiftGiftNumWindow;

import java.util.List;

public class SocialSendGiftPeopleAdapter extends HHSoftBaseAdapter<StShowSendGiftGiftNumWindow.GiftNumInfo> {
    public SocialSendGiftPeopleAdapter(Context context, List<StShowSendGiftGiftNumWindow.GiftNumInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.st_item_send_gift_people, null);
            viewHolder.numTextView =convertView.findViewById(R.id.tv_send_gift_people_num);
            viewHolder.moralTextView=convertView.findViewById(R.id.tv_send_gift_people_moral);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        StShowSendGiftGiftNumWindow.GiftNumInfo model=   getList().get(position);
       viewHolder.numTextView.setText(model.getNum());
       viewHolder.moralTextView.setText(model.getValue());
       // The last row hides its value text while all others show it, e.g. with five options only
       // position 4 hides it. Resetting to visible keeps recycled rows from staying hidden.
       if (position==getList().size()-1){
           viewHolder.moralTextView.setVisibility(View.GONE);
       }else {
           viewHolder.moralTextView.setVisibility(View.VISIBLE);
       }
        return convertView;
    }

    private class ViewHolder {
        TextView numTextView;
        TextView moralTextView;
    }
}
