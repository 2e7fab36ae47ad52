/*
 * Lays out share targets as a bottom sheet built in code: a vertical root holds rows of at most
 * COLUMNS items, then a rule and a cancel button that dismisses the window. Each item is an icon
 * over a name and, when tapped, passes its platform to the listener. The listener field is read at
 * tap time, so shareWithListener may be called before or after the window is shown. The window
 * spans the full width, wraps its height and is focusable and outside-touchable.
 */
package com.zenvirix.hhsoftlibrarykit.window;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenroto.shitoudianjing.R;
import com.zenvirix.hhsoftlibrarykit.third.HHSoftShareItemInfo;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;

import java.util.List;

/**
 * A bottom sheet of share targets, four to a row, with a cancel button. Tapping a target hands
 * its platform to the listener set with {@link #shareWithListener(ShareListener)}.
 */
public class HHSoftShareWindow extends PopupWindow {

    /**
     * Items per row; also the weight sum of each row.
     */
    private static final int COLUMNS = 4;

    public interface ShareListener {
        void onShare(int platform);
    }

    /**
     * Null until shareWithListener is called; taps on items do nothing meanwhile.
     */
    private ShareListener listener;

    public HHSoftShareWindow(Context context, List<HHSoftShareItemInfo> items) {
        super(context);
        int padding = HHSoftDensityUtils.dip2px(context, 15);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(0, padding, 0, 0);

        // A new row starts at each multiple of COLUMNS, so row is set before its first use.
        LinearLayout row = null;
        for (int i = 0; i < items.size(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                // Fixing the weight sum at COLUMNS keeps each item a quarter wide even in a short
                // last row: with 6 items, rows start at i = 0 and i = 4, and the second row's two
                // items take half its width, left aligned, and do not stretch.
                row.setWeightSum(COLUMNS);
                root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Width 0 with weight 1 gives each item an equal share of the row's weight sum.
            row.addView(itemView(context, items.get(i)), new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#E5E5E5"));
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        TextView cancelView = new TextView(context);
        cancelView.setText(R.string.cancel);
        cancelView.setTextSize(16);
        cancelView.setTextColor(Color.parseColor("#333333"));
        cancelView.setGravity(Gravity.CENTER);
        // Cancel only closes the window; the listener is not told.
        cancelView.setOnClickListener(v -> dismiss());
        root.addView(cancelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                HHSoftDensityUtils.dip2px(context, 48)));

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable so the back key and a tap outside can close the window.
        setFocusable(true);
        setOutsideTouchable(true);
        // Transparent, so only the root's white background shows.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Builds one cell: an icon with equal width and height, then the name resource below it.
     */
    private View itemView(Context context, HHSoftShareItemInfo item) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = HHSoftDensityUtils.dip2px(context, 10);
        // Bottom padding is one and a half times the base padding, leaving a gap between rows.
        layout.setPadding(0, 0, 0, padding * 3 / 2);
        ImageView iconView = new ImageView(context);
        iconView.setImageResource(item.getIconRes());
        int size = HHSoftDensityUtils.dip2px(context, 48);
        layout.addView(iconView, new LinearLayout.LayoutParams(size, size));
        TextView nameView = new TextView(context);
        nameView.setText(item.getNameRes());
        nameView.setTextSize(12);
        nameView.setTextColor(Color.parseColor("#666666"));
        nameView.setPadding(0, padding / 2, 0, 0);
        layout.addView(nameView);
        // Hands over only the item's platform value, not the item.
        layout.setOnClickListener(v -> {
            if (listener != null) {
                listener.onShare(item.getPlatform());
            }
        });
        return layout;
    }

    public void shareWithListener(ShareListener listener) {
        this.listener = listener;
    }
}
