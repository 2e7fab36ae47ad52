/*
 * Binds room entries to list rows showing a circular cover image, room name, an optional label,
 * the room number and two counts, online users and total gifts, each formatted by a shared helper.
 * The mark passed at construction fixes, for the adapter's whole life, whether the row container
 * gets a circular shape background or none. Rows are recycled through a holder in the view's tag.
 */
package com.zenroto.shitoudianjing.adapter.index;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.model.RoomInfo;
import com.zenroto.shitoudianjing.utils.CommonUtils;

import java.util.List;

/**
 * 首页列表适配器
 */
public class IndexRoomAdapter extends HHSoftBaseAdapter<RoomInfo> {
    /**
     * Only "1" removes the container background; any other value, including null, applies the
     * shape.
     */
    private String mark;

    public IndexRoomAdapter(Context context, List<RoomInfo> list, String mark) {
        super(context, list);
        this.mark = mark;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(getContext(), R.layout.st_index_room, null);
            holder.imageView = getViewByID(view, R.id.iv_index_room_img);
            holder.nameTextView = getViewByID(view, R.id.tv_index_room_name);
            holder.typeTextView = getViewByID(view, R.id.tv_index_room_type);
            holder.numTextView = getViewByID(view, R.id.tv_index_room_num);
            holder.peopleNumTextView = getViewByID(view, R.id.tv_index_room_people_num);
            holder.hotNumTextView = getViewByID(view, R.id.tv_index_room_hot);
            holder.LinearLayout = getViewByID(view, R.id.ll_user_collection_click);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        RoomInfo info = getList().get(position);
        HHSoftImageUtils.loadCircleImage(getContext(), R.drawable.default_img_circle_1_1,
                info.getRoomCoverImg(), holder.imageView);
        holder.nameTextView.setText(info.getRoomName());
        // An empty or null label hides the tag view. Otherwise the view is made visible again,
        // since a recycled row may have been hidden by an earlier item.
        if (TextUtils.isEmpty(info.getLabelName())) {
            holder.typeTextView.setVisibility(View.GONE);
        } else {
            holder.typeTextView.setVisibility(View.VISIBLE);
            holder.typeTextView.setText(info.getLabelName());
        }
        if ("1".equals(mark)) {

            holder.LinearLayout.setBackground(null);

        } else {

            holder.LinearLayout.setBackground(getContext().getDrawable(R.drawable.st_shape_bg_circle));
        }


        // The room SN is substituted into the format string from resources, so that string needs a
        // matching placeholder for the SN to appear.
        holder.numTextView.setText(String.format(getContext().getString(R.string.room_details_room_sn_format)
                , info.getRoomSN()));
        // Both counts go through changeIntValueToKW rather than being shown raw.
        holder.peopleNumTextView.setText(CommonUtils.changeIntValueToKW(info.getOnlineNum()));
        holder.hotNumTextView.setText(CommonUtils.changeIntValueToKW(info.getTotalGiftNum()));
        return view;
    }

    private class ViewHolder {
        ImageView imageView;
        TextView nameTextView, typeTextView, numTextView, peopleNumTextView, hotNumTextView;
        LinearLayout LinearLayout;

    }
}
