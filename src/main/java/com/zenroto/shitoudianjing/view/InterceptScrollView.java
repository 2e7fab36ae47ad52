/*
 * A ScrollView that can skip touch interception once: while the flag is false, the next intercept
 * check leaves the event to the children and sets the flag, after which normal ScrollView
 * interception resumes.
 */
package com.zenroto.shitoudianjing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 拦截scrollView的滑动事件
 *
 */
public class InterceptScrollView extends ScrollView {
    private boolean isScroll;

    public InterceptScrollView(Context context) {
        super(context);
    }

    public InterceptScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.ScrollView#onInterceptTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The flag starts false and setScroll(false) clears it again, so each of these skips
        // exactly one intercept check.
        if (!isScroll) {
            isScroll = true;
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    public void setScroll(boolean isScroll) {
        this.isScroll = isScroll;
    }
}
