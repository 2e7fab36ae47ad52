/*
 * Pull-to-refresh ListView: a touch that starts while the host-reported first visible item is 0
 * and lifts more than 60 dp lower calls the refresh listener. The refreshing flag then blocks
 * further refreshes until onRefreshComplete clears it. The list does not track its own scroll
 * position, so the host must keep setFirstVisibleItem current. The loading footer TextView is
 * built once and added or removed through the two overloads below.
 */
package com.zenroto.shitoudianjing.view;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 可下拉刷新、带“加载更多”尾部的列表：列表在顶部时下拉超过一定距离松手即刷新
 */
public class BaseNestListView extends ListView {
    private static final int REFRESH_DISTANCE_DP = 60;
    private OnRefreshListener refreshListener;
    private TextView footerView;
    /**
     * Set by the host; only 0 arms a pull at ACTION_DOWN.
     */
    private int firstVisibleItem;
    /**
     * -1 means no pull is armed; otherwise the px y of the down event.
     */
    private float downY = -1;
    private boolean refreshing;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public BaseNestListView(Context context) {
        super(context);
        footerView = new TextView(context);
        footerView.setText("加载中…");
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(0, 30, 0, 30);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setFirstVisibleItem(int firstVisibleItem) {
        this.firstVisibleItem = firstVisibleItem;
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    public void addFooterView() {
        // Added as not selectable, so taps on the loading row do not count as list item clicks.
        addFooterView(footerView, null, false);
    }

    public void removeFooterView() {
        removeFooterView(footerView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = firstVisibleItem == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                // Example: at density 3 the threshold is 60 × 3 = 180 px, so a down at y 100 needs
                // an up below y 280.
                float distance = REFRESH_DISTANCE_DP * getResources().getDisplayMetrics().density;
                if (downY >= 0 && ev.getY() - downY > distance && refreshListener != null && !refreshing) {
                    refreshing = true;
                    refreshListener.onRefresh();
                }
                downY = -1;
                break;
            default:
                break;
        }
        // The event still reaches ListView, so scrolling and clicks keep working during a pull.
        return super.onTouchEvent(ev);
    }
}
