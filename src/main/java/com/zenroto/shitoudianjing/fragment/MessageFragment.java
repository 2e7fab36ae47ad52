package com.zenroto.shitoudianjing.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseFragment;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenroto.shitoudianjing.activity.message.CommunicationActivity;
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
import io.rong.imlib.model.UserInfo;

/**
 * 消息：系统消息、通讯录入口和单聊会话列表
 */
public class MessageFragment extends HHSoftUIBaseFragment {
    private final List<Conversation> conversationList = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final RongIMClient.ConversationChangeListener conversationListener = (type, targetId) -> handler.post(this::refresh);
    private final RongUserInfoManager.UserInfoListener userInfoListener = info -> handler.post(this::refresh);
    private ArrayAdapter<String> adapter;
    private TextView systemTextView;

    @Override
    protected void onCreate() {
        topViewManager().titleTextView().setText("消息");
        LinearLayout layout = new LinearLayout(getPageContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        systemTextView = entry("系统消息", v -> startActivity(new Intent(getPageContext(), UserSystemMessageActivity.class)));
        layout.addView(systemTextView);
        layout.addView(entry("通讯录", v -> startActivity(new Intent(getPageContext(), CommunicationActivity.class))));
        ListView listView = new ListView(getPageContext());
        adapter = new ArrayAdapter<>(getPageContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Conversation conversation = conversationList.get(position);
            RongYunUtils.startChat(getPageContext(), conversation.getTargetId(), name(conversation));
        });
        layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        containerView().addView(layout);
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
                systemTextView.setText(count > 0 ? "系统消息（" + count + "条未读）" : "系统消息");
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
        List<String> rows = new ArrayList<>();
        for (Conversation conversation : conversationList) {
            String row = name(conversation);
            if (conversation.getUnreadMessageCount() > 0) {
                row += "（" + conversation.getUnreadMessageCount() + "条未读）";
            }
            rows.add(row);
        }
        adapter.clear();
        adapter.addAll(rows);
    }

    private static String name(Conversation conversation) {
        UserInfo userInfo = RongUserInfoManager.getInstance().obtainUserInfo(conversation.getTargetId());
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getName())) {
            return userInfo.getName();
        }
        return TextUtils.isEmpty(conversation.getConversationTitle()) ? conversation.getTargetId() : conversation.getConversationTitle();
    }

    private TextView entry(String text, View.OnClickListener listener) {
        TextView textView = new TextView(getPageContext());
        int padding = HHSoftDensityUtils.dip2px(getPageContext(), 15);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(16);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setText(text);
        textView.setOnClickListener(listener);
        return textView;
    }
}
