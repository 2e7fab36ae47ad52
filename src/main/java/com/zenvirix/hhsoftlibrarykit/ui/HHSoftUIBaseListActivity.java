package com.zenvirix.hhsoftlibrarykit.ui;

import android.os.Bundle;
import android.widget.BaseAdapter;

import com.zenvirix.hhsoftlibrarykit.manager.HHSoftLoadViewManager;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;

import java.util.List;

/**
 * A page showing a paged list of T with pull-to-refresh and load-more. The first load starts
 * when the subclass sets LOADING; {@link #getListData(HHSoftCallBack)} must call back once with
 * the page's rows, an empty list for no rows, or null on failure.
 */
public abstract class HHSoftUIBaseListActivity<T> extends HHSoftUIBaseLoadActivity {
    private final HHSoftListHelper<T> mListHelper = new HHSoftListHelper<T>() {
        @Override
        void getListData(HHSoftCallBack callBack) {
            HHSoftUIBaseListActivity.this.getListData(callBack);
        }

        @Override
        BaseAdapter instanceAdapter(List<T> list) {
            return HHSoftUIBaseListActivity.this.instanceAdapter(list);
        }

        @Override
        int getPageSize() {
            return HHSoftUIBaseListActivity.this.getPageSize();
        }

        @Override
        void itemClickListener(int position) {
            HHSoftUIBaseListActivity.this.itemClickListener(position);
        }

        @Override
        HHSoftLoadViewManager loadViewManager() {
            return HHSoftUIBaseListActivity.this.loadViewManager();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListHelper.init(containerView(), instanceListView(), isRefresh(), isLoadMore());
    }

    /**
     * Creates the list view; the swipe-menu list page supplies its own.
     */
    protected HHSoftRefreshListView instanceListView() {
        return new HHSoftRefreshListView(this);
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
