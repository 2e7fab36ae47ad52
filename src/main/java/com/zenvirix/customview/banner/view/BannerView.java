/*
 * Shows a list of items as swipeable pages with one dot per item, and turns the page on a timer.
 * setPages copies the data and installs a fresh adapter, which reports size × 500 pages when there
 * are two or more items and maps each page back to an item with modulo. It then jumps to a page in
 * the middle and rebuilds the dots. A main-thread Handler reposts one Runnable every three seconds
 * while auto-play is on; start, pause, touches and attach/detach all cancel or reschedule that
 * same Runnable, and the page-change listener keeps the lit dot in step with the item shown.
 */
package com.zenvirix.customview.banner.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenvirix.customview.banner.holder.BannerHolderCreator;
import com.zenvirix.customview.banner.holder.BannerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A paging banner: a ViewPager with a row of dots, endless paging and auto-scroll while started.
 * Each page gets its own holder from the creator passed to setPages.
 *
 * @param <T> the page data
 */
public class BannerView<T> extends RelativeLayout {
    /**
     * Number of times the item list is repeated in the adapter when there are two or more items;
     * with 3 items the pager has 1500 pages.
     */
    private static final int LOOP_FACTOR = 500;
    /**
     * Milliseconds between automatic page turns, and the wait after a touch ends before paging
     * resumes.
     */
    private static final int DELAY_MILLIS = 3000;

