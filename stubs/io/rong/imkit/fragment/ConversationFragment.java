// Stand-in for the Rong IM SDK, written for this app (not the vendor's code).
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

/**
 * The chat screen body. Its conversation comes from the hosting activity's intent data,
 * rong://<package>/conversation/<type>?targetId=<id>: a list of the stored messages (registered
 * templates draw their own types, text shows as "name: text"), a plugin bar from the registered
 * extension modules, and a text input with a send button. While resumed it keeps the list current
 * and the conversation marked as read.
 */
public class ConversationFragment extends Fragment {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Message> messages = new ArrayList<>();
    private final List<IPluginModule> plugins = new ArrayList<>();
    private Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
    private String targetId;
    private ListView listView;
    private EditText input;
    private MessageAdapter adapter;

    private final RongIMClient.ConversationChangeListener changeListener = (type, id) -> {
        if (type == null || (type == conversationType && id != null && id.equals(targetId))) main.post(this::reload);
    };
    private final RongUserInfoManager.UserInfoListener userListener = info -> main.post(() -> {
        if (adapter != null) adapter.notifyDataSetChanged();
    });

    public Conversation.ConversationType getConversationType() { return conversationType; }

    public String getTargetId() { return targetId; }

    private void readTarget() {
        Intent intent = getActivity() == null ? null : getActivity().getIntent();
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null) return;
        List<String> segments = uri.getPathSegments();
        if (segments.size() >= 2) conversationType = Conversation.ConversationType.fromName(segments.get(1));
        targetId = uri.getQueryParameter("targetId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        readTarget();
        Context ctx = requireContext();
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);

        listView = new ListView(ctx);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> clickRow(view, position));
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        // The plugin buttons sit in an always-visible horizontal bar, which is added only when at
        // least one module offers plugins. Rong IMKit instead shows its plugins in a panel that
        // opens from a "+" button in the input bar.
        LinearLayout pluginBar = new LinearLayout(ctx);
        plugins.clear();
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            List<IPluginModule> list = module.getPluginModules(conversationType);
            if (list != null) plugins.addAll(list);
        }
        for (IPluginModule plugin : plugins) {
            Button b = new Button(ctx);
            b.setText(plugin.obtainTitle(ctx));
            b.setCompoundDrawablesWithIntrinsicBounds(null, plugin.obtainDrawable(ctx), null, null);
            b.setOnClickListener(v -> plugin.onClick(this));
            pluginBar.addView(b);
        }
        if (!plugins.isEmpty()) {
            HorizontalScrollView scroll = new HorizontalScrollView(ctx);
            scroll.addView(pluginBar);
            root.addView(scroll);
        }

        // The input bar is only a plain EditText and a "Send" button. Rong IMKit's conversation
        // input also offers emoji and voice input. Only a non-empty trimmed text is sent, and only
        // when the intent named a targetId. The box is cleared only after the send succeeds; an
        // error is shown on the field.
        LinearLayout inputBar = new LinearLayout(ctx);
        inputBar.setOrientation(LinearLayout.HORIZONTAL);
        input = new EditText(ctx);
        inputBar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button send = new Button(ctx);
        send.setText("Send");
        send.setOnClickListener(v -> sendText());
        inputBar.addView(send);
        root.addView(inputBar);
        return root;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void clickRow(View view, int position) {
        Message m = messages.get(position);
        IContainerItemProvider.MessageProvider p = template(m);
        if (p != null) p.onItemClick(view, position, m.getContent(), m);
    }

    private void sendText() {
        String text = input.getText().toString().trim();
        if (text.isEmpty() || targetId == null) return;
        RongIMClient.getInstance().sendMessage(conversationType, targetId, TextMessage.obtain(text),
                new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        input.setText("");
                        reload();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        input.setError(e.getMessage());
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.getInstance().addConversationChangeListener(changeListener);
        RongUserInfoManager.getInstance().addListener(userListener);
        reload();
    }

    @Override
    public void onPause() {
        RongIMClient.getInstance().removeConversationChangeListener(changeListener);
        RongUserInfoManager.getInstance().removeListener(userListener);
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (IPluginModule p : plugins) p.onActivityResult(requestCode, resultCode, data);
    }

    /** Re-reads the history and, while on screen, marks it read. */
    private void reload() {
        if (targetId == null || adapter == null) return;
        RongIMClient client = RongIMClient.getInstance();
        messages.clear();
        messages.addAll(client.getHistoryMessages(conversationType, targetId));
        adapter.notifyDataSetChanged();
        if (isResumed() && client.getUnreadCount(conversationType, targetId) > 0)
            client.clearMessagesUnreadStatus(conversationType, targetId);
    }

    private static IContainerItemProvider.MessageProvider<?> template(Message m) {
        MessageContent c = m.getContent();
        return c == null ? null : RongIM.getInstance().getMessageTemplate(c.getClass());
    }

    private static String senderName(Message m) {
        UserInfo info = RongUserInfoManager.getInstance().obtainUserInfo(m.getSenderUserId());
        if (info == null && m.getContent() != null) info = m.getContent().getUserInfo();
        return info != null && info.getName() != null && !info.getName().isEmpty() ? info.getName() : m.getSenderUserId();
    }

    private final class MessageAdapter extends BaseAdapter {
        private final List<Class<?>> templateTypes = new ArrayList<>();

        @Override
        public int getCount() { return messages.size(); }

        @Override
        public Object getItem(int position) { return messages.get(position); }

        @Override
        public long getItemId(int position) { return messages.get(position).getMessageId(); }

        @Override
        public int getViewTypeCount() { return 16; }

        @Override
        public int getItemViewType(int position) {
            Message m = messages.get(position);
            if (template(m) == null) return 0;
            Class<?> cls = m.getContent().getClass();
            int i = templateTypes.indexOf(cls);
            if (i < 0) {
                templateTypes.add(cls);
                i = templateTypes.size() - 1;
            }
            return Math.min(i + 1, 15);
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public View getView(int position, View convertView, ViewGroup parent) {
            Message m = messages.get(position);
            IContainerItemProvider.MessageProvider p = template(m);
            if (p != null) {
                View v = convertView != null ? convertView : p.newView(parent.getContext(), parent);
                p.bindView(v, position, m.getContent(), m);
                return v;
            }
            TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            tv.setPadding(16, 8, 16, 8);
            MessageContent c = m.getContent();
            String body = c instanceof TextMessage ? ((TextMessage) c).getContent() : "[" + m.getObjectName() + "]";
            tv.setText(senderName(m) + ": " + body);
            return tv;
        }
    }
}
