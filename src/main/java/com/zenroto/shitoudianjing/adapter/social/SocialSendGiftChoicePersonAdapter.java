/*
 * Lists room members for choosing gift recipients and marks each member with the seat they hold.
 * The channel data is fetched once from ChatRoomManager at construction, and each bind asks it for
 * the member's seat index. Seats 0 and 1 get the room_holder_zero tag, and every other index gets
 * a seat number. Each member's checked flag controls the selection frame. Taps report the list
 * position and the tapped view to the listener.
 */
package com.zenroto.shitoudianjing.adapter.social;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.imp.IAdapterViewClickListener;
import com.zenroto.shitoudianjing.R;

import io.agora.chatroom.manager.ChatRoomManager;
import io.agora.chatroom.model.ChannelData;
import io.agora.chatroom.model.Member;

import java.util.List;

public class SocialSendGiftChoicePersonAdapter extends RecyclerView.Adapter<SocialSendGiftChoicePersonAdapter.ViewHolder> {
    private Context context;
    private java.util.List<Member> list;
    private IAdapterViewClickListener clickListener;
    /**
     * Reference kept from construction; each bind looks up the member's seat index in it.
     */
    private ChannelData mChannelData;

    public SocialSendGiftChoicePersonAdapter(Context context, List<Member> list, IAdapterViewClickListener clickListener) {
        this.context = context;
        this.list = list;
        this.clickListener = clickListener;
        mChannelData = ChatRoomManager.instance( context).getChannelData();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.st_item_send_item_list, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder( ViewHolder holder,  int position) {
        // The listener is attached before styling and is skipped when null. It reports the index
        // in the member list, not the seat index.
        holder.allFrameLayout.setOnClickListener(v -> {
            if (null!=clickListener)
            {
                clickListener.adapterClickListener(position,v);
            }
        });
        holder.allFrameLayout.setVisibility(View.VISIBLE);
        holder.numTextView.setVisibility(View.VISIBLE);
        Member user=list.get(position);
        int index=mChannelData.indexOfSeatArray(user.getUserId());
        Log.i("yys","index==="+index);
        // Both of the first two seats share one look: a white tag with room_holder_zero text, and
        // the frame shown only when the member is checked.
        if (index==0 || index==1){      //前两个座位
            holder.numTextView.setVisibility(View.VISIBLE);
            holder.numForOtherTextView.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            holder.numTextView.setBackgroundResource(R.drawable.shape_white_6);
            holder.numTextView.setText(R.string.room_holder_zero);
            if (list.get(position).isChecked()){
                holder.frameImageView.setVisibility(View.VISIBLE);
            }else {
                holder.frameImageView.setVisibility(View.GONE);
            }
        }else {         //其他座位显示序号
            // Any other index is displayed one lower, so index 2 shows "1" and index 5 shows "4".
            // Here the checked flag swaps the number's background as well as toggling the frame.
            holder.numTextView.setVisibility(View.GONE);
            holder.numForOtherTextView.setVisibility(View.VISIBLE);
            holder.numForOtherTextView.setText(String.valueOf(index -1));
            if (list.get(position).isChecked()){
                holder.numForOtherTextView.setBackground(context.getDrawable(R.drawable.social_gift_check));
                holder.frameImageView.setVisibility(View.VISIBLE);
            }else {
                holder.numForOtherTextView.setBackground(context.getDrawable(R.drawable.social_gift_un_check));
                holder.frameImageView.setVisibility(View.GONE);
            }
        }
        // The avatar loads after the visibility choices, with the default circular head as
        // placeholder.
        HHSoftImageUtils.loadCircleImage(context, R.drawable.default_head_circle, user.getHeadImg(), holder.imageView);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView frameImageView;
        ImageView imageView;
        TextView numTextView;
        TextView numForOtherTextView;
        FrameLayout bgFrameLayout;
        FrameLayout allFrameLayout;

        public ViewHolder( View itemView) {
            super(itemView);
            frameImageView=itemView.findViewById(R.id.iv_social_gift_checked);
            imageView=itemView.findViewById(R.id.iv_social_gift_head);
            numTextView=itemView.findViewById(R.id.tv_social_gift_num);
            bgFrameLayout=itemView.findViewById(R.id.fr_social_gift_bg);
            allFrameLayout=itemView.findViewById(R.id.fl_social_head_all);
            numForOtherTextView=itemView.findViewById(R.id.tv_social_gift_num_for_other);
        }
    }
}
