/*
 * Message tab with a system-message entry showing an unread count, a contacts entry and a list of
 * private RongIM conversations. While visible it listens for conversation changes and user-info
 * updates. Each of those posts a refresh to the main thread, and the refresh reloads the whole
 * list from RongIMClient. start runs on resume and whenever the tab is shown again, and it fetches
 * the unread count from the server each time; onPause removes the listeners.
 */
package com.zenroto.shitoudianjing.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseFragment;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.message.CommunicationActivity;
import com.zenroto.shitoudianjing.adapter.message.MessageListAdapter;
import com.zenroto.shitoudianjing.activity.message.UserSystemMessageActivity;
import com.zenroto.shitoudianjing.datamanager.JsonParse;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;
import com.zenvirix.util.TurnsUtils;
import com.zenroto.shitoudianjing.utils.RongYunUtils;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * 消息：系统消息、通讯录入口和单聊会话列表
 */
public class MessageFragment extends HHSoftUIBaseFragment {
    /**
     * Shared with the adapter by reference; refresh clears and refills it in place so the adapter
     * sees the new rows without being replaced.
     */
    private final List<Conversation> conversationList = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Both listeners post to the main-looper handler, so refresh and its adapter update run on the
     * main thread whatever thread calls back.
     */
    private final RongIMClient.ConversationChangeListener conversationListener = (type, targetId) -> handler.post(this::refresh);
    private final RongUserInfoManager.UserInfoListener userInfoListener = info -> handler.post(this::refresh);
    private MessageListAdapter adapter;
    private TextView systemTextView;

    @Override
    protected void onCreate() {
        topViewManager().titleTextView().setText(R.string.home_message);
        View view = View.inflate(getPageContext(), R.layout.st_fragment_message, null);
        systemTextView = getViewByID(view, R.id.tv_message_system);
        systemTextView.setOnClickListener(v -> startActivity(new Intent(getPageContext(), UserSystemMessageActivity.class)));
        getViewByID(view, R.id.tv_message_contacts).setOnClickListener(v -> startActivity(new Intent(getPageContext(), CommunicationActivity.class)));
        ListView listView = getViewByID(view, R.id.lv_message);
        adapter = new MessageListAdapter(getPageContext(), conversationList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, itemView, position, id) -> {
            // The position indexes conversationList directly, which matches the adapter rows
            // because no header view is added here.
            Conversation conversation = conversationList.get(position);
            RongYunUtils.startChat(getPageContext(), conversation.getTargetId(), MessageListAdapter.name(conversation));
        });
        containerView().addView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        start();
    }

    private void start() {
        // Removing before adding keeps each listener registered once when start runs twice, from
        // onResume and from onHiddenChanged.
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
            // Only code 100 updates the label; other codes and failures leave it unchanged.
            // Example: unreadCount 3 shows the unread format with 3, while 0 or an unparsable
            // value (default 0) shows the plain system label.
            if (100 == response.code && systemTextView != null) {
                int count = TurnsUtils.getInt(JsonParse.getParamInfo(response.result, "unreadCount"), 0);
                systemTextView.setText(count > 0 ? getString(R.string.message_system_unread, count) : getString(R.string.system_message));
            }
        }, (call, t) -> {
        });
    }

    private void refresh() {
        // Skips the reload until onCreate has created the adapter, since a listener or start may
        // call this first.
        if (adapter == null) {
            return;
        }
        conversationList.clear();
        conversationList.addAll(RongIMClient.getInstance().getConversationList(Conversation.ConversationType.PRIVATE));
        adapter.notifyDataSetChanged();
    }
}