    private final ViewPager mViewPager;
    private final LinearLayout mIndicatorLayout;
    /**
     * Own copy of the page data, refilled by setPages; the adapter, the dots and the timer all
     * read its size.
     */
    private final List<T> mData = new ArrayList<>();
    private BannerHolderCreator<? extends BannerViewHolder<T>> mCreator;
    private BannerPageClickListener mPageClickListener;
    private boolean mIndicatorVisible = true;
    /**
     * True between start and pause; detaching from the window leaves it set, so a reattached
     * banner resumes paging.
     */
    private boolean mIsAutoPlay;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Advances one page with animation and reposts itself, so a single post keeps the banner
     * moving until pause, detach, a touch or setPages removes it; it stops by itself when
     * auto-play is off or there are fewer than two items.
     */
    private final Runnable mLoopRunnable = new Runnable() {
        @Override
        public void run() {
            if (mIsAutoPlay && mData.size() > 1) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
                mHandler.postDelayed(this, DELAY_MILLIS);
            }
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mIndicatorLayout = new LinearLayout(context);
        mIndicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        mIndicatorLayout.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        int margin = dp(8);
        lp.setMargins(margin, 0, margin, margin);
        // Added after the pager, so the dots draw over the pages, pinned to the bottom with 8dp
        // margins at the sides and bottom.
        addView(mIndicatorLayout, lp);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(realPosition(position));
            }
        });
    }

    /**
     * Shows the pages. The holder factory is called once per page view.
     */
    public <VH extends BannerViewHolder<T>> void setPages(List<T> data, BannerHolderCreator<VH> creator) {
        // Cancels any pending turn first, so the timer cannot fire against the old data while it
        // is being replaced.
        mHandler.removeCallbacks(mLoopRunnable);
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        mCreator = creator;
        // A new adapter on each call makes the pager drop the old pages and ask for new ones.
        mViewPager.setAdapter(new BannerPagerAdapter());
        int size = mData.size();
        if (size > 1) {
            // Starts in the middle so the user can page backwards as well.
            int middle = size * LOOP_FACTOR / 2;
            // size × 250 is always a multiple of size, so this lands on a page whose item index is
            // 0; with 3 items it is page 750, leaving 750 pages to go back.
            mViewPager.setCurrentItem(middle - middle % size, false);
        }
        // Built after the jump, so the lit dot matches the page now shown.
        buildIndicator();
        // Keeps auto-play running across a data change if it was on before.
        if (mIsAutoPlay) {
            start();
        }
    }

    /**
     * Starts auto-scroll; it only moves when there is more than one page.
     */
    public void start() {
        mIsAutoPlay = true;
        // Removing first means repeated start calls never queue two Runnables.
        mHandler.removeCallbacks(mLoopRunnable);
        if (mData.size() > 1) {
            mHandler.postDelayed(mLoopRunnable, DELAY_MILLIS);
        }
    }

    /**
     * Stops auto-play until start is called again; it also keeps onAttachedToWindow from
     * restarting it.
     */
    public void pause() {
        mIsAutoPlay = false;
        mHandler.removeCallbacks(mLoopRunnable);
    }

    public void setBannerPageClickListener(BannerPageClickListener listener) {
        mPageClickListener = listener;
    }

    public void setIndicatorVisible(boolean visible) {
        mIndicatorVisible = visible;
        // With one page or none the dots stay hidden whatever the flag says; the flag is kept so
        // buildIndicator can apply it again after new data.
        mIndicatorLayout.setVisibility(visible && mData.size() > 1 ? VISIBLE : GONE);
    }

    public void setIndicatorAlign(IndicatorAlign align) {
        switch (align) {
            case LEFT:
                mIndicatorLayout.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                break;
            case RIGHT:
                mIndicatorLayout.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                break;
            default:
                mIndicatorLayout.setGravity(Gravity.CENTER);
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The banner holds still while the user touches it.
        if (mIsAutoPlay) {
            int action = ev.getActionMasked();
            // A finger down cancels the pending turn; lifting or cancelling waits the full three
            // seconds again before paging.
            if (action == MotionEvent.ACTION_DOWN) {
                mHandler.removeCallbacks(mLoopRunnable);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mHandler.removeCallbacks(mLoopRunnable);
                if (mData.size() > 1) {
                    mHandler.postDelayed(mLoopRunnable, DELAY_MILLIS);
                }
            }
        }
        // The event still goes on to the pager and its pages, so swipes and clicks keep working.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mIsAutoPlay) {
            // Restarts the timer that onDetachedFromWindow removed.
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending turn so no page change runs while the view is off the window.
        mHandler.removeCallbacks(mLoopRunnable);
        super.onDetachedFromWindow();
    }

    private int realPosition(int position) {
        // Maps a pager position to an item index, e.g. page 752 with 3 items gives 2; gives 0 when
        // there are no items.
        return mData.isEmpty() ? 0 : position % mData.size();
    }

    private void buildIndicator() {
        // Removes the old dots, then adds one 6dp dot with 3dp on each side for every item.
        mIndicatorLayout.removeAllViews();
        int size = dp(6);
        for (int i = 0; i < mData.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(dp(3), 0, dp(3), 0);
            mIndicatorLayout.addView(dot, lp);
        }
        updateIndicator(realPosition(mViewPager.getCurrentItem()));
        setIndicatorVisible(mIndicatorVisible);
    }

    /**
     * Colours the selected dot opaque white and the rest half-transparent white; a fresh oval
     * drawable is made for each dot on every call.
     */
    private void updateIndicator(int selected) {
        for (int i = 0; i < mIndicatorLayout.getChildCount(); i++) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(i == selected ? 0xFFFFFFFF : 0x80FFFFFF);
            mIndicatorLayout.getChildAt(i).setBackground(drawable);
        }
    }

    private int dp(int value) {
        // Converts dp to pixels, rounding to nearest: at density 2.75, 6dp gives 16.5 + 0.5, which
        // truncates to 17px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            int size = mData.size();
            // A single item gives a single page, so it cannot be swiped; no items give an empty
            // pager.
            return size > 1 ? size * LOOP_FACTOR : size;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final int realPosition = realPosition(position);
            // A new holder for each page the pager instantiates, so holders keep no state between
            // pages; the view is bound once here.
            BannerViewHolder<T> holder = mCreator.createViewHolder();
            View view = holder.createView(container.getContext());
            holder.onBind(container.getContext(), realPosition, mData.get(realPosition));
            // The listener is read at click time, so it may be set after the pages exist; it gets
            // the item index, not the pager position.
            view.setOnClickListener(v -> {
                if (mPageClickListener != null) {
                    mPageClickListener.onPageClick(v, realPosition);
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The page object is the view itself, which is why isViewFromObject compares them
            // directly.
            container.removeView((View) object);
        }
    }

    public interface BannerPageClickListener {
        void onPageClick(View view, int position);
    }

    public enum IndicatorAlign {
        LEFT, CENTER, RIGHT
    }
}
