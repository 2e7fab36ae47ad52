/*
 * RecyclerView adapter for recommended skills: each card shows a rounded skill cover, the skill
 * type name, the nickname and the voice duration. Holders look up their four views once at
 * creation. onBindViewHolder fills them and wires the cover image and duration text to the click
 * listener with the bound position. The list is held as given, so changes to it show only after
 * the usual RecyclerView notify calls.
 */
package com.zenroto.shitoudianjing.adapter.index;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.imp.IAdapterViewClickListener;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.model.UserSkillInfo;

import java.util.List;

/**
 * 首页推荐适配器
 */
public class IndexSkillRecommendAdapter extends RecyclerView.Adapter<IndexSkillRecommendAdapter.ViewHolder> {

    private Context context;
    private List<UserSkillInfo> userSkillInfoList;
    private IAdapterViewClickListener clickListener;

    public IndexSkillRecommendAdapter(Context context,
                                      List<UserSkillInfo> userSkillInfoList,
                                      IAdapterViewClickListener clickListener) {
        this.context = context;
        this.userSkillInfoList = userSkillInfoList;
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(IndexSkillRecommendAdapter.ViewHolder holder, final int position) {
        UserSkillInfo info = userSkillInfoList.get(position);

        HHSoftImageUtils.loadRoundImage(context, R.drawable.default_img_round_13_7,
                info.getSkillCoverImg(), holder.imageView);
        holder.typeTextView.setText(info.getSkillTypeName());
        holder.nameTextView.setText(info.getNickName());
        holder.audioTextView.setText(info.getVoiceDuration() + " ");
        // The duration text and the cover report taps through the same callback, and the receiver
        // tells them apart by the view. A null listener means taps do nothing. The position
        // captured is the one at bind time.
        holder.audioTextView.setOnClickListener(v -> {
            if (null != clickListener) {
                clickListener.adapterClickListener(position, v);
            }
        });
        holder.imageView.setOnClickListener(v -> {
            if (null != clickListener) {
                clickListener.adapterClickListener(position, v);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the RecyclerView shows no items rather than failing.
        return null == userSkillInfoList ? 0 : userSkillInfoList.size();
    }


    @Override
    public IndexSkillRecommendAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = View.inflate(context, R.layout.st_item_recomment_list, null);
        return new IndexSkillRecommendAdapter.ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView nameTextView, typeTextView, audioTextView;

        public ViewHolder(View view) {
            super(view);
            this.imageView = view.findViewById(R.id.iv_index_skill);
            this.typeTextView = view.findViewById(R.id.tv_index_skill_type);
            this.nameTextView = view.findViewById(R.id.tv_index_skill_name);
            this.audioTextView = view.findViewById(R.id.tv_index_skill_audio);
        }
    }
}
