/*
 * Dialog fragment built in code with a text field and a send label, whose hint and starting text
 * come from the "hint" and "onlyContent" keys of the argument bundle. Send trims the input,
 * ignores it when empty, and otherwise passes it to the listener and closes. newInstance hands out
 * one shared instance until onDestroy clears it, and the next call after that creates a new one.
 */
package com.zenroto.shitoudianjing.window;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * 留言输入框：一个输入框和发送按钮，发送时把内容交给监听器
 */
public class CommentDialogFragment extends DialogFragment {
    /**
     * Shared instance; reset only when this same object is destroyed.
     */
    private static CommentDialogFragment instance;
    /**
     * A plain field, not the fragment's arguments; getString returns null for a missing key, which
     * leaves the hint or text empty.
     */
    private Bundle argument = new Bundle();
    private ICommentDialogListener listener;

    public interface ICommentDialogListener {
        /**
         * 点击发送
         * @param content 输入的内容
         */
        void sendComment(String content);
    }

    /**
     * 同一时间只有一个留言框，关闭时也要找到它
     */
    public static CommentDialogFragment newInstance() {
        if (instance == null) {
            instance = new CommentDialogFragment();
        }
        return instance;
    }

    public CommentDialogFragment setArgument(Bundle bundle) {
        // Replaces the whole bundle; onCreateView reads it, so set it before the view is created.
        argument = bundle;
        return this;
    }

    public CommentDialogFragment setOnCommentDialogListener(ICommentDialogListener listener) {
        this.listener = listener;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setGravity(Gravity.CENTER_VERTICAL);
        EditText contentEditText = new EditText(getContext());
        contentEditText.setHint(argument.getString("hint"));
        contentEditText.setText(argument.getString("onlyContent"));
        // Zero width with weight 1 gives the field all the space left beside the send label.
        layout.addView(contentEditText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView sendTextView = new TextView(getContext());
        sendTextView.setText("发送");
        sendTextView.setPadding(30, 20, 30, 20);
        sendTextView.setOnClickListener(v -> {
            String content = contentEditText.getText().toString().trim();
            // Input that is empty or only whitespace is dropped silently, and the dialog stays
            // open.
            if (TextUtils.isEmpty(content)) {
                return;
            }
            if (listener != null) {
                listener.sendComment(content);
            }
            dismiss();
        });
        layout.addView(sendTextView);
        return layout;
    }

    @Override
    public void dismiss() {
        // Only dismisses while the fragment is added, so calling dismiss on the shared instance
        // when it is not shown does nothing.
        if (isAdded()) {
            super.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The identity check keeps an older instance being destroyed from clearing a newer one.
        if (instance == this) {
            instance = null;
        }
    }
}
