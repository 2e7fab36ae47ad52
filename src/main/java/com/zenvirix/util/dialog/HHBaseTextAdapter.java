/*
 * Adapter for the option dialog that HHDialogUtils builds: each row is one TextView inflated from
 * hh_dialog_base_oper_item_text and shows an item's getName(). Rows are recycled through a
 * ViewHolder stored in the view's tag. When params is non-null, getView reapplies the colour,
 * alignment, text size and padding from the shared HHDialogOperParams on every call, so a recycled
 * row is restyled each time it is reused.
 */
package com.zenvirix.util.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenroto.shitoudianjing.R;

import java.util.List;

/**
 * <p>Title:dialog_lib</p>
 * <p>Description: 操作对话框的文字列表适配器</p>
 */
public class HHBaseTextAdapter extends HHSoftBaseAdapter<HHBaseTextImp> {
    private HHDialogOperParams params;

    public HHBaseTextAdapter(Context context, List<? extends HHBaseTextImp> list, HHDialogOperParams params) {
        // The unchecked cast lets callers pass a list of any HHBaseTextImp subtype; getView reads
        // items only through HHBaseTextImp.
        super(context, (List<HHBaseTextImp>) list);
        this.params = params;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.hh_dialog_base_oper_item_text, null);
            holder.textView = (TextView) getViewByID(convertView, R.id.hh_tv_dialog_oper);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HHBaseTextImp item = getList().get(position);
        // A text colour of 0 means unset and falls back to text_black. Any other value is a colour
        // resource id, not an ARGB value, because it goes through ContextCompat.getColor.
        if (params != null) {
            //设置字体颜色
            if (params.getTextColor() != 0) {
                holder.textView.setTextColor(ContextCompat.getColor(getContext(), params.getTextColor()));
            } else {
                holder.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black));
            }
            // Text position 1 aligns left, 2 aligns right, and any other value, including 0,
            // centres the text.
            switch (params.getTextPosition()) {
                case 1:
                    holder.textView.setGravity(Gravity.LEFT);
                    break;
                case 2:
                    holder.textView.setGravity(Gravity.RIGHT);
                    break;
                default:
                    holder.textView.setGravity(Gravity.CENTER);
                    break;
            }

            holder.textView.setTextSize(params.getTextSize());
            // Padding is stored in dp, converted to pixels here and applied equally on all four
            // sides, e.g. 12 dp becomes about 36 px on a density-3 screen.
            int dpPadding = HHSoftDensityUtils.dip2px(getContext(), params.getDpPadding());
            holder.textView.setPadding(dpPadding, dpPadding, dpPadding, dpPadding);
        }

        holder.textView.setText(item.getName());
        return convertView;
    }

    private class ViewHolder {
        TextView textView;
    }
}
