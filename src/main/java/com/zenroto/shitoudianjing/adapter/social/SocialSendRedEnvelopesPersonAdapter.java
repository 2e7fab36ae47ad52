/*
 * Binds chat-room Member entries into RecyclerView rows that show a round head image, a check mark
 * when the member is flagged as checked, and a seat label. The seat label comes from the
 * ChannelData fetched once in the constructor from ChatRoomManager, by looking up each member's
 * user ID in its seat array. A tap on a row's frame is passed, with the bound position, to the
 * IAdapterViewClickListener given to the constructor. The adapter never changes Member.isChecked
 * itself, so the list owner must update that flag and refresh the list for the mark to change.
 */
package com.zenroto.shitoudianjing.adapter.social;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.imp.IAdapterViewClickListener;
import com.zenroto.shitoudianjing.R;

import io.agora.chatroom.manager.ChatRoomManager;
import io.agora.chatroom.model.ChannelData;
import io.agora.chatroom.model.Member;

import java.util.List;

/**
 * 在麦上的人（发红包使用）
 */
public class SocialSendRedEnvelopesPersonAdapter extends RecyclerView.Adapter<SocialSendRedEnvelopesPersonAdapter.ViewHolder> {
    private Context context;
    private List<Member> list;
    private CheckBox onlyCheckBox;
    /**
     * Taken once at construction; this adapter keeps that same ChannelData reference for every
     * later bind.
     */
    private ChannelData mChannelData;

    public SocialSendRedEnvelopesPersonAdapter(Context context, List<Member> list, IAdapterViewClickListener clickListener) {
        this.context = context;
        this.list = list;
        this.clickListener = clickListener;
        mChannelData = ChatRoomManager.instance(context).getChannelData();
    }

    /**
     * May be null; the row click handler checks it before calling.
     */
    private IAdapterViewClickListener clickListener;

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row root's layout_ attributes from XML are not applied
        // and the RecyclerView's layout manager supplies default params.
        View view = View.inflate(context, R.layout.st_item_send_envelopes_person_list, null);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Set again on every bind because holders are recycled; the lambda captures the position
        // this holder was bound to.
        holder.allFrameLayout.setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.adapterClickListener(position, view);
            }
        });
        Member model = list.get(position);
        // Seat slot of this member, looked up by user ID in the room's seat array; it drives the
        // host or numbered label below.
        int index = mChannelData.indexOfSeatArray(model.getUserId());
        // Both branches set visibility so a recycled holder never keeps the previous member's
        // check mark.
        if (model.isChecked()) {
            holder.checkImageView.setVisibility(View.VISIBLE);
        } else {
            holder.checkImageView.setVisibility(View.GONE);
        }
        // Seat slots 0 and 1 both get the host label instead of a number.
        if (index == 0 || index == 1) {
            holder.hostTextView.setVisibility(View.VISIBLE);
            holder.normalTextView.setVisibility(View.GONE);
        } else {
            holder.hostTextView.setVisibility(View.GONE);
            holder.normalTextView.setVisibility(View.VISIBLE);
            // The label is the red_for_wheat string followed by index - 1, so slot 2 is numbered 1
            // and slot 4 is numbered 3.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append(context.getString(R.string.red_for_wheat))
                    .append(String.valueOf(index - 1));

            holder.normalTextView.setText(spannableStringBuilder);
        }
        HHSoftImageUtils.loadCircleImage(context, R.drawable.default_head_circle,
                model.getHeadImg(), holder.imageView);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView, checkImageView;
        TextView hostTextView, normalTextView;
        FrameLayout allFrameLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_send_red_head);
            checkImageView = itemView.findViewById(R.id.iv_send_red_for_check);
            hostTextView = itemView.findViewById(R.id.tv_send_red_for_host);
            normalTextView = itemView.findViewById(R.id.tv_send_red_for_normal);
            allFrameLayout = itemView.findViewById(R.id.fr_send_red_bg);
        }
    }
}
