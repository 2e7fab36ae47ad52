/*
 * Shows a paged list inside the fragment's container by handing the work to a list helper whose
 * hooks forward to this fragment's methods. The list is built in onCreate, which the base fragment
 * runs once when it first builds its view. Loading starts from onPageLoad, which the load view
 * manager runs when LOADING is entered. Rows, adapter, page size and clicks come from the subclass
 * through the abstract and overridable methods below.
 */
package com.zenvirix.hhsoftlibrarykit.ui;

import android.widget.BaseAdapter;

import com.zenvirix.hhsoftlibrarykit.manager.HHSoftLoadViewManager;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;

import java.util.List;

/**
 * A fragment showing a paged list of T, with the same contract as HHSoftUIBaseListActivity.
 * Subclasses call super.onCreate() first, which builds the list.
 */
public abstract class HHSoftUIBaseListFragment<T> extends HHSoftUIBaseLoadFragment {
    /**
     * Each hook of the helper calls the matching method of this fragment, so a subclass changes
     * the list by overriding those methods rather than the helper.
     */
    private final HHSoftListHelper<T> mListHelper = new HHSoftListHelper<T>() {
        @Override
        void getListData(HHSoftCallBack callBack) {
            HHSoftUIBaseListFragment.this.getListData(callBack);
        }

        @Override
        BaseAdapter instanceAdapter(List<T> list) {
            return HHSoftUIBaseListFragment.this.instanceAdapter(list);
        }

        @Override
        int getPageSize() {
            return HHSoftUIBaseListFragment.this.getPageSize();
        }

        @Override
        void itemClickListener(int position) {
            HHSoftUIBaseListFragment.this.itemClickListener(position);
        }

        @Override
        HHSoftLoadViewManager loadViewManager() {
            // The fragment creates this manager on its first call, over the container view, so the
            // helper and the fragment share one instance.
            return HHSoftUIBaseListFragment.this.loadViewManager();
        }
    };

    @Override
    protected void onCreate() {
        // There is no list-view hook here, unlike the list activity, so a plain
        // HHSoftRefreshListView is always used; isRefresh and isLoadMore are read once and passed
        // as values.
        mListHelper.init(containerView(), new HHSoftRefreshListView(getPageContext()), isRefresh(), isLoadMore());
    }

    @Override
    protected void onPageLoad() {
        mListHelper.load();
    }

    protected abstract void getListData(HHSoftCallBack callBack);

    protected abstract BaseAdapter instanceAdapter(List<T> list);

    protected int getPageSize() {
        return 10;
    }

    /**
     * @param position the row's index in {@link #getPageListData()}
     */
    protected abstract void itemClickListener(int position);

    protected boolean isRefresh() {
        return true;
    }

    protected boolean isLoadMore() {
        return true;
    }

    public HHSoftRefreshListView getPageListView() {
        return mListHelper.getListView();
    }

    public List<T> getPageListData() {
        return mListHelper.pageList();
    }

    public int getPageIndex() {
        return mListHelper.getPageIndex();
    }

    public void setPageIndex(int pageIndex) {
        mListHelper.setPageIndex(pageIndex);
    }
}
