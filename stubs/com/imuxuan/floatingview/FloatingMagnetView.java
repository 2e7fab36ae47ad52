// Stand-in for EnFloatingView's FloatingMagnetView: a FrameLayout that can be dragged around its
// parent, snaps to the nearer side edge when let go, and reports a tap to its MagnetViewListener.
package com.imuxuan.floatingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class FloatingMagnetView extends FrameLayout {
    private MagnetViewListener listener;
    private final int touchSlop;
    private float downRawX, downRawY, startX, startY;
    private boolean moved;

    public FloatingMagnetView(Context context) {
        this(context, null);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    public void setMagnetViewListener(MagnetViewListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Children with their own click handlers keep their taps; a drag is taken over here.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            track(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return Math.hypot(ev.getRawX() - downRawX, ev.getRawY() - downRawY) > touchSlop;
        }
        return false;
    }

    private void track(MotionEvent ev) {
        downRawX = ev.getRawX();
        downRawY = ev.getRawY();
        startX = getX();
        startY = getY();
        moved = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                track(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downRawX, dy = ev.getRawY() - downRawY;
                if (moved || Math.hypot(dx, dy) > touchSlop) {
                    moved = true;
                    setX(startX + dx);
                    setY(startY + dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (moved) {
                    moveToEdge();
                } else {
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (listener != null) {
            listener.onClick(this);
        }
        return handled;
    }

    /** Moves to the nearer left/right edge of the parent, kept inside it vertically. */
    public void moveToEdge() {
        View parent = (View) getParent();
        if (parent == null) {
            return;
        }
        boolean left = getX() + getWidth() / 2f < parent.getWidth() / 2f;
        // In this stub the view jumps to the edge at once, while the library animates this move.
        setX(left ? 0 : parent.getWidth() - getWidth());
        setY(Math.max(0, Math.min(getY(), parent.getHeight() - getHeight())));
    }

    void removed() {
        if (listener != null) {
            listener.onRemove(this);
        }
    }
}
