/*
 * Shows a full-screen, dimmed tip popup for leaving a room. It exposes its confirm text view
 * through a getter so the caller decides what confirming does. No view here dismisses it, so
 * closing must come from the caller, for example from that confirm handler.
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

public class ShowRoomDetailsGoOutPopupWindow extends PopupWindow {
    private Context context;
    private TextView sureTextView;
    public ShowRoomDetailsGoOutPopupWindow(Context mContext) {
        super(mContext);
        this.context=mContext;
        View view = View.inflate(mContext, R.layout.popup_get_out_room__tip, null);
        TextView remTextView =view.findViewById(R.id.tv_register_content);
        sureTextView =view.findViewById(R.id.room_details_remove_sure);
        setContentView(view);
        //设置宽高
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Unlike the sibling popups, this one is not focusable, so it does not take key input such
        // as the back key from the window beneath.
        this.setFocusable(false);
        this.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.defaultHalfTransparent)));
        this.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


    }

    /**
     * The caller sets the click listener on this view to act on confirmation.
     */
    public TextView getSureTextView() {
        return sureTextView;
    }

    /**
     * Replaces only the stored reference. The view inside the shown layout is not swapped or
     * changed.
     */
    public void setSureTextView(TextView sureTextView) {
        this.sureTextView = sureTextView;
    }
}
