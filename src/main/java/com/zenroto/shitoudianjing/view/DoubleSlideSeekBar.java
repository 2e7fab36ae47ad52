/*
 * Hand-drawn two-thumb range bar over 0 to 90: a grey full track, an orange span between the
 * thumbs and one circle for each thumb. Values map linearly to x, leaving a thumb radius (a
 * quarter of the view height) free at each end, and touch x maps back through the clamped inverse.
 * The thumb chosen at ACTION_DOWN stays the dragged one for the whole gesture and can never pass
 * the other thumb. Each down and move redraws and reports the current range to the listener.
 */
package com.zenroto.shitoudianjing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 双滑块范围选择条（0到90），拖动任一滑块时回调当前的最小值和最大值
 */
public class DoubleSlideSeekBar extends View {
    private static final float MIN_VALUE = 0;
    private static final float MAX_VALUE = 90;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float minValue = MIN_VALUE;
    private float maxValue = MAX_VALUE;
    /**
     * Chosen at ACTION_DOWN and kept through the following moves.
     */
    private boolean draggingMin;
    private OnRangeListener onRangeListener;

    public interface OnRangeListener {
        void onRange(float min, float max);
    }

    public DoubleSlideSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRangeListener(OnRangeListener onRangeListener) {
        this.onRangeListener = onRangeListener;
    }

    private float radius() {
        return getHeight() / 4f;
    }

    private float toX(float value) {
        float r = radius();
        // Example: width 400 and height 40 give r 10, so value 45 maps to 10 + 380 × 45 / 90 =
        // 200.
        return r + (getWidth() - 2 * r) * (value - MIN_VALUE) / (MAX_VALUE - MIN_VALUE);
    }

    private float toValue(float x) {
        float r = radius();
        float value = MIN_VALUE + (x - r) / (getWidth() - 2 * r) * (MAX_VALUE - MIN_VALUE);
        // Touches beyond either end of the track clamp to 0 or 90.
        return Math.max(MIN_VALUE, Math.min(MAX_VALUE, value));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Preferred height is 40 dp, which an AT_MOST spec can cap and an EXACTLY spec replaces;
        // the width comes from the parent spec.
        int height = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(radius() / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(toX(MIN_VALUE), y, toX(MAX_VALUE), y, paint);
        paint.setColor(Color.rgb(0xFF, 0x8A, 0x00));
        canvas.drawLine(toX(minValue), y, toX(maxValue), y, paint);
        canvas.drawCircle(toX(minValue), y, radius(), paint);
        canvas.drawCircle(toX(maxValue), y, radius(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float value = toValue(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb wins. If both thumbs sit together, min is taken when the touch
                // is to their left or they are at 90, so the pair can still be pulled apart from
                // the top end.
                draggingMin = Math.abs(value - minValue) < Math.abs(value - maxValue)
                        || (minValue == maxValue && (value < minValue || maxValue == MAX_VALUE));
                // fall through: a tap moves the nearer slider
            case MotionEvent.ACTION_MOVE:
                if (draggingMin) {
                    // Clamping against the other thumb lets the thumbs meet but never cross.
                    minValue = Math.min(value, maxValue);
                } else {
                    maxValue = Math.max(value, minValue);
                }
                invalidate();
                if (onRangeListener != null) {
                    onRangeListener.onRange(minValue, maxValue);
                }
                return true;
            default:
                // UP and CANCEL go to View's default handling; DOWN returning true is what keeps
                // the later moves coming here.
                return super.onTouchEvent(event);
        }
    }
}
