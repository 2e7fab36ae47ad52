/*
 * Backs a list of UserSkillInfo items with rows inflated from st_item_skill_comment. On first
 * inflation getView looks up the head image, name, time, rating bar and content views and stores
 * them in a ViewHolder tag. A recycled convertView gets its holder back from that tag instead of
 * repeating the lookups.
 */
package com.zenroto.shitoudianjing.adapter.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.customview.ratingbar.BaseRatingBar;
import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.model.UserSkillInfo;

import java.util.List;

/**
 * "我的评论列表adapter"
 */

public class UserCommentAdapter extends HHSoftBaseAdapter<UserSkillInfo> {

    public UserCommentAdapter(Context context, List<UserSkillInfo> list) {
        super(context, list);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        if (null==convertView){
            holder=new ViewHolder();
            convertView=View.inflate(getContext(),R.layout.st_item_skill_comment,null);
            holder.headImageView=(ImageView)getViewByID(convertView,R.id.skill_commnet_head);
            holder.nameTextView=(TextView)getViewByID(convertView,R.id.skill_commnet_name);
            holder.addTimeTextView=(TextView)getViewByID(convertView,R.id.skill_commnet_time);
            holder.baseRatingBar=(BaseRatingBar)getViewByID(convertView,R.id.br_skill_comment_start);
            holder.contentTextView=(TextView)getViewByID(convertView,R.id.skill_commnet_content);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        return convertView;
    }
/**
 * A non-private inner class; each instance holds the five child views of one comment row so that
 * repeated binds of a recycled row reuse the lookups made at inflation.
 */
class ViewHolder{
        ImageView headImageView;//用户的头像
        TextView nameTextView;//用户的名字
        TextView addTimeTextView;//添加时间
        BaseRatingBar baseRatingBar;//评价的星星
        TextView contentTextView;//评论的内容
}
}
