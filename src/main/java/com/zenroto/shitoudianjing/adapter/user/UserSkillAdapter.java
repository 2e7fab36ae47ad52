/*
 * Feeds a RecyclerView with skill cards showing a cover image, voice duration, skill type, price
 * and an audit-state badge. Card size is computed from the screen width on every bind so two cards
 * fit per row. The pUserId passed in is compared with the logged-in user's ID to decide whether
 * each card's more button shows. Taps on the card text area, the more button and the duration all
 * go to one listener with the position, and the listener must tell them apart by the view it
 * receives.
 */
package com.zenroto.shitoudianjing.adapter.user;

import android.annotation.SuppressLint;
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
import com.zenroto.shitoudianjing.model.UserSkillInfo;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import java.util.List;

public class UserSkillAdapter extends RecyclerView.Adapter<UserSkillAdapter.ViewHolder> {

    private Context context;
    private List<UserSkillInfo> list;
    private String pUserId;
    /**
     * Invoked without a null check, so it must be non-null before any card is tapped.
     */
    private IAdapterViewClickListener clickListener;

    public UserSkillAdapter(Context context, String pUserId, List<UserSkillInfo> list, IAdapterViewClickListener clickListener) {
        this.context = context;
        this.list = list;
        this.clickListener = clickListener;
        this.pUserId = pUserId;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The item is inflated without a parent, so the root's layout_ attributes from the XML are
        // not applied.
        View view = View.inflate(context, R.layout.st_item_user_skill, null);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        //两列布局，封面宽高比 7:5
        int width = (HHSoftScreenUtils.screenWidth(context) - HHSoftDensityUtils.dip2px(context, 30)) / 2;
        // This uses integer math. On a 1080px screen at density 3, 30dp is 90px, so width is (1080
        // - 90) / 2 = 495 and height is 495 * 5 / 7 = 353, with the fraction dropped.
        int height = width * 5 / 7;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        // The text block gets the same width as the cover so the two line up; its height follows
        // its content.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        holder.frameLayout.setLayoutParams(params);
        holder.linearLayout.setLayoutParams(textParams);

        UserSkillInfo info = list.get(position);
        HHSoftImageUtils.loadRoundImage(context, R.drawable.default_img_round_13_7, info.getSkillCoverImg(), holder.imageView);
        holder.timeTextView.setText(info.getUserVoiceDuration());
        holder.typeTextView.setText(info.getSkillTypeName());
        holder.priceTextView.setText(info.getNeedGoldNum() + context.getString(R.string.gold_second));
        // Audit state "1" shows the in-review label and "3" the not-passed label. Any other value
        // hides the badge, which also clears it on a reused holder.
        if ("1".equals(info.getAuditState())) {
            holder.stateTextView.setVisibility(View.VISIBLE);
            holder.stateTextView.setText(context.getString(R.string.apply_doing));
        } else if ("3".equals(info.getAuditState())) {
            holder.stateTextView.setVisibility(View.VISIBLE);
            holder.stateTextView.setText(context.getString(R.string.apply_nopass));
        } else {
            holder.stateTextView.setVisibility(View.GONE);
        }


        // The more button appears only when the logged-in user's ID equals the pUserId given to
        // the constructor.
        if (UserInfoUtils.getUserID(context).equals(pUserId)) {
            holder.moreTextView.setVisibility(View.VISIBLE);
        } else {
            holder.moreTextView.setVisibility(View.GONE);
        }
        holder.linearLayout.setOnClickListener(view -> {
            clickListener.adapterClickListener(position, view);
        });
        holder.moreTextView.setOnClickListener(view -> {
            clickListener.adapterClickListener(position, view);
        });
        holder.timeTextView.setOnClickListener(view -> {
            clickListener.adapterClickListener(position, view);
        });
    }

    @Override
    public int getItemCount() {
        // The list is held by reference, so its current size is read on each call.
        return list.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout linearLayout;
        FrameLayout frameLayout;
        ImageView imageView;
        TextView timeTextView, typeTextView, priceTextView, stateTextView, moreTextView;


        public ViewHolder(View view) {
            super(view);
            linearLayout = view.findViewById(R.id.ll_user_skill);
            frameLayout = view.findViewById(R.id.fl_user_skill);
            imageView = view.findViewById(R.id.iv_user_skill_img);
            timeTextView = view.findViewById(R.id.tv_user_skill_audio_time);
            typeTextView = view.findViewById(R.id.tv_user_skill_audio_type);
            priceTextView = view.findViewById(R.id.tv_user_skill_audio_price);
            stateTextView = view.findViewById(R.id.tv_skill_apply_state);
            moreTextView = view.findViewById(R.id.tv_user_skill_more);
        }
    }
}
