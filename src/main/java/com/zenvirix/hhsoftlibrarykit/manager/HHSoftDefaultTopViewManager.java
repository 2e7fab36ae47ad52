/*
 * Builds a page's top bar in code from the static style in mTopViewInfo, which is read once in the
 * constructor, so later changes to that style reach only bars built afterwards. An outer vertical
 * layout holds an inner one made of a 48dp FrameLayout with a divider below it. Inside the frame
 * the back text sits at the start, the title in the centre and a row of actions at the end.
 * Callers reach each view through the accessors; the manager itself only builds them and wires the
 * back button.
 */
package com.zenvirix.hhsoftlibrarykit.manager;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;

/**
 * The default top bar of a page: back button, centred title, right-hand actions and a divider
 * line, styled from the app-wide {@link #mTopViewInfo}.
 */
public class HHSoftDefaultTopViewManager {
    /**
     * App-wide top bar style, set once by the application.
     */
    public static TopViewInfo mTopViewInfo = new TopViewInfo();

    /**
     * Outer container returned by topView; its background is the style's top background colour.
     */
    private final LinearLayout mTopView;
    private final LinearLayout mTopTitleView;
    private final TextView mBackTextView;
    private final TextView mTitleTextView;
    private final LinearLayout mMoreLayout;
    private final TextView mMoreTextView;
    private final View mLineView;

    public HHSoftDefaultTopViewManager(Activity activity) {
        TopViewInfo info = mTopViewInfo;
        int barHeight = HHSoftDensityUtils.dip2px(activity, 48);
        int padding = HHSoftDensityUtils.dip2px(activity, 12);

        mTopView = new LinearLayout(activity);
        mTopView.setOrientation(LinearLayout.VERTICAL);
        // Falls back to white when the colour string is empty or cannot be parsed.
        mTopView.setBackgroundColor(parseColor(info.topBackgroundColor, Color.WHITE));

        mTopTitleView = new LinearLayout(activity);
        mTopTitleView.setOrientation(LinearLayout.VERTICAL);
        mTopView.addView(mTopTitleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout bar = new FrameLayout(activity);
        mTopTitleView.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));

        mBackTextView = new TextView(activity);
        mBackTextView.setGravity(Gravity.CENTER_VERTICAL);
        mBackTextView.setPadding(padding, 0, padding, 0);
        // 0 means no icon, so the back text is left without a compound drawable.
        if (info.backLeftDrawable != 0) {
            mBackTextView.setCompoundDrawablesWithIntrinsicBounds(info.backLeftDrawable, 0, 0, 0);
        }
        // Tapping back finishes the activity that built the bar.
        mBackTextView.setOnClickListener(v -> activity.finish());
        bar.addView(mBackTextView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));

        mTitleTextView = new TextView(activity);
        mTitleTextView.setGravity(Gravity.CENTER);
        mTitleTextView.setSingleLine(true);
        mTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, info.titleSize);
        mTitleTextView.setTextColor(parseColor(info.titleTextColor, Color.BLACK));
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // 70dp on each side keeps a centred title clear of the back and action areas; text that is
        // still too long ends in an ellipsis.
        titleParams.leftMargin = titleParams.rightMargin = HHSoftDensityUtils.dip2px(activity, 70);
        bar.addView(mTitleTextView, titleParams);

        mMoreLayout = new LinearLayout(activity);
        mMoreLayout.setOrientation(LinearLayout.HORIZONTAL);
        mMoreLayout.setGravity(Gravity.CENTER_VERTICAL);
        bar.addView(mMoreLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));

        mMoreTextView = new TextView(activity);
        mMoreTextView.setGravity(Gravity.CENTER_VERTICAL);
        mMoreTextView.setPadding(padding, 0, padding, 0);
        mMoreTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Action text uses the title colour at a fixed 14sp.
        mMoreTextView.setTextColor(parseColor(info.titleTextColor, Color.BLACK));
        mMoreLayout.addView(mMoreTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mLineView = new View(activity);
        mLineView.setBackgroundColor(parseColor(info.topLineColor, Color.LTGRAY));
        // A divider height of 0 or below gives a zero-height line; any other value is converted
        // from dp.
        mTopTitleView.addView(mLineView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                info.topLineHeight <= 0 ? 0 : HHSoftDensityUtils.dip2px(activity, info.topLineHeight)));
    }

    /**
     * The whole top area; pages without a bar empty or hide it.
     */
    public LinearLayout topView() {
        return mTopView;
    }

    /**
     * The default bar (back, title, actions and divider) inside {@link #topView()}.
     */
    public LinearLayout topTitleView() {
        return mTopTitleView;
    }

    public TextView backTextView() {
        return mBackTextView;
    }

    public TextView titleTextView() {
        return mTitleTextView;
    }

    public LinearLayout moreLayout() {
        return mMoreLayout;
    }

    public TextView moreTextView() {
        return mMoreTextView;
    }

    public View lineView() {
        return mLineView;
    }

    public void lineViewVisibility(int visibility) {
        mLineView.setVisibility(visibility);
    }

    /**
     * Returns defaultColor for null or empty strings and for anything Color.parseColor rejects,
     * such as "#12".
     */
    private static int parseColor(String color, int defaultColor) {
        try {
            return TextUtils.isEmpty(color) ? defaultColor : Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    /**
     * App-wide style of the default top bar. Sizes are in sp/dp, colours "#RRGGBB".
     */
    public static class TopViewInfo {
        /**
         * Title text size in sp.
         */
        public int titleSize = 18;
        public String titleTextColor = "#333333";
        public String topLineColor = "#E5E5E5";
        /**
         * In dp; 0 or below collapses the divider.
         */
        public int topLineHeight = 1;
        /**
         * Drawable resource id shown left of the back text; 0 leaves it without one.
         */
        public int backLeftDrawable = 0;
        public String topBackgroundColor = "#FFFFFF";
    }
}
