/*
 * Backs a list widget with the List passed in, held as the same object, so the caller's later
 * changes show after notifyDataSetChanged; a null list counts as empty, and each item id is its
 * position.
 */
package com.zenvirix.hhsoftlibrarykit.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over a List of T; subclasses only supply getView.
 */
public abstract class HHSoftBaseAdapter<T> extends BaseAdapter {
    private final Context mContext;
    private final List<T> mList;

    public HHSoftBaseAdapter(Context context, List<T> list) {
        mContext = context;
        mList = list;
    }

    public Context getContext() {
        return mContext;
    }

    public List<T> getList() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the found view cast to whatever View type the call site assigns it to.
     */
    public <V extends View> V getViewByID(View parent, int id) {
        return parent.findViewById(id);
    }
}
