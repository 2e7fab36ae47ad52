/*
 * Renders gift entries as square grid cells, each side being a quarter of the screen width minus
 * 60dp. In detail mode, the default for the two-argument constructor, position 7 is replaced by a
 * fixed "more" image with no count that fills the whole cell. Every other cell shows a 25dp
 * circular gift icon and an "x" count. With isDetail false, every position is treated as a gift.
 */
package com.zenroto.shitoudianjing.adapter.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.model.GiftInfo;

import java.util.List;

/**
 * 礼物
 */
public class GiftAdapter extends HHSoftBaseAdapter<GiftInfo> {
	/**
	 * True unless the three-argument constructor turns it off; only then is position 7 rendered as
	 * an ordinary gift.
	 */
	private boolean isDetail = true;

	public GiftAdapter(Context context, List<GiftInfo> list) {
		super(context, list);
	}

	public GiftAdapter(Context context, List<GiftInfo> list, boolean isDetail) {
		super(context, list);
		this.isDetail = isDetail;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(getContext(), R.layout.st_user_info_gift, null);
			holder.imageView = getViewByID(view, R.id.iv_user_info_gift);
			holder.textView = getViewByID(view, R.id.tv_user_info_gift_num);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		// Cell side in pixels; e.g. a 1080px screen at density 3 gives (1080 - 180) / 4 = 225px.
		int wh = (HHSoftScreenUtils.screenWidth(getContext())
				- HHSoftDensityUtils.dip2px(getContext(), 60)) / 4;
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(wh, wh);

		view.setLayoutParams(layoutParams);
		GiftInfo giftInfo = getList().get(position);
		// "更多"项沿用格子尺寸
		int imgWh = wh;
		LinearLayout.LayoutParams imgParams;
		if (isDetail) {
			// The eighth cell is replaced regardless of the GiftInfo at that position.
			if (7 == position) {
				holder.imageView.setImageResource(R.drawable.st_gift_more);
				holder.textView.setVisibility(View.GONE);
			} else {
				imgWh = HHSoftDensityUtils.dip2px(getContext(), 25);
				HHSoftImageUtils.loadCircleImage(getContext(), R.drawable.default_img_circle_1_1,
						giftInfo.getGiftIcon(), holder.imageView);
				holder.textView.setText("x" + giftInfo.getGiftCount());
				// Visibility is restored because a recycled view may have been the "more" cell
				// with its count hidden.
				holder.textView.setVisibility(View.VISIBLE);
			}
		} else {
			imgWh = HHSoftDensityUtils.dip2px(getContext(), 25);
			HHSoftImageUtils.loadCircleImage(getContext(), R.drawable.default_img_circle_1_1,
					giftInfo.getGiftIcon(), holder.imageView);
			holder.textView.setText("x" + giftInfo.getGiftCount());
			holder.textView.setVisibility(View.VISIBLE);
		}
		// Image size is reapplied on every bind, so a recycled view shrinks from the full cell
		// back to 25dp, or grows the other way.
		imgParams = new LinearLayout.LayoutParams(imgWh, imgWh);
		holder.imageView.setLayoutParams(imgParams);
		return view;
	}

	private class ViewHolder {
		ImageView imageView;
		TextView textView;
	}
}
