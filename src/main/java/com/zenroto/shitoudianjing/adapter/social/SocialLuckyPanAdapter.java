/*
 * Lists lottery draw records for the lucky wheel, showing each award's name and a rounded image
 * loaded from the record's draw image address, with default_img_1_1 passed as the default image
 * resource. Rows are inflated from item_social_lucky_pan once and cached with a ViewHolder in the
 * tag.
 */
package com.zenroto.shitoudianjing.adapter.social;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.model.LotteryDrawRecord;

import java.util.List;

/**
 * 幸运盘列表adapter
 */

public class SocialLuckyPanAdapter extends HHSoftBaseAdapter<LotteryDrawRecord> {

	public SocialLuckyPanAdapter(Context context, List list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = View.inflate(getContext(), R.layout.item_social_lucky_pan, null);
			holder = new ViewHolder();
			holder.typeImageView = (ImageView)convertView.findViewById(R.id.iv_social_lucky_pan_type);
			holder.nameTextView = (TextView)convertView.findViewById(R.id.tv_social_lucky_pan_name);
			holder.numTextView = (TextView) convertView.findViewById(R.id.tv_lucky_pan_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		LotteryDrawRecord lotteryDrawRecord = getList().get(position);
		// The name and the image are both set again on every bind, so a recycled row always shows
		// the record at this position.
		holder.nameTextView.setText(getList().get(position).getAwardName());
		HHSoftImageUtils.loadRoundImage(getContext(), R.drawable.default_img_1_1,lotteryDrawRecord.getDrawImg(), holder.typeImageView);
		return convertView;
	}

	private class ViewHolder {
		ImageView typeImageView;
		TextView nameTextView;
		TextView numTextView;
	}
}
