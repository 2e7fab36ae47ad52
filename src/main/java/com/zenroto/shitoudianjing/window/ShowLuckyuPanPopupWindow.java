/*
 * Shows a full-screen, dimmed popup built from the lucky-wheel record layout. The constructor
 * looks up the list view, sizes the popup to the whole screen, makes it focusable, and closes it
 * on a tap on the root view. The list is given no adapter or data here.
 */
package com.zenroto.shitoudianjing.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.zenvirix.customview.HHAtMostListView;
import com.zenroto.shitoudianjing.R;

/**
 * 幸运转盘中奖记录
 */
public class ShowLuckyuPanPopupWindow extends PopupWindow {
    private Context context;
    private HHAtMostListView listView;
    public ShowLuckyuPanPopupWindow(Context mContext) {
        super(mContext);
        this.context=mContext;

        // The inflated layout becomes the content, and its root view is the dismiss target set
        // below.
        View view = View.inflate(mContext, R.layout.st_popup_shopping_lucky, null);
        listView =view.findViewById(R.id.lv_lucky_list);

        setContentView(view);
        //设置宽高
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.defaultHalfTransparent)));
        this.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Clicks that no child view handles reach the root view and close the popup.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


    }
}
