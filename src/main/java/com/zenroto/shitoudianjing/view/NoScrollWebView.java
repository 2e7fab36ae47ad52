/*
 * A WebView whose height is measured against a very large AT_MOST bound, so it grows to its
 * content height, with an optional callback run after each draw.
 */
package com.zenroto.shitoudianjing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.webkit.WebView;

public class NoScrollWebView extends WebView {



    public NoScrollWebView(Context context) {
        super(context);
    }
    public NoScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public NoScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public NoScrollWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    // 高度按内容完全展开，不在自身内部滚动
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting Integer.MAX_VALUE right by two keeps the size within the bits a MeasureSpec can
        // hold beside its mode bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    PlayFinish playFinish;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This runs on every onDraw, so the callback can fire many times.
        if (playFinish != null) {
            playFinish.after();
        }
    }

    /**
     * 接口回调
     */
    public interface PlayFinish {
        void after();
    }

    public void setDf(PlayFinish playFinish) {
        this.playFinish = playFinish;
    }
}
