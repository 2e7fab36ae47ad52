/*
 * Drives a paged list. init wraps the list view in a pull-to-refresh layout and wires the scroll
 * and click listeners, and load asks the subclass for the current page. onListData, always run on
 * the main thread, merges that page into mList and updates the load view, the footer spinner and
 * the page index. A refresh sets the index to 1 and the scroll listener raises it before calling
 * load; a failed or empty later page steps it back. Subclasses supply the data, adapter, page
 * size, click handling and load view manager.
 */
package com.zenvirix.hhsoftlibrarykit.ui;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenroto.shitoudianjing.R;
import com.zenvirix.hhsoftlibrarykit.manager.HHSoftLoadViewManager;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The paging list shared by the list activity and the list fragment: pages start at 1, pull to
 * refresh loads page 1 again, and scrolling to the end loads the next page while the last page
 * was full.
 */
abstract class HHSoftListHelper<T> {
    /**
     * On page 1 the adapter is built over this list; later pages are appended to it and shown
     * after notifyDataSetChanged.
     */
    private final List<T> mList = new ArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private HHSoftRefreshListView mListView;
    private FrameLayout mFooterView;
    private BaseAdapter mAdapter;
    /**
     * Set by load and cleared first in onListData; while it is set, load only records mReload and
     * the scroll listener does not page.
     */
    private boolean mIsLoading;
    private boolean mReload;
    private boolean mIsLoadMore;
    /**
     * True when the last page was full: with page size 20, a reply of 20 items means another page
     * may exist, and 12 means the end.
     */
    private boolean mHasMore;
    private int mPageIndex = 1;

    abstract void getListData(HHSoftCallBack callBack);

    abstract BaseAdapter instanceAdapter(List<T> list);

    abstract int getPageSize();

    abstract void itemClickListener(int position);

    abstract HHSoftLoadViewManager loadViewManager();

    /**
     * Puts the list, inside a pull-to-refresh layout, into the container.
     */
    void init(FrameLayout container, HHSoftRefreshListView listView, boolean isRefresh, boolean isLoadMore) {
        mListView = listView;
        mIsLoadMore = isLoadMore;
        mListView.setDividerHeight(0);
        mListView.setCacheColorHint(Color.TRANSPARENT);
        mListView.setVerticalScrollBarEnabled(false);
        SwipeRefreshLayout refreshLayout = new SwipeRefreshLayout(container.getContext());
        refreshLayout.addView(mListView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        refreshLayout.setEnabled(isRefresh);
        refreshLayout.setOnRefreshListener(() -> {
            mPageIndex = 1;
            load();
        });
        container.addView(refreshLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mFooterView = new FrameLayout(container.getContext());
        int padding = (int) (10 * container.getResources().getDisplayMetrics().density);
        mFooterView.setPadding(0, padding, 0, padding);
        mFooterView.addView(new ProgressBar(container.getContext()), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last visible row reaches the total, footer included; mIsLoading
                // stops repeated onScroll calls from raising the index more than once per request.
                if (mIsLoadMore && mHasMore && !mIsLoading && mAdapter != null
                        && visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    mPageIndex++;
                    load();
                }
            }
        });
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            // List positions count header rows, and the footer row falls past mList.size(), so
            // both are filtered out before the subclass gets an index into mList.
            int dataPosition = position - mListView.getHeaderViewsCount();
            if (dataPosition >= 0 && dataPosition < mList.size()) {
                itemClickListener(dataPosition);
            }
        });
    }

    /**
     * Requests the current page; asked while a request runs, it requests again once that one ends.
     */
    void load() {
        if (mIsLoading) {
            mReload = true;
            return;
        }
        mIsLoading = true;
        getListData(data -> {
            // getListData may answer on any thread, and onListData touches views and the adapter,
            // so the result is moved to the main thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                onListData(data);
            } else {
                mMainHandler.post(() -> onListData(data));
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void onListData(Object data) {
        mIsLoading = false;
        mListView.onRefreshComplete();
        // Anything that is not a List, null included, counts as a failed request.
        List<T> pageList = data instanceof List ? (List<T>) data : null;
        // A failure keeps the old value on later pages and gives false on page 1; a success with
        // page size 20 gives true for 20 items and false for 0 or 12.
        mHasMore = pageList == null ? (mHasMore && 1 != mPageIndex)
                : pageList.size() > 0 && pageList.size() >= getPageSize();
        if (pageList == null) {
            if (1 == mPageIndex) {
                loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
            } else {
                // Undoes the increment, so the next scroll to the end asks for the same page
                // again.
                mPageIndex--;
                HHSoftTipUtils.getInstance().showToast(mListView.getContext(), R.string.zenvirix_net_error);
            }
        } else if (pageList.isEmpty()) {
            if (1 == mPageIndex) {
                mList.clear();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
            } else {
                mPageIndex--;
                HHSoftTipUtils.getInstance().showToast(mListView.getContext(), R.string.zenvirix_load_state_no_more_data);
            }
        } else {
            if (1 == mPageIndex) {
                mList.clear();
                mList.addAll(pageList);
                // A fresh adapter is made for each page-1 result, always over the same mList.
                mAdapter = instanceAdapter(mList);
                mListView.setAdapter(mAdapter);
            } else {
                mList.addAll(pageList);
                mAdapter.notifyDataSetChanged();
            }
            loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
        }
        // The footer is added at most once and removed when no further page is expected; passing
        // false for selectable keeps it from being clicked.
        boolean showFooter = mIsLoadMore && mHasMore;
        if (showFooter && mListView.getFooterViewsCount() == 0) {
            mListView.addFooterView(mFooterView, null, false);
        } else if (!showFooter && mListView.getFooterViewsCount() > 0) {
            mListView.removeFooterView(mFooterView);
        }
        // Runs the load asked for while this one was in flight, using whatever mPageIndex holds
        // now.
        if (mReload) {
            mReload = false;
            load();
        }
    }

    HHSoftRefreshListView getListView() {
        return mListView;
    }

    /**
     * Returns the live list, so changing it without notifying the adapter leaves the view out of
     * step.
     */
    List<T> pageList() {
        return mList;
    }

    int getPageIndex() {
        return mPageIndex;
    }

    void setPageIndex(int pageIndex) {
        mPageIndex = pageIndex;
    }
}
