/*
 * Fills a plain list with numbered cancellation-setting rows, each showing its place in the list
 * beside the item's set content. Row views are recycled through a holder kept in the view's tag.
 */
package com.zenroto.shitoudianjing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.model.CancelAccountInfo;

import java.util.List;

/**
 * 注销设置列表适配器
 */
public class ApplyCancelAccountAdapter extends HHSoftBaseAdapter<CancelAccountInfo> {


    public ApplyCancelAccountAdapter(Context context, List<CancelAccountInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A row is inflated only when there is no view to reuse. Its text views are looked up once
        // and stored as the tag, so later binds skip the lookup.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(getContext(), R.layout.item_apply_cancel_account, null);
            holder.orderTextView = getViewByID(view, R.id.tv_iaca_order);
            holder.contentTextView = getViewByID(view, R.id.tv_iaca_content);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        CancelAccountInfo info = getList().get(position);
        // The number comes from the position, not from the item, so position 0 shows "1" and
        // position 2 shows "3".
        holder.orderTextView.setText(position + 1 + "");
        holder.contentTextView.setText(info.getSetContent());
        return view;
    }

    private static class ViewHolder {
        TextView orderTextView, contentTextView;
    }

}
