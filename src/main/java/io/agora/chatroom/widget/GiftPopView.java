/*
 * Overlay that shows a sent gift's image with its name and count, then hides itself after five
 * seconds. The layout is built in code and starts hidden.
 */
package io.agora.chatroom.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenroto.shitoudianjing.R;

/**
 * 房间里礼物动画的显示区域：送出的礼物（图片、名字和数量）显示几秒
 */
public class GiftPopView extends FrameLayout {
    private static final long SHOW_MILLIS = 5000;
    private final ImageView imageView;
    private final TextView textView;
    /**
     * A single shared Runnable, so show can cancel the pending hide.
     */
    private final Runnable hide = () -> setVisibility(GONE);

    public GiftPopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        imageView = new ImageView(context);
        // 100 dp converted to pixels, for example 300 px at density 3.
        int size = (int) (100 * getResources().getDisplayMetrics().density);
        layout.addView(imageView, new LinearLayout.LayoutParams(size, size));
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(18);
        layout.addView(textView);
        addView(layout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
    }

    public void show(String img, String name, String num) {
        HHSoftImageUtils.loadImage(getContext(), R.drawable.default_img_circle_1_1, img, imageView);
        textView.setText(name + " x" + num);
        setVisibility(VISIBLE);
        // Cancelling first restarts the timer: gifts at 0 s and 3 s keep the view visible until 8
        // s instead of hiding it at 5 s.
        removeCallbacks(hide);
        postDelayed(hide, SHOW_MILLIS);
    }
}
