/*
 * Fills each system notification row from a SystemUserInfo with its title, time and content
 * strings as given, plus a red dot on unread items. Rows are inflated from st_system_message_item
 * once and reuse a ViewHolder kept in the tag.
 */
package com.zenroto.shitoudianjing.adapter.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.model.SystemUserInfo;

import java.util.List;

/**
 * 系统通知adapter
 */

public class SystemMessageAdapter extends HHSoftBaseAdapter<SystemUserInfo> {
	public SystemMessageAdapter(Context context, List list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = View.inflate(getContext(), R.layout.st_system_message_item, null);
			holder = new ViewHolder();
			holder.titleTextView = getViewByID(convertView, R.id.tv_system_message_title);
			holder.timeTextView = getViewByID(convertView, R.id.tv_system_message_time);
			holder.contentTextView = getViewByID(convertView, R.id.tv_system_message_content);
			holder.redImageView = getViewByID(convertView, R.id.iv_message_red_circle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SystemUserInfo info = getList().get(position);
		holder.timeTextView.setText(info.getAddTime());
		holder.contentTextView.setText(info.getContent());
		holder.titleTextView.setText(info.getTitle());

		// Only the exact string "0" means unread; null or any other value, such as "1", hides the
		// dot. Both states are set on every bind, so a recycled row never keeps a stale dot.
		String isRead = info.getIsRead();
		if ("0".equals(isRead)) {
			//未读
			holder.redImageView.setVisibility(View.VISIBLE);
		} else {
			//已读
			holder.redImageView.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView titleTextView;
		TextView contentTextView;
		TextView timeTextView;
		ImageView redImageView;
	}
}
