package com.zenvirix.hhsoftlibrarykit.ui;

import android.content.Context;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The list of the list pages. It sits in a SwipeRefreshLayout that gives pull-to-refresh.
 */
public class HHSoftRefreshListView extends ListView {

    public HHSoftRefreshListView(Context context) {
        super(context);
    }

    /**
     * Ends a running pull-to-refresh.
     */
    public void onRefreshComplete() {
        if (getParent() instanceof SwipeRefreshLayout) {
            ((SwipeRefreshLayout) getParent()).setRefreshing(false);
        }
    }
}
