package com.zenvirix.customview.banner.holder;

import android.content.Context;
import android.view.View;

/**
 * Builds and fills one banner page.
 *
 * @param <T> the page data
 */
public interface BannerViewHolder<T> {
    View createView(Context context);

    void onBind(Context context, int position, T data);
}
