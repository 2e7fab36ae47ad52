package com.zenvirix.hhsoftlibrarykit.manager;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenroto.shitoudianjing.R;
import com.zenvirix.hhsoftlibrarykit.model.HHSoftLoadViewConfig;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;

import java.util.EnumMap;
import java.util.Map;

/**
 * Shows a loading, empty or failed view over a page's container. SUCCESS shows the content;
 * entering LOADING runs the page's load listener. By default a tap on the failed view loads again.
 */
public class HHSoftLoadViewManager {
    /**
     * App-wide style of the load views.
     */
    public static HHSoftLoadViewConfig mLoadViewConfig = new HHSoftLoadViewConfig();

    private final LoadMode mLoadMode;
    private final FrameLayout mContainerView;
    private final OnLoadListener mLoadListener;
    private final FrameLayout mLoadView;
    private final Map<HHSoftLoadStatus, View.OnClickListener> mClickListeners = new EnumMap<>(HHSoftLoadStatus.class);
    private HHSoftLoadViewConfig mConfig;
    private HHSoftLoadStatus mLoadStatus = HHSoftLoadStatus.SUCCESS;

    public HHSoftLoadViewManager(LoadMode loadMode, FrameLayout containerView, OnLoadListener loadListener) {
        mLoadMode = loadMode == null ? LoadMode.PROGRESS : loadMode;
        mContainerView = containerView;
        mLoadListener = loadListener;
        mLoadView = new FrameLayout(containerView.getContext());
        // The overlay takes every touch so the content below cannot be used while it shows.
        mLoadView.setClickable(true);
        mLoadView.setOnClickListener(v -> {
            View.OnClickListener listener = mClickListeners.get(mLoadStatus);
            if (listener != null) {
                listener.onClick(v);
            } else if (HHSoftLoadStatus.FAILED == mLoadStatus) {
                changeLoadState(HHSoftLoadStatus.LOADING);
            }
        });
    }

    /**
     * Sets this page's load view style in place of the app-wide {@link #mLoadViewConfig}.
     */
    public void initLoadView(HHSoftLoadViewConfig config) {
        mConfig = config;
        if (mLoadStatus != HHSoftLoadStatus.SUCCESS) {
            applyBackground();
        }
    }

    /**
     * Sets what a tap on the view of the given state does.
     */
    public void setOnClickListener(HHSoftLoadStatus status, View.OnClickListener listener) {
        mClickListeners.put(status, listener);
    }

    public void changeLoadState(HHSoftLoadStatus status) {
        mLoadStatus = status;
        if (HHSoftLoadStatus.SUCCESS == status) {
            mContainerView.removeView(mLoadView);
            return;
        }
        mLoadView.removeAllViews();
        Context context = mContainerView.getContext();
        View stateView;
        if (HHSoftLoadStatus.LOADING == status) {
            stateView = new ProgressBar(context);
        } else {
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(Color.parseColor("#999999"));
            textView.setText(HHSoftLoadStatus.NODATA == status ? R.string.zenvirix_load_state_no_data : R.string.zenvirix_net_error);
            stateView = textView;
        }
        mLoadView.addView(stateView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        applyBackground();
        if (mLoadView.getParent() != mContainerView) {
            if (mLoadView.getParent() != null) {
                ((ViewGroup) mLoadView.getParent()).removeView(mLoadView);
            }
            mContainerView.addView(mLoadView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            mLoadView.bringToFront();
        }
        if (HHSoftLoadStatus.LOADING == status && mLoadListener != null) {
            mLoadListener.onLoad();
        }
    }

    private void applyBackground() {
        HHSoftLoadViewConfig config = mConfig == null ? mLoadViewConfig : mConfig;
        int color = Color.WHITE;
        if (config != null && !TextUtils.isEmpty(config.loadViewBgColor)) {
            try {
                color = Color.parseColor(config.loadViewBgColor);
            } catch (IllegalArgumentException ignored) {
            }
        }
        mLoadView.setBackgroundColor(color);
    }

    /**
     * How the loading state is drawn.
     */
    public enum LoadMode {
        PROGRESS
    }

    /**
     * Runs the page load when the state becomes LOADING.
     */
    public interface OnLoadListener {
        void onLoad();
    }
}
