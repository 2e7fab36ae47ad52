/*
 * Binds each RoomLabelInfo to a single text row that shows its label name, using the
 * st_item_location_select layout. The name view is looked up once per inflated row and kept in a
 * ViewHolder stored as the row's tag, so recycled rows skip the lookup.
 */
package com.zenroto.shitoudianjing.adapter.social;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.model.RoomLabelInfo;

import java.util.List;

public class SocialLabelNameAdapter extends HHSoftBaseAdapter<RoomLabelInfo> {


	public SocialLabelNameAdapter(Context context, List<RoomLabelInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.st_item_location_select, null);
			viewHolder = new ViewHolder();
			viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.tv_location_select_item_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Only the name is bound; nothing else on the row depends on the label.
		RoomLabelInfo info = getList().get(position);
		viewHolder.nameTextView.setText(info.getLabelName());
		return convertView;

	}

	private class ViewHolder {
		TextView nameTextView;
	}
}
