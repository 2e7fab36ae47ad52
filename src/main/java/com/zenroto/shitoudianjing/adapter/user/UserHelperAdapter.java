/*
 * Renders a help list in a ListView where each entry has a title and a content text that opens and
 * closes. getView reuses rows through a ViewHolder stored as the row tag and fills both texts from
 * the UseHelperInfo at the position. The item's isChecked flag decides whether the content is
 * visible and which arrow the title shows. Title taps go, with the row position, to the listener
 * given at construction. The adapter never changes isChecked itself, so a row opens or closes only
 * when the flag is changed elsewhere and the list is drawn again.
 */
package com.zenroto.shitoudianjing.adapter.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.imp.IAdapterViewClickListener;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.model.UseHelperInfo;

import java.util.List;

public class UserHelperAdapter extends HHSoftBaseAdapter<UseHelperInfo> {
    /**
     * May be null; taps are then dropped by the check in onClick.
     */
    private IAdapterViewClickListener listener;

    public UserHelperAdapter(Context context, List<UseHelperInfo> list, IAdapterViewClickListener listener) {
        super(context, list);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.st_item_custom_service, null);
            holder.titleTextView = getViewByID(convertView, R.id.tv_custom_service_title);
            holder.contentTextView = getViewByID(convertView, R.id.tv_custom_service_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UseHelperInfo useHelperModel = getList().get(position);
        holder.titleTextView.setText(useHelperModel.getHelperTitle());
        holder.contentTextView.setText(useHelperModel.getHelperContent());
        // A new listener is set on every bind, so a recycled row reports its current position
        // rather than the one it was first built for.
        holder.titleTextView.setOnClickListener(new MyClickListener(position));
        if (getList().get(position).isChecked()) {
            holder.contentTextView.setVisibility(View.VISIBLE);
            // Compound drawable arguments run left, top, right, bottom, so the arrow sits to the
            // right of the title; both branches set it so a recycled row never keeps the previous
            // item's arrow.
            holder.titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up_top, 0);
        } else {
            holder.contentTextView.setVisibility(View.GONE);
            holder.titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_black, 0);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView titleTextView;
        TextView contentTextView;
    }

    private class MyClickListener implements View.OnClickListener {
        private int position;

        public MyClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.adapterClickListener(position, v);
            }
        }
    }
}
