/*
 * Builds one gift-recipient cell per seat in the room's channel data rather than per member. The
 * row count is the seat array length, or zero when there is no channel data. Each bind takes the
 * seat at that position. A cell shows only when the seat is taken, its user is online and that
 * user's member entry has a non-empty head image; otherwise the cell collapses. Seat 0 gets the
 * room_holder_zero tag and the check frame, and every other seat shows its position as a number.
 * The list passed to the constructor is stored, but binding reads only channel data.
 */
package com.zenroto.shitoudianjing.adapter.social;

import android.content.Context;
import android.text.TextUtils;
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
import io.agora.chatroom.model.Seat;

import java.util.List;

public class SocialSendGiftChoicePersonAdapterNew extends RecyclerView.Adapter<SocialSendGiftChoicePersonAdapterNew.ViewHolder> {
    private Context context;
    private java.util.List<Member> list;
    private IAdapterViewClickListener clickListener;
    private ChannelData mChannelData;
    public SocialSendGiftChoicePersonAdapterNew(Context context, List<Member> list, IAdapterViewClickListener clickListener) {
        this.context = context;
        this.list = list;
        this.clickListener = clickListener;
        // Fetched once here; getItemCount and every bind read seats and members through this
        // reference.
        mChannelData = ChatRoomManager.instance( context).getChannelData();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.st_item_send_item_list, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder( ViewHolder holder,  int position) {
        // The position is used directly as the seat index, and getItemCount keeps it within the
        // array's bounds.
        Seat seat = mChannelData.getSeatArray()[position];
        // The click is wired even for cells that end up hidden, and it reports the seat position.
        holder.allFrameLayout.setOnClickListener(v -> {
            if (null!=clickListener)
            {
                clickListener.adapterClickListener(position,v);
            }
        });
        if (seat != null) {
            String userID = seat.getUserId();
            if (mChannelData.isUserOnline(userID)) {
                // A missing member entry or an empty head image hides the cell, just like an empty
                // or offline seat does.
                if (mChannelData.getMember(userID)==null || TextUtils.isEmpty(mChannelData.getMember(userID).getHeadImg())){
                    holder.allFrameLayout.setVisibility(View.GONE);
                    holder.numTextView.setVisibility(View.GONE);
                }else {
                    holder.allFrameLayout.setVisibility(View.VISIBLE);
                    holder.numTextView.setVisibility(View.VISIBLE);
                    // Takes the checked flag from the seated user's member entry.
                    Member model=mChannelData.getMember(userID);
                    HHSoftImageUtils.loadCircleImage( context, R.drawable.default_head_circle, mChannelData.getMember(userID).getHeadImg(), holder.imageView);
                    // Seat 0 alone gets the host tag, and its checked state shows the frame image.
                    if (position==0){
                        holder.numTextView.setVisibility(View.VISIBLE);
                        holder.numForOtherTextView.setVisibility(View.GONE);
                        holder.imageView.setVisibility(View.VISIBLE);
                        if (model.isChecked()){
                            holder.frameImageView.setVisibility(View.VISIBLE);
                        }else {
                            holder.frameImageView.setVisibility(View.GONE);
                        }
                        holder.numTextView.setBackgroundResource(R.drawable.shape_white_6);
                        holder.numTextView.setText(R.string.room_holder_zero);
                    }else {
                        // Other seats show their own position as the number, e.g. seat 3 shows
                        // "3". They signal checked state only through the number's background, and
                        // the frame stays hidden.
                        holder.numTextView.setVisibility(View.GONE);
                        holder.numForOtherTextView.setVisibility(View.VISIBLE);
                        holder.numForOtherTextView.setText(String.valueOf( position));
                        holder.frameImageView.setVisibility(View.GONE);
                        if (model.isChecked()){
                            holder.numForOtherTextView.setBackgroundResource(R.drawable.social_gift_check);
                        }else {
                            holder.numForOtherTextView.setBackgroundResource(R.drawable.social_gift_un_check);
                        }
                    }
                }
            }else {
                holder.allFrameLayout.setVisibility(View.GONE);
                holder.numTextView.setVisibility(View.GONE);
                holder.numForOtherTextView.setVisibility(View.GONE);
            }
        }else {
            holder.allFrameLayout.setVisibility(View.GONE);
            holder.numTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Null channel data yields an empty list, so onBindViewHolder is never reached without it.
        return mChannelData==null?0: mChannelData.getSeatArray().length;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView frameImageView;
        ImageView imageView;
        TextView numTextView;
        TextView numForOtherTextView;
        FrameLayout bgFrameLayout;
        FrameLayout allFrameLayout;

        public ViewHolder(View itemView) {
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
