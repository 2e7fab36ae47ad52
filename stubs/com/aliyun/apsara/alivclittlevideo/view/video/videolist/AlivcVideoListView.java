// Stand-in for the Aliyun short-video module's AlivcVideoListView: a vertical, page-by-page list of
// videos (RecyclerView with a pager snap) inside a pull-to-refresh container. It asks its
// OnRefreshDataListener for a refresh on pull, and for more data when the last video is reached.
package com.aliyun.apsara.alivclittlevideo.view.video.videolist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aliyun.apsara.alivclittlevideo.view.video.VideoListAdapter;

public class AlivcVideoListView extends FrameLayout {
    public interface OnRefreshDataListener {
        void onRefresh();

        void onLoadMore();
    }

    private final SwipeRefreshLayout refreshLayout;
    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final VideoListAdapter adapter = new VideoListAdapter();
    private OnRefreshDataListener listener;
    private boolean loadingMore;

    public AlivcVideoListView(Context context) {
        this(context, null);
    }

    public AlivcVideoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        refreshLayout.addView(recyclerView, new LayoutParams(-1, -1));
        addView(refreshLayout, new LayoutParams(-1, -1));
        refreshLayout.setOnRefreshListener(() -> {
            if (listener != null) {
                listener.onRefresh();
            } else {
                refreshLayout.setRefreshing(false);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    onPageShown(layoutManager.findLastVisibleItemPosition());
                }
            }
        });
    }

    /** Called when the page at position settles; the last page asks for more (once per data change). */
    void onPageShown(int position) {
        int count = adapter.getItemCount();
        if (count == 0 || position < count - 1) {
            loadingMore = false;
        } else if (!loadingMore && listener != null) {
            loadingMore = true;
            listener.onLoadMore();
        }
    }

    public void setOnRefreshDataListener(OnRefreshDataListener listener) {
        this.listener = listener;
    }

    public void setPullToRefreshEnabled(boolean enabled) {
        refreshLayout.setEnabled(enabled);
    }

    public VideoListAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentPosition() {
        return layoutManager.findFirstVisibleItemPosition();
    }

    public void setData(java.util.List<? extends com.aliyun.apsara.alivclittlevideo.view.video.BaseVideoSourceModel> list,
                        boolean append, int position) {
        adapter.setData(list, append);
        loadingMore = false;
        refreshLayout.setRefreshing(false);
        if (position >= 0 && position < adapter.getItemCount()) {
            recyclerView.scrollToPosition(position);
        }
    }
}
