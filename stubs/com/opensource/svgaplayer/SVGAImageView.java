// Stand-in for SVGAPlayer's SVGAImageView: an ImageView that "plays" an SVGAVideoEntity with its
// real timing (frames / fps, repeated loops times, 0 = forever) and reports onStep, onRepeat,
// onPause and onFinished to its SVGACallback. It draws nothing.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SVGAVideoEntity videoItem;
    private SVGACallback callback;
    private int loops;
    private int frame, loop;
    private boolean animating;
    private final Runnable tick = this::tick;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        stopAnimation();
        this.videoItem = videoItem;
    }

    public void startAnimation() {
        if (videoItem == null || animating) {
            return;
        }
        animating = true;
        frame = 0;
        loop = 0;
        handler.post(tick);
    }

    private void tick() {
        if (!animating) {
            return;
        }
        if (callback != null) {
            callback.onStep(frame, (frame + 1) / (double) videoItem.getFrames());
        }
        if (++frame >= videoItem.getFrames()) {
            frame = 0;
            if (loops > 0 && ++loop >= loops) {
                animating = false;
                if (callback != null) {
                    callback.onFinished();
                }
                return;
            }
            if (callback != null) {
                callback.onRepeat();
            }
        }
        handler.postDelayed(tick, 1000L / videoItem.getFPS());
    }

    public void stopAnimation() {
        if (animating) {
            animating = false;
            handler.removeCallbacks(tick);
            if (callback != null) {
                callback.onFinished();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(tick);
        animating = false;
    }
}
