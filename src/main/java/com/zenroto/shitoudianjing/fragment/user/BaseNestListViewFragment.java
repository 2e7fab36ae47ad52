/*
 * Hosts a paged list inside a nested list view and drives its loading. onPageLoad asks the
 * subclass's getListData for one page and handles the result in its callback. A first page
 * replaces the rows and creates a new adapter. Later pages are appended to the same list. The
 * scroll listener asks for the next page when the previous page came back full, every data row is
 * visible and scrolling has stopped. A pull-to-refresh goes back to page 1 and bumps mLoadId, so
 * any result still in flight is ignored. The footer is shown only while a full page suggests more
 * data exists.
 */
package com.zenroto.shitoudianjing.fragment.user;

import android.graphics.Color;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadFragment;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.view.BaseNestListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持在scrollView中嵌套ListView
 *
 * @param <T> 类
 */
public abstract class BaseNestListViewFragment<T> extends HHSoftUIBaseLoadFragment {

    private BaseNestListView mListView;
    private BaseAdapter mAdapter;

    /**
     * Latest page handed to the callback; null means the request failed.
     */
    private List<T> mTempList;

    /**
     * Rows gathered across all pages and given to the adapter; once created it is cleared, not
     * replaced, when page 1 loads again.
     */
    private List<T> mList;

    private boolean mIsLoading = false;

    private boolean mIsLoadMore = true;

    private boolean mIsRefresh = true;

    /**
     * One-based page number that getListData implementations read through getPageIndex.
     */
    private int mPageIndex = 1;

    /**
     * Count of data rows up to the last visible one, with header and footer rows taken out; set in
     * onScroll.
     */
    private int mVisibleCount = 0;

    /**
     * Size of the last page received; a value equal to getPageSize() is the only sign that another
     * page may exist.
     */
    private int mPageCount = 0;

    /**
     * Identifies the latest request. A result whose request is no longer the latest is dropped.
     */
    private int mLoadId = 0;

