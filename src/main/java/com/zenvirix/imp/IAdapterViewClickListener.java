package com.zenvirix.imp;

import android.view.View;

/**
 * Clicks on views inside adapter rows, reported to the page that owns the adapter.
 */
public interface IAdapterViewClickListener {
    void adapterClickListener(int position, View view);

    /**
     * For adapters with groups and children, such as expandable lists.
     */
    void adapterClickListener(int groupPosition, int childPosition, View view);
}
