// Stand-in for SmartRefreshLayout: a FrameLayout around one content view (its first child). A
// vertical drag that starts where the content cannot scroll further (top: refresh; bottom:
// load-more; the ScrollBoundaryDecider may say otherwise) moves the content; released past a
// threshold it calls the refresh or load-more listener, and the layout stays busy until
// finishRefresh / finishLoadMore. Reaching the bottom by scrolling also loads more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private boolean enableRefresh = true, enableLoadMore = true, loadMoreWhenNotFull = true;
    private boolean refreshing, loading;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private ScrollBoundaryDecider decider;
    private final int touchSlop;
    private float downY;
    private int dragging; // 0 none, 1 pulling down (refresh), -1 pulling up (load more)

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private final android.view.ViewTreeObserver.OnScrollChangedListener scrollWatcher = () -> {
        View c = content();
        if (c != null && c.canScrollVertically(-1) && !c.canScrollVertically(1)) {
            autoLoadMore();
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher);
        super.onDetachedFromWindow();
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean atTop() {
        View c = content();
        if (decider != null) {
            return decider.canRefresh(c);
        }
        return c == null || !c.canScrollVertically(-1);
    }

    private boolean atBottom() {
        View c = content();
        if (decider != null) {
            return decider.canLoadMore(c);
        }
        if (c == null) {
            return false;
        }
        boolean full = c.canScrollVertically(1) || c.canScrollVertically(-1);
        return !c.canScrollVertically(1) && (full || loadMoreWhenNotFull);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && enableRefresh && !refreshing && !loading && atTop()) {
                    dragging = 1;
                } else if (dy < -touchSlop && enableLoadMore && !refreshing && !loading && atBottom()) {
                    dragging = -1;
                }
                return dragging != 0;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View c = content();
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (c != null && dragging != 0) {
                    c.setTranslationY(dragging > 0 ? Math.max(0, dy / 2) : Math.min(0, dy / 2));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (c != null) {
                    // The content always springs back on release, even when a refresh or load-more
                    // starts; the library holds its header or footer open until finishRefresh or
                    // finishLoadMore.
                    c.setTranslationY(0);
                }
                // Release counts only when half the finger's travel passes an eighth of the layout
                // height: at 800 px tall that means an offset over 100 px, so a finger move over
                // 200 px. The library instead triggers when the pull reaches its header's height,
                // and this stub draws no header or footer at all.
                boolean far = Math.abs(dy) / 2 > getHeight() / 8f && ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (far && dragging > 0) {
                    autoRefresh();
                } else if (far && dragging < 0) {
                    autoLoadMore();
                }
                dragging = 0;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        loadMoreWhenNotFull = enabled;
        return this;
    }

    public SmartRefreshLayout setScrollBoundaryDecider(ScrollBoundaryDecider decider) {
        this.decider = decider;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    /** Starts a refresh as a pull would (if refresh is enabled and nothing is running). */
    @Override
    public boolean autoRefresh() {
        if (!enableRefresh || refreshing || loading) {
            return false;
        }
        // Here the listener runs at once, inside this call; the library first animates its header
        // open and calls onRefresh only after that.
        refreshing = true;
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
        return true;
    }

    /** Starts a load-more as a pull-up would (if enabled, nothing is running and the content allows it). */
    @Override
    public boolean autoLoadMore() {
        if (!enableLoadMore || refreshing || loading || !atBottom()) {
            return false;
        }
        loading = true;
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        // Only clears the flag; the library also closes its header with an animation.
        refreshing = false;
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        loading = false;
        return this;
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }
}
