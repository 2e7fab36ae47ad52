/*
 * Opens the clicked banner advert's link in WebViewHelperActivity, passing its title and URL as
 * extras. Placeholder adverts and adverts without a link are ignored.
 */
package com.zenroto.shitoudianjing.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.zenvirix.customview.banner.view.BannerView;
import com.zenroto.shitoudianjing.base.WebViewHelperActivity;
import com.zenroto.shitoudianjing.model.AdvertInfo;

import java.util.List;

/**
 * 广告轮播点击：有链接的广告打开网页，占位图（广告ID为"-1"）不处理
 */
public class CommonBannerAdvertClickListener implements BannerView.BannerPageClickListener {
	private Context context;
	private List<AdvertInfo> list;

	public CommonBannerAdvertClickListener(Context context, List<AdvertInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public void onPageClick(View view, int position) {
		// The position must be a valid index into the list given at construction; the list is not
		// copied, so later changes to it are seen here.
		AdvertInfo info = list.get(position);
		if ("-1".equals(info.getAdvertID()) || TextUtils.isEmpty(info.getLinkUrl())) {
			return;
		}
		Intent intent = new Intent(context, WebViewHelperActivity.class);
		intent.putExtra("title", info.getAdvertTitle());
		intent.putExtra("url", info.getLinkUrl());
		context.startActivity(intent);
	}

}
