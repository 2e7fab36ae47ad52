/*
 * Holds the look of one swipe-menu button: background, width in pixels, title text, colour and
 * size. SwipeMenuListView reads the title, colour, size and background once, when it builds a
 * row's button views, and reads the widths each time it works out a menu's total width.
 */
package com.zenvirix.view.swipe;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's swipe menu.
 */
public class SwipeMenuItem {
    private final Context mContext;
    private Drawable mBackground;
    private int mWidth;
    private String mTitle;
    private int mTitleColor;
    private int mTitleSize;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    /**
     * @param width in pixels
     */
    public void setWidth(int width) {
        mWidth = width;
    }

    public void setTitle(int resId) {
        // The title is resolved from the string resource at once and kept as a string.
        mTitle = mContext.getString(resId);
    }

    public void setTitleColor(int titleColor) {
        mTitleColor = titleColor;
    }

    /**
     * @param titleSize in sp
     */
    public void setTitleSize(int titleSize) {
        // Zero, the default, leaves the button's text at its default size, because only positive
        // sizes are applied.
        mTitleSize = titleSize;
    }

    public Drawable getBackground() {
        return mBackground;
    }

    public int getWidth() {
        return mWidth;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getTitleColor() {
        return mTitleColor;
    }

    public int getTitleSize() {
        return mTitleSize;
    }
}
