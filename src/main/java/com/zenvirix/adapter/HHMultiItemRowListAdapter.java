/*
 * Packs the items of a wrapped adapter into horizontal rows of itemsPerRow equal-width cells. Each
 * row is a LinearLayout of fixed cells; getView fills them from the wrapped adapter, hands each
 * cell's old child back to it as convertView, and hides the cells past the last item. Change
 * notices from the wrapped adapter are forwarded, so this list redraws whenever it changes.
 */
package com.zenvirix.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * Shows the items of another adapter several to a row, for list pages that want a grid. Items are
 * spaced by the given gap, horizontally and between rows. A tap on an item reaches the listener
 * with the item's position in the wrapped adapter.
 */
public class HHMultiItemRowListAdapter extends BaseAdapter {
    private final Context context;
    private final BaseAdapter itemAdapter;
    private final int itemsPerRow;
    private final int spacing;
    private final AdapterView.OnItemClickListener itemClickListener;

    public HHMultiItemRowListAdapter(Context context, BaseAdapter itemAdapter, int itemsPerRow, int spacing,
                                     AdapterView.OnItemClickListener itemClickListener) {
        this.context = context;
        this.itemAdapter = itemAdapter;
        // Clamped to 1 so the row math never divides by zero.
        this.itemsPerRow = Math.max(1, itemsPerRow);
        this.spacing = spacing;
        this.itemClickListener = itemClickListener;
        // Changes announced on the wrapped adapter redraw the rows.
        itemAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    @Override
    public int getCount() {
        // Ceiling division: 7 items at 3 per row give (7 + 2) / 3 = 3 rows.
        return (itemAdapter.getCount() + itemsPerRow - 1) / itemsPerRow;
    }

    @Override
    public Object getItem(int position) {
        // A row stands for its first item, e.g. row 2 at 3 per row is item 6.
        return itemAdapter.getItem(position * itemsPerRow);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        LinearLayout row;
        // A recycled row already holds itemsPerRow cells, since every row is built by the branch
        // below.
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
        } else {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < itemsPerRow; i++) {
                row.addView(new LinearLayout(context), cellParams(i));
            }
        }
        // Each row gets top and side padding, and only the last row also gets bottom padding, so
        // rows are one spacing apart.
        row.setPadding(spacing, spacing, spacing, position == getCount() - 1 ? spacing : 0);
        for (int i = 0; i < itemsPerRow; i++) {
            LinearLayout cell = (LinearLayout) row.getChildAt(i);
            final int index = position * itemsPerRow + i;
            // Cells past the end of a short last row keep their space but are invisible and
            // unclickable, so the other cells keep the same width.
            if (index >= itemAdapter.getCount()) {
                cell.setVisibility(View.INVISIBLE);
                cell.setOnClickListener(null);
                cell.setClickable(false);
                continue;
            }
            cell.setVisibility(View.VISIBLE);
            View old = cell.getChildCount() > 0 ? cell.getChildAt(0) : null;
            View item = itemAdapter.getView(index, old, cell);
            // The child is replaced only when the wrapped adapter returned a new view instead of
            // reusing the old one.
            if (item != old) {
                cell.removeAllViews();
                cell.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // index is the item's position in the wrapped adapter; the listener is set again on
            // each bind, so a recycled cell reports its current item.
            cell.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    // The AdapterView argument is null when the parent is not an AdapterView.
                    itemClickListener.onItemClick(parent instanceof AdapterView ? (AdapterView<?>) parent : null,
                            item, index, itemAdapter.getItemId(index));
                }
            });
        }
        return row;
    }

    private LinearLayout.LayoutParams cellParams(int column) {
        // Zero width with weight 1 shares the row width equally among cells; columns after the
        // first get a left gap.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        if (column > 0) {
            lp.leftMargin = spacing;
        }
        return lp;
    }
}
