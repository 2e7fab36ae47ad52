/*
 * Keeps the context and gallery list passed in by the banner's owner; onPageClick has an empty
 * body, so tapping a banner page performs no action.
 */
package com.zenroto.shitoudianjing.utils;

import android.content.Context;
import android.view.View;

import com.zenvirix.customview.banner.view.BannerView;
import com.zenroto.shitoudianjing.model.GalleryInfo;

import java.util.List;

public class CommonBannerGalleryClickListener implements BannerView.BannerPageClickListener {
	private Context context;
	private List<GalleryInfo> list;

	public CommonBannerGalleryClickListener(Context context,
			List<GalleryInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public void onPageClick(View view, int position) {
	}

}
