/*
 * Lists music tracks by name and a size label, and picks one of two size formats by the numeric
 * value of the size string. Rows reuse a ViewHolder kept in the tag that holds the name and size
 * views.
 */
package com.zenroto.shitoudianjing.adapter.social;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.model.MusicInfo;

import java.math.BigDecimal;
import java.util.List;

public class RoomMusicListAdapter extends HHSoftBaseAdapter<MusicInfo> {

    public RoomMusicListAdapter(Context context, List<MusicInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            holder=new ViewHolder();
            convertView=View.inflate(getContext(), R.layout.item_room_music_list,null);
            holder.nameTextView=getViewByID(convertView,R.id.tv_list_music_name);
            holder.sizeTextView=getViewByID(convertView,R.id.tv_list_music_size);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        MusicInfo info = getList().get(position);
        //名称
        holder.nameTextView.setText(info.getMusicName());
        //大小，按数值比较
        double v1;
        // The size arrives as a string; text that is not a number counts as 0, so it takes the
        // small-size branch, which prints the original string unchanged.
        try {
            v1 = Double.parseDouble(info.getMusicSize());
        } catch (NumberFormatException e) {
            v1 = 0;
        }
        // Values above 1024 are divided by 1024 and rounded half-up to one decimal, so "2560"
        // becomes 2.5 and "1100" becomes 1.1; exactly 1024 stays in the small branch.
        if(v1>1024){
            //大于1024
            double v2=v1/1024;
            BigDecimal decimal = new BigDecimal(v2);
            double bigV = decimal.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            String sizeValue = String.valueOf(bigV);
            holder.sizeTextView.setText(String.format(getContext().getString(R.string.music_size), sizeValue));
        }else{
            //不大于1024
            holder.sizeTextView.setText(String.format(getContext().getString(R.string.music_size_small), info.getMusicSize()));
        }
        return convertView;
    }

    private class ViewHolder{
        TextView nameTextView;
        TextView sizeTextView;
    }
}
