/*
 * Draws numStars five-pointed stars side by side, painting each one grey and then overdrawing it
 * in amber, clipped to the part the rating covers. The constructor reads the layout values,
 * onMeasure asks for 16dp stars with 4dp gaps, and both onDraw and onTouchEvent take the actual
 * star size from the laid-out width and height through starSize. A touch turns the x position into
 * a star count rounded up to stepSize and passes it to setRating, which clamps it to 0..numStars,
 * redraws and tells the listener.
 */
package com.zenvirix.customview.ratingbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of stars drawn in code. The rating may be fractional (3.5 fills three and a half stars).
 * It reads the framework attributes android:numStars, android:rating, android:stepSize and
 * android:isIndicator from the layout. The user can change the rating by touch once a listener is
 * set, unless the bar is an indicator.
 */
public class BaseRatingBar extends View {
    private static final int FILLED_COLOR = 0xFFFFB400;
    private static final int EMPTY_COLOR = 0xFFE0E0E0;

    private int numStars = 5;
    private float rating;
    private float stepSize = 1f;
    private boolean isIndicator;
    /**
     * Gap between stars, 4dp converted to pixels.
     */
    private final float starSpacing;
    private final float defaultStarSize;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private OnRatingChangeListener onRatingChangeListener;

    public BaseRatingBar(Context context) {
        this(context, null);
    }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        starSpacing = 4 * density;
        defaultStarSize = 16 * density;
        if (attrs != null) {
            int[] wanted = {android.R.attr.numStars, android.R.attr.rating, android.R.attr.stepSize,
                    android.R.attr.isIndicator};
            // Values come back in the order of the wanted array: index 0 is numStars, 1 rating, 2
            // stepSize, 3 isIndicator.
            TypedArray a = context.obtainStyledAttributes(attrs, wanted);
            // At least one star, which also keeps the division in starSize away from zero.
            numStars = Math.max(1, a.getInt(0, numStars));
            stepSize = a.getFloat(2, stepSize);
            isIndicator = a.getBoolean(3, false);
            // Read after numStars so the clamp uses the layout's star count.
            rating = clamp(a.getFloat(1, 0f));
            a.recycle();
        }
        paint.setStyle(Paint.Style.FILL);
    }

    public void setRating(float rating) {
        float value = clamp(rating);
        // An unchanged value returns early, so repeated touches on the same star neither redraw
        // nor call the listener.
        if (value == this.rating) {
            return;
        }
        this.rating = value;
        invalidate();
        if (onRatingChangeListener != null) {
            // Runs for calls from code as well as for touches.
            onRatingChangeListener.onRatingChange(this, value);
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.onRatingChangeListener = listener;
    }

    private float clamp(float value) {
        return Math.max(0f, Math.min(numStars, value));
    }

    private float starSize() {
        // Largest star that fits both ways: 200px wide, no padding, density 2 (8px gaps) and 5
        // stars give (200 − 32) / 5 = 33.6, and a 40px height keeps 33.6.
        float byWidth = (getWidth() - getPaddingLeft() - getPaddingRight() - starSpacing * (numStars - 1)) / numStars;
        float byHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(0f, Math.min(byWidth, byHeight));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 16dp stars: at density 2 with 5 stars that is 160 + 32 = 192px wide plus
        // padding, and 32px high; resolveSize then applies the parent's exact or at-most limits.
        int width = (int) Math.ceil(defaultStarSize * numStars + starSpacing * (numStars - 1))
                + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(defaultStarSize) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = starSize();
        // Nothing is drawn before layout or when the padding leaves no room.
        if (size <= 0) {
            return;
        }
        // Centres the row vertically in the space between top and bottom padding.
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        float left = getPaddingLeft();
        for (int i = 0; i < numStars; i++) {
            buildStar(left, top, size);
            // Fraction of star i to fill: rating 3.5 gives 1 for stars 0 to 2, 0.5 for star 3 and
            // 0 for star 4.
            float fill = Math.max(0f, Math.min(1f, rating - i));
            paint.setColor(EMPTY_COLOR);
            canvas.drawPath(starPath, paint);
            if (fill > 0) {
                canvas.save();
                // The clip keeps only the left, filled share of the amber copy over the grey star.
                canvas.clipRect(left, top, left + size * fill, top + size);
                paint.setColor(FILLED_COLOR);
                canvas.drawPath(starPath, paint);
                canvas.restore();
            }
            left += size + starSpacing;
        }
    }

    private void buildStar(float left, float top, float size) {
        float cx = left + size / 2;
        float cy = top + size / 2 + size * 0.05f;
        float outer = size / 2;
        float inner = outer * 0.4f;
        starPath.reset();
        // Ten points at 36° steps starting straight up, alternating the outer radius and an inner
        // one of 40% of it; the centre sits 5% of the size below the middle of the box.
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? outer : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener, as an indicator or when disabled, touches get the normal View
        // handling and the rating cannot change.
        if (isIndicator || onRatingChangeListener == null || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
                // Keeps a scrolling parent from taking over a drag that starts on the bar.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            float size = starSize();
            float x = event.getX() - getPaddingLeft();
            // Counts stars plus gaps from the left padding: with 33.6px stars and 8px gaps, x =
            // 100 gives 2.4.
            float value = size <= 0 ? 0 : x / (size + starSpacing);
            // A zero or negative stepSize falls back to whole stars. With 2.4, step 1 gives 3 and
            // step 0.5 gives 2.5; a touch left of the stars ends up as 0 after the clamp in
            // setRating.
            float step = stepSize > 0 ? stepSize : 1f;
            // Rounds up to the next step, so touching any part of a star selects it.
            setRating((float) Math.ceil(value / step) * step);
            return true;
        }
        // CANCEL is consumed without changing the rating.
        return action == MotionEvent.ACTION_CANCEL || super.onTouchEvent(event);
    }

    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating);
    }
}
