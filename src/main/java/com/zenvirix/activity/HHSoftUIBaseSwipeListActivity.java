package com.zenvirix.activity;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftRefreshListView;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListActivity;
import com.zenvirix.view.swipe.SwipeMenuListView;

/**
 * A list page whose rows can be swiped left to show a menu (see SwipeMenuListView).
 */
public abstract class HHSoftUIBaseSwipeListActivity<T> extends HHSoftUIBaseListActivity<T> {

    @Override
    protected HHSoftRefreshListView instanceListView() {
        return new SwipeMenuListView(this);
    }

    @Override
    public SwipeMenuListView getPageListView() {
        return (SwipeMenuListView) super.getPageListView();
    }
}
