package com.zenroto.shitoudianjing.adapter.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.svideo.editor.msg.MessageInfo;
import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenroto.shitoudianjing.R;

import java.util.List;

/**
 * List adapter for MessageInfo rows. Each row is inflated once from st_item_message_list, and its
 * five views are cached in a ViewHolder stored as the view tag.
 */
public class MessageListAdapter extends HHSoftBaseAdapter<MessageInfo> {

	public MessageListAdapter(Context context, List<MessageInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means the list has no recycled row, so inflate one and look up its
		// views once. Otherwise reuse the holder kept in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(getContext(), R.layout.st_item_message_list, null);
			holder.headImageView = getViewByID(convertView, R.id.iv_message_head);
			holder.nameTextView = getViewByID(convertView, R.id.tv_message_name);
			holder.timeTextView = getViewByID(convertView, R.id.tv_message_time);
			holder.contextTextView = getViewByID(convertView, R.id.tv_message_context);
			holder.numberTextView = getViewByID(convertView, R.id.tv_message_number);
			convertView.setTag(holder);
		} else {
			holder = (MessageListAdapter.ViewHolder) convertView.getTag();
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView headImageView;
		TextView nameTextView;
		TextView timeTextView;
		TextView contextTextView;
		TextView numberTextView;
	}

}
