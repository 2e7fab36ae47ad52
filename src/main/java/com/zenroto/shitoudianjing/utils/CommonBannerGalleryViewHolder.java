/*
 * Builds and fills one banner page: createView inflates the page layout and keeps its ImageView,
 * and onBind loads the item's big image into it. Because the view is kept in a field, createView
 * must run before onBind on the same holder.
 */
package com.zenroto.shitoudianjing.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.zenvirix.customview.banner.holder.BannerViewHolder;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.imp.IImageBrower;
import com.zenroto.shitoudianjing.R;

public class CommonBannerGalleryViewHolder implements BannerViewHolder<IImageBrower> {
	private ImageView mImageView;
	String type;

	public CommonBannerGalleryViewHolder(String type){
		this.type = type;
	}

	public  CommonBannerGalleryViewHolder(){
	}

	@Override
	public View createView(Context context) {
		// 返回页面布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.banner_item_normal, null);
		mImageView = (ImageView) view.findViewById(R.id.banner_normal_image);
		return view;
	}

	@Override
	public void onBind(Context context, int position, IImageBrower data) {
		// The type string picks the placeholder image: "1" and "2" each have their own, and any
		// other value, including null from the no-argument constructor, uses the third.
		if ("1".equals(type)){
			HHSoftImageUtils
					.loadImage(context, R.drawable.default_img_round_7_2,
							data.bigImage(), mImageView);
		}else if ("2".equals(type)){
			HHSoftImageUtils
					.loadImage(context, R.drawable.default_img_1_1,
							data.bigImage(), mImageView);
		}else {
			HHSoftImageUtils
					.loadImage(context, R.drawable.default_img_5_1,
							data.bigImage(), mImageView);
		}
	}

}
