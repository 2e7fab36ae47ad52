package com.zenroto.shitoudianjing.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * TODO(网格列表自定义分割线)
 *
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Number of columns; each item is assumed to take exactly one span.
     */
    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        // Column index only holds if no item spans more than one column.
        int column = position % spanCount; // item column

        if (includeEdge) {
            // Right of column c plus left of column c+1 always adds up to spacing, and every item
            // gets the same total. Example: 3 columns, spacing 30 gives left/right 30/10, 20/20,
            // 10/30.
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // With outer edges off, columns get 0/20, 10/10, 20/0 for spacing 30 and 3 columns, so
            // inner gaps are still 30.
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            // Only rows after the first get top spacing, so the first row sits flush with the top.
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
