/*
 * Shows user comments in a RecyclerView, one row per UserSkillInfo with a round avatar, nickname,
 * star rating, time and comment text. The constructor keeps the caller's context and list.
 * onCreateViewHolder inflates a row, and the ViewHolder looks up its child views once.
 * onBindViewHolder then only copies the values of the item at the given position into those cached
 * views. getItemCount treats a null list as empty, so no bind happens until a list is supplied.
 */
package com.zenroto.shitoudianjing.adapter.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvirix.customview.ratingbar.BaseRatingBar;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.util.TurnsUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.model.UserSkillInfo;

import java.util.List;

public class UserCommentRecycViewAdapter extends RecyclerView.Adapter<UserCommentRecycViewAdapter.ViewHolder> {
    /**
     * Assigned directly from the constructor argument, so later changes to the caller's list
     * appear once the adapter is notified.
     */
    private List<UserSkillInfo> list;
    private Context context;

    public UserCommentRecycViewAdapter(Context context, List<UserSkillInfo> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * 创建一个ViewHolder并关联一个布局
     */
    @Override
    public UserCommentRecycViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewHolder) {

        View view = View.inflate(context, R.layout.st_item_skill_comment, null);
        return new ViewHolder(view);
    }

    /**
     * 对RecyclerView子项数据进行赋值(这里是列表项)
     */
    @Override
    public void onBindViewHolder(UserCommentRecycViewAdapter.ViewHolder holder, int position) {
        // The default circle head drawable is handed to the image helper together with the item's
        // head image, which is drawn as a circle into the cached avatar view.
        HHSoftImageUtils.loadCircleImage(context, R.drawable.default_head_circle, list.get(position).getHeadImg(), holder.headImageView);
        holder.nameTextView.setText(list.get(position).getNickName());
        // The score is turned into a float by TurnsUtils.getFloat, with 5 as the second argument,
        // before it sets the rating bar.
        holder.baseRatingBar.setRating(TurnsUtils.getFloat(list.get(position).getScore(), 5));
        holder.addTimeTextView.setText(list.get(position).getAddTime());
        holder.contentTextView.setText(list.get(position).getCommentContent());
    }

    /**
     * 返回RecyclerView的项数
     */
    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of a NullPointerException.
        return list == null ? 0 : list.size();
    }


    /**
     * 定义存储项内容的类（相当于ListView的ViewHolder）
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView headImageView;
        TextView nameTextView;
        TextView addTimeTextView;
        TextView contentTextView;
        BaseRatingBar baseRatingBar;

        public ViewHolder(View view) {
            super(view);
            // These lookups run once per created holder; every later bind reuses the stored
            // references.
            headImageView = (ImageView) view.findViewById(R.id.skill_commnet_head);
            nameTextView = (TextView) view.findViewById(R.id.skill_commnet_name);
            addTimeTextView = (TextView) view.findViewById(R.id.skill_commnet_time);
            baseRatingBar = (BaseRatingBar) view.findViewById(R.id.br_skill_comment_start);
            contentTextView = (TextView) view.findViewById(R.id.skill_commnet_content);
        }
    }
}
