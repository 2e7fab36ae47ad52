/*
 * ListView that turns on the platform fast-scroll thumb in both constructors; any grouping shown
 * comes from its adapter.
 */
package com.zenroto.shitoudianjing.view.indexlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 按首字母分组的列表，可拖动快速滚动条定位
 */
public class HHIndexListView extends ListView {

    public HHIndexListView(Context context) {
        this(context, null);
    }

    public HHIndexListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFastScrollEnabled(true);
    }
}
