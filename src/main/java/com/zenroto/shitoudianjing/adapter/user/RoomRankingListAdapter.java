/*
 * Renders ranked users as list rows with a rank number, round head image, nickname, optional grade
 * name and a score value. The first row is labelled rank 4 and also shows a top background. Which
 * score is shown depends on isRoom and the type string fixed at construction. Tapping a head image
 * reports the row position to the supplied IAdapterViewClickListener.
 */
package com.zenroto.shitoudianjing.adapter.user;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.imp.IAdapterViewClickListener;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.model.UserInfo;
import com.zenroto.shitoudianjing.utils.CommonUtils;

import java.util.List;

/**
 * 房间排行榜
 */
public class RoomRankingListAdapter extends HHSoftBaseAdapter<UserInfo> {

    /**
     * When true, rows show contribution value and type is ignored.
     */
    private boolean isRoom = false;
    /**
     * Checked only when isRoom is false: "0" selects charm value, and any other value, null
     * included, selects consume value.
     */
    private String type;
    private IAdapterViewClickListener clickListener;

    public RoomRankingListAdapter(Context context, List<UserInfo> list, boolean isRoom, String type, IAdapterViewClickListener clickListener) {
        super(context, list);
        this.isRoom = isRoom;
        this.type = type;
        this.clickListener = clickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(getContext(), R.layout.item_ranking_list, null);
            holder.rootLayout = (LinearLayout) view.findViewById(R.id.ll_ranking_list_root);
            holder.listTextView = getViewByID(view, R.id.tv_ranking_list_list);
            holder.headImgImageView = getViewByID(view, R.id.iv_ranking_list_user_heading);
            holder.nameTextView = getViewByID(view, R.id.tv_ranking_list_user_name);
            holder.gradenameTextView = getViewByID(view, R.id.tv_ranking_list_user_gradename);
            holder.valueTextView = getViewByID(view, R.id.tv_ranking_list_user_value);
            holder.bgTopTextView = getViewByID(view, R.id.tv_ranking_list_bg_top);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        UserInfo userInfo = getList().get(position);
        // TextUtils.isEmpty treats null and "" alike, so a user with no ID gets a hidden row. The
        // row keeps its position, so later rows' rank numbers still count it.
        if (TextUtils.isEmpty(userInfo.getUserID())) {
            holder.rootLayout.setVisibility(View.GONE);
        } else {
            holder.rootLayout.setVisibility(View.VISIBLE);
        }
        // Only the first row shows the top background; other rows hide it again after recycling.
        if (position == 0) {
            holder.bgTopTextView.setVisibility(View.VISIBLE);
        } else {
            holder.bgTopTextView.setVisibility(View.GONE);
        }

        // Rank label is position + 4 as a string, so position 0 shows 4 and position 5 shows 9.
        holder.listTextView.setText(String.format(getContext().getString(R.string.ranking_number), (position + 4) + ""));

        HHSoftImageUtils.loadCircleImage(getContext(), R.drawable.default_head_circle, userInfo.getHeadImg(), holder.headImgImageView);
        holder.nameTextView.setText(userInfo.getNickName());
        // The grade label is hidden when empty and shown again for the next user that has one.
        if (TextUtils.isEmpty(userInfo.getGradeName())) {
            holder.gradenameTextView.setVisibility(View.GONE);
        } else {
            holder.gradenameTextView.setVisibility(View.VISIBLE);
            holder.gradenameTextView.setText(userInfo.getGradeName());
        }

        // 房间时显示贡献值
        if (isRoom) {
            // All three values go through CommonUtils.changeIntValueToKW before display.
            holder.valueTextView.setText(CommonUtils.changeIntValueToKW(userInfo.getContributionValue()));
        } else {
            // type 为 "0" 显示魅力值，否则显示消费值
            if ("0".equals(type)) {
                holder.valueTextView.setText(CommonUtils.changeIntValueToKW(userInfo.getCharmValue()));
            } else {
                holder.valueTextView.setText(CommonUtils.changeIntValueToKW(userInfo.getConsumeValue()));
            }
        }

        // A new listener is made on each bind so it carries this row's current position, not the
        // position of the row that last used the view.
        holder.headImgImageView.setOnClickListener(new onSingleClick(position));
        return view;
    }

    /**
     * Holds the position captured when the row was bound and forwards clicks with it.
     */
    private class onSingleClick implements View.OnClickListener {
        private int position;

        public onSingleClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                clickListener.adapterClickListener(position, view);
            }
        }
    }

    private class ViewHolder {
        LinearLayout rootLayout;
        TextView bgTopTextView, listTextView;
        ImageView headImgImageView;
        TextView nameTextView;
        TextView gradenameTextView;
        TextView valueTextView;
    }
}
