/*
 * Shows a room notice in a full-screen, dimmed popup. The constructor writes the given text into
 * the notice view, sizes the popup to the screen, makes it focusable, and closes it on any tap
 * that reaches the root view.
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
 * 房间公告弹窗
 */
public class ShowRoomNoticePopupWindow extends PopupWindow {
    private Context context;
    private String content;
    public ShowRoomNoticePopupWindow(Context mContext, String content) {
        super(mContext);
        this.context=mContext;
        // The content is kept in a field as well as shown once at construction; later edits to the
        // field do not update the view.
        this.content=content;
        View view = View.inflate(mContext, R.layout.popup_room_notice, null);
        TextView contentTextView = view.findViewById(R.id.tv_notice_content);
        contentTextView.setText(content);
        setContentView(view);
        //设置宽高
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.defaultHalfTransparent)));
        this.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // A tap anywhere that no child view consumes closes the notice.
        view.setOnClickListener(v -> dismiss());
    }
}