    @Override
    protected void onCreate() {
        //设置ListView的属性
        mListView = new BaseNestListView(getPageContext());
        // 设置分割线属性
        mListView.setDividerHeight(0);
        // 设置衰落边缘衰落效果
        mListView.setFadingEdgeLength(0);
        mListView.setVerticalFadingEdgeEnabled(false);
        mListView.setVerticalScrollBarEnabled(false);
        // 设置CacheColorHint为透明色，避免拖动时背景色变为黑色
        mListView.setCacheColorHint(Color.TRANSPARENT);
        // 设置Item点击效果为透明色
        mListView.setSelector(R.color.defaultTransparent);
        //设置listView背景色
        mListView.setBackgroundColor(
                ContextCompat.getColor(getPageContext(), R.color.defaultWhite));
        // The list fills the container in both directions.
        containerView().addView(mListView,
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        //设置是否允许加载更多和刷新
        mIsLoadMore = isLoadMore();
        mIsRefresh = isRefresh();
        // 设置刷新事件
        if (mIsRefresh) {
            // Refresh resets to page 1, bumps the request id so a pending result is discarded, and
            // clears the busy flag so onPageLoad is not blocked by that request.
            mListView.setOnRefreshListener(() -> {
                mPageIndex = 1;
                mLoadId++;
                mIsLoading = false;
                onPageLoad();
            });
        }
        // 设置滚动事件
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            /**
             * 滑动状态数之改变
             */
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                if (mIsLoading || !mIsLoadMore) {
                    return;
                }
                // Example: page size 15, last page returned 15 rows, adapter holds 15 and
                // mVisibleCount is 15, so page 2 is requested once the list goes idle. mAdapter is
                // only read when the page was full, and a full page has already created the
                // adapter.
                if (mPageCount == getPageSize() && mVisibleCount == mAdapter.getCount() &&
                        i == SCROLL_STATE_IDLE) {
                    mPageIndex++;
                    onPageLoad();
                }
            }

            /**
             * 滑动中
             */
            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // Example: first visible position 3 and 12 visible items with 1 header and 1
                // footer gives 3 + 12 - 1 - 1 = 13.
                mListView.setFirstVisibleItem(i);
                //获取可视化的页面条数
                mVisibleCount = i + i1 - mListView.getFooterViewsCount() -
                        mListView.getHeaderViewsCount();
            }
        });
        // 设置监听事件
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            // 点击头部
            if (position < mListView.getHeaderViewsCount()) {
                // A tap on a header row only ends the refresh animation.
                mListView.onRefreshComplete();
                return;
            }
            // 点击尾部,position中有头部与底部的个数
            if (position > (mListView.getHeaderViewsCount() + mList.size() - 1)) {
                return;
            }
            // Subclasses get an index into the data list, with the header offset removed.
            itemClickListener(position - mListView.getHeaderViewsCount());
        });
    }

    @Override
    protected void onPageLoad() {
        // This flag is cleared inside the callback or by a refresh, so every getListData
        // implementation must call back exactly once, even on failure.
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;
        // The id is copied now so the callback can tell whether a refresh happened while it
        // waited.
        final int loadId = mLoadId;
        getListData(data -> {
            if (loadId != mLoadId) {
                return;
            }
            mTempList = (List<T>) data;
            // A failed request counts as an empty page.
            mPageCount = mTempList == null ? 0 : mTempList.size();
            mIsLoading = false;
            //刷新监听
            if (mListView != null) {
                mListView.onRefreshComplete();
            }
            //如果ListView添加了尾布局并且pageSize不等于已加载的数据时，则移除尾部
            if (mListView != null && mListView.getFooterViewsCount() > 0
                    && getPageSize() != mPageCount) {
                mListView.removeFooterView();
            }
            // A failure on page 1 switches to the failed state; on a later page the rows already
            // shown stay and only a toast appears.
            if (mTempList == null) {
                // 如果是第一页就是网络错误，更改Load状态
                if (1 == mPageIndex) {
                    loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
                } else {
                    // 不是第一页则提示网络错误
                    HHSoftTipUtils.getInstance().showToast(getPageContext(),
                            R.string.zenvirix_net_error);
                }
            } else if (mTempList.size() == 0) {// 返回的数据长度为0
                // An empty first page empties the rows and shows the no-data state; an empty later
                // page only shows a toast.
                if (mPageIndex == 1) {// 当加载的是第一页时
                    if (mList == null) {
                        mList = new ArrayList<>();
                    } else {
                        mList.clear();
                    }
                    loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
                } else {
                    HHSoftTipUtils.getInstance().showToast(getPageContext(),
                            R.string.zenvirix_load_state_no_more_data);
                }
            } else {
                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                // A first page builds a fresh adapter over the shared list; later pages reuse it
                // and only notify it.
                if (mPageIndex == 1) {
                    if (mList == null) {
                        mList = new ArrayList<>();
                    } else {
                        mList.clear();
                    }
                    mList.addAll(mTempList);
                    mAdapter = instanceAdapter(mList);
                    // The footer is added only when load-more is enabled, the page was full, and
                    // there is no footer yet.
                    if (mIsLoadMore && mPageCount == getPageSize() &&
                            mListView.getFooterViewsCount() == 0) {
                        mListView.addFooterView();
                    }
                    mListView.setAdapter(mAdapter);
                } else {
                    mList.addAll(mTempList);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 获取列表数据
     *
     * @return 列表数据
     */
    protected List<T> getPageListData() {
        // Returns the live list, which stays null until the first page or empty first page
        // arrives.
        return mList;
    }

    /**
     * 获取ListView
     *
     * @return listView
     */
    protected BaseNestListView getPageListView() {
        return mListView;
    }

    /**
     * 获取PageIndex
     *
     * @return 返回当前请求的参数pageIndex
     */
    protected int getPageIndex() {
        return mPageIndex;
    }

    /**
     * 设置PageIndex
     * <p>
     * 当手动要更改请求的pageIndex时使用
     *
     * @param pageIndex 页码
     */
    protected void setPageIndex(int pageIndex) {
        // The new value is used by the next getListData call; a value of 1 makes the next result
        // replace the rows instead of appending.
        mPageIndex = pageIndex;
    }

    /**
     * 列表Item点击事件
     *
     * @param position 列表筛选position
     */
    protected abstract void itemClickListener(int position);

    /**
     * 获取本页面条数
     *
     * @return 本页面条数
     */
    protected abstract int getPageSize();

    /**
     * 异步请求列表数据
     */
    protected abstract void getListData(HHSoftCallBack callBack);

    /**
     * 实例化适配器
     *
     * @param list 列表数据
     * @return 适配器
     */
    protected abstract BaseAdapter instanceAdapter(List<T> list);

    /**
     * 是否允许加载更多
     * <p>
     * 请注意这里要返回一个布尔值,这里默认值为true
     *
     * @return 是否需要显示加载更多
     */
    protected boolean isLoadMore() {
        // Read once in onCreate, so a later change in the returned value has no effect.
        return true;
    }

    /**
     * 是否允许刷新
     *
     * @return 默认true，可以刷新
     */
    protected boolean isRefresh() {
        // Also read once in onCreate; returning false means no refresh listener is set.
        return true;
    }
}
