/*
 * Focusable, full-width popup that lists strings in a white ListView and, on a tap, closes itself
 * before passing the click on to the given listener.
 */
package com.zenroto.shitoudianjing.window;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * 选项弹窗：列出选项，点击一项后关闭并把位置交给监听器
 */
public class ShowAddSkillPopupWindow extends PopupWindow {

    public ShowAddSkillPopupWindow(Context context, AdapterView.OnItemClickListener listener, List<String> items) {
        super(context);
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Dismissed first, so the listener runs with this popup already closed.
            dismiss();
            // Called without a null check, so the listener passed in must not be null.
            listener.onItemClick(parent, view, position, id);
        });
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup takes key input and a touch outside it closes it.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }
}
