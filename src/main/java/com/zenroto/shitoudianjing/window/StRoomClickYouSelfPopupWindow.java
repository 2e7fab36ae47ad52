/*
 * Shows a full-screen dimmed bottom menu for actions on the user's own seat, with two action rows
 * and a cancel row. Each action row dismisses the popup and then passes the tapped TextView to the
 * caller's listener, which tells the actions apart by view identity or ID; cancel only dismisses.
 */
package com.zenroto.shitoudianjing.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenroto.shitoudianjing.R;

/**
 * @description：点击自己的弹窗
 */
public class StRoomClickYouSelfPopupWindow extends PopupWindow {
    private Context context;
    private View.OnClickListener clickListener;

    public StRoomClickYouSelfPopupWindow(Context context, View.OnClickListener clickListener) {
        super(context);
        this.context = context;
        this.clickListener = clickListener;
        View view = View.inflate(context, R.layout.st_popup_bottom_select_youself, null);
        TextView setOutWheat = view.findViewById(R.id.tv_st_user_set_out_wheat);
        TextView setWatch = view.findViewById(R.id.tv_st_room_details_set_watch);
        TextView cancelTextView = view.findViewById(R.id.tv_st_room_youself_cancel);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Being focusable with a full-screen half-transparent background, the popup covers the
        // screen and the back key closes it.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.defaultHalfTransparent)));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The popup is already dismissed when the caller's handler runs, because dismiss comes
        // first.
        setWatch.setOnClickListener(v -> {
            dismiss();
            clickListener.onClick(setWatch);
        });
        setOutWheat.setOnClickListener(v -> {
            dismiss();
            clickListener.onClick(setOutWheat);
        });
        cancelTextView.setOnClickListener(v -> {
            dismiss();
        });
    }
}
