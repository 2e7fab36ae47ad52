/*
 * Shows a list of a user's videos, each with a cover, title, play count and audit-state label.
 * onBindViewHolder sizes each cell from the screen width, fills it from the UserVideoInfo at that
 * position, and sends taps on the cell and on its delete icon to one shared listener. The delete
 * icon is shown only when the adapter is built with isSelf set.
 */
package com.zenroto.shitoudianjing.adapter.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.zenvirix.imp.IAdapterViewClickListener;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.model.UserVideoInfo;

import java.util.List;

public class UserVideoAdapter extends RecyclerView.Adapter<UserVideoAdapter.ViewHolder> {
    private Context context;
    private List<UserVideoInfo> list;
    private IAdapterViewClickListener clickListener;
    /**
     * When true, every cell shows its delete icon; when false, every cell hides it.
     */
    private boolean isSelf;

    public UserVideoAdapter(Context context, List<UserVideoInfo> list, boolean isSelf, IAdapterViewClickListener clickListener) {
        this.context = context;
        this.list = list;
        this.clickListener = clickListener;
        this.isSelf = isSelf;
    }

    @NonNull
    @Override
    public UserVideoAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating with a null parent drops any layout params on the item root, so sizes are set
        // in onBindViewHolder instead.
        View view = View.inflate(context, R.layout.st_item_user_video, null);
        return new UserVideoAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The cell takes half the screen width less 16dp. At 1080px wide and 3x density: (1080 -
        // 48) / 2 = 516px.
        int ivWidth = (HHSoftScreenUtils.screenWidth(context) - HHSoftDensityUtils.dip2px(context, 16)) / 2;
        // The square cover is half the screen less 30dp, which is narrower than the cell. At
        // 1080px and 3x: (1080 - 90) / 2 = 495px per side.
        int frameLayoutW = (HHSoftScreenUtils.screenWidth(context) - HHSoftDensityUtils.dip2px(context, 30)) / 2;
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ivWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(frameLayoutW, frameLayoutW);
        // The 7dp top and right margins place the cover inside the wider cell, leaving room for
        // the delete icon.
        lp.topMargin = HHSoftDensityUtils.dip2px(context, 7);
        lp.rightMargin = HHSoftDensityUtils.dip2px(context, 7);
        holder.frameLayout.setLayoutParams(linearLayoutParams);
        holder.imageView.setLayoutParams(lp);
        UserVideoInfo videoInfo = list.get(position);
        HHSoftImageUtils.loadRoundImage(context, R.drawable.default_img_round_1_1, videoInfo.getVideoCoverImg(), holder.imageView);
        holder.playNumTextView.setText(videoInfo.getBroadcastNum());
        holder.introduceTextView.setText(videoInfo.getVideoTitle());
        // State "1" shows the in-review label and "3" shows the not-passed label. Every other
        // value hides the label. Each branch sets visibility because holders are reused.
        if ("1".equals(videoInfo.getAuditState())) {
            holder.stateTextView.setVisibility(View.VISIBLE);
            holder.stateTextView.setText(context.getString(R.string.apply_doing));
        } else if ("3".equals(videoInfo.getAuditState())) {
            holder.stateTextView.setVisibility(View.VISIBLE);
            holder.stateTextView.setText(context.getString(R.string.apply_nopass));
        } else {
            holder.stateTextView.setVisibility(View.GONE);
        }
        // Visibility is set on every bind, so a recycled holder never keeps a stale delete icon.
        holder.closeImageView.setVisibility(isSelf?View.VISIBLE:View.GONE);
        // The cell and the delete icon both report the same position. The listener tells them
        // apart by the View it receives.
        holder.frameLayout.setOnClickListener(v -> {
            if (clickListener != null) clickListener.adapterClickListener(position, v);
        });
        holder.closeImageView.setOnClickListener(v -> {
            if (clickListener != null) clickListener.adapterClickListener(position, v);
        });
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; an empty list shows no cells.
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        FrameLayout frameLayout;
        ImageView imageView;
        ImageView closeImageView;
        TextView introduceTextView;
        TextView playNumTextView;
        TextView stateTextView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            frameLayout = itemView.findViewById(R.id.fl_user_video);
            imageView = itemView.findViewById(R.id.iv_user_video);
            closeImageView = itemView.findViewById(R.id.iv_user_video_delete);
            introduceTextView = itemView.findViewById(R.id.tv_user_video_introduce);
            playNumTextView = itemView.findViewById(R.id.tv_user_video_play_num);
            stateTextView = itemView.findViewById(R.id.tv_user_video_state);
        }
    }
}
