package com.zenroto.shitoudianjing.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseFragment;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDateUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.message.CommunicationActivity;
import com.zenroto.shitoudianjing.activity.message.UserSystemMessageActivity;
import com.zenroto.shitoudianjing.datamanager.JsonParse;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;
import com.zenvirix.util.TurnsUtils;
import com.zenroto.shitoudianjing.utils.RongYunUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

/**
 * 消息：系统消息、通讯录入口和单聊会话列表
 */
public class MessageFragment extends HHSoftUIBaseFragment {
    private final List<Conversation> conversationList = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final RongIMClient.ConversationChangeListener conversationListener = (type, targetId) -> handler.post(this::refresh);
    private final RongUserInfoManager.UserInfoListener userInfoListener = info -> handler.post(this::refresh);
    private ConversationAdapter adapter;
    private TextView systemTextView;

    @Override
    protected void onCreate() {
        topViewManager().titleTextView().setText(R.string.home_message);
        View view = View.inflate(getPageContext(), R.layout.st_fragment_message, null);
        systemTextView = getViewByID(view, R.id.tv_message_system);
        systemTextView.setOnClickListener(v -> startActivity(new Intent(getPageContext(), UserSystemMessageActivity.class)));
        getViewByID(view, R.id.tv_message_contacts).setOnClickListener(v -> startActivity(new Intent(getPageContext(), CommunicationActivity.class)));
        ListView listView = getViewByID(view, R.id.lv_message);
        adapter = new ConversationAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, itemView, position, id) -> {
            Conversation conversation = conversationList.get(position);
            RongYunUtils.startChat(getPageContext(), conversation.getTargetId(), name(conversation));
        });
        containerView().addView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        start();
    }

    private void start() {
        RongIMClient.getInstance().removeConversationChangeListener(conversationListener);
        RongUserInfoManager.getInstance().removeListener(userInfoListener);
        RongIMClient.getInstance().addConversationChangeListener(conversationListener);
        RongUserInfoManager.getInstance().addListener(userInfoListener);
        refresh();
        loadSystemUnread();
    }

    @Override
    public void onPause() {
        RongIMClient.getInstance().removeConversationChangeListener(conversationListener);
        RongUserInfoManager.getInstance().removeListener(userInfoListener);
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // MainActivity shows and hides its tabs (and pauses the hidden one by hand)
        if (!hidden) {
            start();
        }
    }

    /**
     * 系统消息未读数
     */
    private void loadSystemUnread() {
        UserDataManager.userUnreadCount(UserInfoUtils.getUserID(getPageContext()), (call, response) -> {
            if (100 == response.code && systemTextView != null) {
                int count = TurnsUtils.getInt(JsonParse.getParamInfo(response.result, "unreadCount"), 0);
                systemTextView.setText(count > 0 ? getString(R.string.message_system_unread, count) : getString(R.string.system_message));
            }
        }, (call, t) -> {
        });
    }

    private void refresh() {
        if (adapter == null) {
            return;
        }
        conversationList.clear();
        conversationList.addAll(RongIMClient.getInstance().getConversationList(Conversation.ConversationType.PRIVATE));
        adapter.notifyDataSetChanged();
    }

    private static String name(Conversation conversation) {
        UserInfo userInfo = RongUserInfoManager.getInstance().obtainUserInfo(conversation.getTargetId());
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getName())) {
            return userInfo.getName();
        }
        return TextUtils.isEmpty(conversation.getConversationTitle()) ? conversation.getTargetId() : conversation.getConversationTitle();
    }

    /**
     * 会话列表：头像、名称、时间、最后一条消息和未读数
     */
    private class ConversationAdapter extends HHSoftBaseAdapter<Conversation> {

        ConversationAdapter() {
            super(getPageContext(), conversationList);
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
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
                holder = (ViewHolder) convertView.getTag();
            }
            Conversation conversation = getList().get(position);
            UserInfo userInfo = RongUserInfoManager.getInstance().obtainUserInfo(conversation.getTargetId());
            HHSoftImageUtils.loadCircleImage(getContext(), R.drawable.default_head_circle,
                    userInfo == null || userInfo.getPortraitUri() == null ? "" : userInfo.getPortraitUri().toString(), holder.headImageView);
            holder.nameTextView.setText(name(conversation));
            holder.timeTextView.setText(HHSoftDateUtils.convertDateToString(new Date(conversation.getSentTime()), "MM-dd HH:mm"));
            // Text shows as it is; other types as their registered template sums them up
            MessageContent content = conversation.getLatestMessage();
            IContainerItemProvider.MessageProvider provider = content == null ? null : RongIM.getInstance().getMessageTemplate(content.getClass());
            holder.contextTextView.setText(content instanceof TextMessage ? ((TextMessage) content).getContent()
                    : provider == null ? "" : provider.getContentSummary(content));
            holder.numberTextView.setText(String.valueOf(conversation.getUnreadMessageCount()));
            holder.numberTextView.setVisibility(conversation.getUnreadMessageCount() > 0 ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }

    private class ViewHolder {
        ImageView headImageView;
        TextView nameTextView;
        TextView timeTextView;
        TextView contextTextView;
        TextView numberTextView;
    }
}
