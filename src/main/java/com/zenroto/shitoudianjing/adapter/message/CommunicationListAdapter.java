/*
 * Binds contact entries for an index-sorted list: each row shows the contact's index header,
 * circular head image, nickname, and age with an icon chosen by the sex value. The base index
 * adapter supplies the items and decides through isShowNextType whether a row opens a new index
 * group, in which case its header is shown. Rows are recycled through a holder in the view's tag.
 */
package com.zenroto.shitoudianjing.adapter.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.model.MsgUserRelation;
import com.zenroto.shitoudianjing.view.indexlistview.BaseIndexAdapter;
import com.zenroto.shitoudianjing.view.indexlistview.Indexables;

import java.util.List;

/**
 * 通讯录列表适配器
 */
public class CommunicationListAdapter extends BaseIndexAdapter {


    public CommunicationListAdapter(Context context, List<Indexables> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(getContext(), R.layout.st_item_communication_list, null);
            holder.headImageView = getViewByID(view, R.id.iv_communication_list_head);
            holder.nameTextView = getViewByID(view, R.id.tv_communication_list_name);
            holder.ageTextView = getViewByID(view, R.id.tv_communication_list_age);
            holder.indexTextView = (TextView) getViewByID(view,R.id.tv_add_member_index);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Items come in as Indexables, so each must be a MsgUserRelation or this cast throws
        // ClassCastException.
        MsgUserRelation relation = (MsgUserRelation) getList().get(position);
        // The header text is always set and then shown or hidden, so a recycled row never keeps a
        // header from a different group.
        holder.indexTextView.setText(relation.getIndex());
        if (isShowNextType(position)) {
            holder.indexTextView.setVisibility(View.VISIBLE);
        } else {
            holder.indexTextView.setVisibility(View.GONE);
        }
        HHSoftImageUtils.loadCircleImage(getContext(), R.drawable.default_head_circle,
                relation.getHeadImg(), holder.headImageView);
        holder.nameTextView.setText(relation.getNickName());
        holder.ageTextView.setText(relation.getAge());
        // getSex must be non-null, since equals is called on it; only "0" picks st_male.
        if (relation.getSex().equals("0")) {
            holder.ageTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.st_male, 0, 0, 0);
        } else {
            holder.ageTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.st_female, 0, 0, 0);
        }
        // 4 dp is converted to pixels for the current screen density before being used as the gap
        // beside the icon.
        holder.ageTextView.setCompoundDrawablePadding(HHSoftDensityUtils.dip2px(getContext(), 4));
        return view;
    }

    private class ViewHolder {
        ImageView headImageView;
        TextView nameTextView, ageTextView,indexTextView;
    }
}
