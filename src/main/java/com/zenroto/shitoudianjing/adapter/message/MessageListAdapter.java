/*
 * Binds each Conversation in the list to a row with the peer's round avatar, display name,
 * last-sent time, a one-line preview of the latest message and an unread badge. Peer details come
 * from the RongIM user cache by target ID, both in getView and in the static name helper, which
 * gives other code the same label outside the list. The preview is the text itself for a
 * TextMessage; for any other content it is the summary from the RongIM template registered for
 * that content class.
 */
package com.zenroto.shitoudianjing.adapter.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDateUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenroto.shitoudianjing.R;

import java.util.Date;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

/**
 * List adapter for the private conversations. Each row is inflated once from st_item_message_list, and its
 * five views are cached in a ViewHolder stored as the view tag.
 */
public class MessageListAdapter extends HHSoftBaseAdapter<Conversation> {

	public MessageListAdapter(Context context, List<Conversation> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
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
			// A recycled row carries the ViewHolder set at inflation as its tag, so the view
			// lookups run only once per inflated row.
			holder = (MessageListAdapter.ViewHolder) convertView.getTag();
		}
		Conversation conversation = getList().get(position);
		// The cache may return null for a user it has not resolved; the next call treats that, and
		// a missing portrait, as an empty image address.
		UserInfo userInfo = RongUserInfoManager.getInstance().obtainUserInfo(conversation.getTargetId());
		HHSoftImageUtils.loadCircleImage(getContext(), R.drawable.default_head_circle,
				userInfo == null || userInfo.getPortraitUri() == null ? "" : userInfo.getPortraitUri().toString(), holder.headImageView);
		holder.nameTextView.setText(name(conversation));
		// getSentTime is read as epoch milliseconds, and the pattern drops the year, so a message
		// sent on 5 March at 09:07 shows as 03-05 09:07.
		holder.timeTextView.setText(HHSoftDateUtils.convertDateToString(new Date(conversation.getSentTime()), "MM-dd HH:mm"));
		// Text shows as it is; other types as their registered template sums them up
		MessageContent content = conversation.getLatestMessage();
		// A null latest message skips the template lookup, which leaves provider null and the
		// preview empty.
		IContainerItemProvider.MessageProvider provider = content == null ? null : RongIM.getInstance().getMessageTemplate(content.getClass());
		holder.contextTextView.setText(content instanceof TextMessage ? ((TextMessage) content).getContent()
				: provider == null ? "" : provider.getContentSummary(content));
		// The count is always written, but the badge is hidden at zero, so a recycled row that had
		// unread messages does not keep showing them.
		holder.numberTextView.setText(String.valueOf(conversation.getUnreadMessageCount()));
		holder.numberTextView.setVisibility(conversation.getUnreadMessageCount() > 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/**
	 * The name shown for a conversation: the cached user name, else its title, else the user ID.
	 */
	public static String name(Conversation conversation) {
		UserInfo userInfo = RongUserInfoManager.getInstance().obtainUserInfo(conversation.getTargetId());
		// An empty cached name counts as missing: a user named "" in a conversation without a
		// title shows its target ID.
		if (userInfo != null && !TextUtils.isEmpty(userInfo.getName())) {
			return userInfo.getName();
		}
		return TextUtils.isEmpty(conversation.getConversationTitle()) ? conversation.getTargetId() : conversation.getConversationTitle();
	}

	private class ViewHolder {
		ImageView headImageView;
		TextView nameTextView;
		TextView timeTextView;
		TextView contextTextView;
		TextView numberTextView;
	}

}
