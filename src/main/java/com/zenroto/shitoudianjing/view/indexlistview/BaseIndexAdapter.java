/*
 * Base for adapters over Indexables rows that lets subclasses tell whether a row opens a new
 * group. It compares the upper-cased first character of a row's index with that of the previous
 * row. Rows with the same letter only form one group when they are adjacent, so the list should be
 * sorted by index.
 */
package com.zenroto.shitoudianjing.view.indexlistview;

import android.content.Context;
import android.text.TextUtils;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;

import java.util.List;

/**
 * 按索引分组的列表适配器：每组的第一行显示索引
 */
public abstract class BaseIndexAdapter extends HHSoftBaseAdapter<Indexables> {

    public BaseIndexAdapter(Context context, List<Indexables> list) {
        super(context, list);
    }

    /**
     * @return 这一行开始一个新的分组（索引首字母和上一行不同）时为true
     */
    protected boolean isShowNextType(int position) {
        if (position == 0) {
            return true;
        }
        return !TextUtils.equals(firstLetter(getList().get(position)), firstLetter(getList().get(position - 1)));
    }

    private static String firstLetter(Indexables indexables) {
        String index = indexables.getIndex();
        // A null or empty index becomes "", so consecutive rows without an index share one group.
        return TextUtils.isEmpty(index) ? "" : index.substring(0, 1).toUpperCase();
    }
}
