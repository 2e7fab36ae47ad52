/*
 * Builds a full-screen dimmed prompt with a title, a message, and refuse and accept buttons whose
 * texts depend on type. This class sets no click handlers of its own. The caller gets the two
 * buttons through sureTextView and refuseTextView and attaches its own actions, including any
 * dismiss.
 */
package com.zenroto.shitoudianjing.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenroto.shitoudianjing.R;

/**
 * @description：申请来好友
 */
public class StShowApplyToFriendPopupWindow extends PopupWindow {
    private Context context;
    private String applyName;
    private View.OnClickListener clickListener;
    private TextView refuseTextView;
    private TextView acceptTextView;
    private  String type;

    /**
     * A type of "1" is a friend request with applyName placed in a format string, and "3" is a
     * chat prompt that ignores applyName. "2" and any other value, null included, both append
     * applyName to a fixed invitation text, each with its own title and message string.
     */
    public StShowApplyToFriendPopupWindow(Context context, String applyName, String type) {
        super(context);
        this.context = context;
        this.applyName = applyName;
        this.type=type;
        View view = View.inflate(context, R.layout.st_popup_apply_to_friend, null);
        TextView apply_content = view.findViewById(R.id.tv_apply_content);
        TextView titleTextView = view.findViewById(R.id.tv_add_friend_title);
        refuseTextView = view.findViewById(R.id.room_apply_refuse);
        acceptTextView = view.findViewById(R.id.room_apply_accept);
        if ("1".equals(type)) {
            apply_content.setText(String.format(context.getString(R.string.apply_to_your_friend_format), applyName));
            titleTextView.setText(R.string.new_friend_remark);
            refuseTextView.setText(R.string.new_friend_ignore);
            acceptTextView.setText(R.string.apply_to_your_friend_accept);
        } else if ("2".equals(type)) {
            // The builder joins the name and the string with no separator, so any spacing must
            // come from the string resource; a name "A" is followed directly by the text.
            SpannableStringBuilder builder = new SpannableStringBuilder();
            titleTextView.setText(R.string.room_details_to_invitation);
            builder.append(applyName).append(context.getString(R.string.share_to_seat));
            apply_content.setText(builder);
            refuseTextView.setText(R.string.apply_to_your_friend_refuse);
            acceptTextView.setText(R.string.apply_to_your_friend_accept);
        }else if ("3".equals(type)) {
            //当前聊天对象的邀请聊天
            titleTextView.setText(R.string.social_details_talking);
            apply_content.setText(R.string.social_details_talking_for_tip);
            refuseTextView.setText(R.string.social_details_cruel_give_up);
            acceptTextView.setText(R.string.social_details_continue);
        }else {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            titleTextView.setText(R.string.room_details_to_invitation_to_holder);
            builder.append(applyName).append(context.getString(R.string.share_to_seat_to_be_holder));
            apply_content.setText(builder);
            refuseTextView.setText(R.string.apply_to_your_friend_refuse);
            acceptTextView.setText(R.string.apply_to_your_friend_accept);
        }
        setOutsideTouchable(true);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);


        // Type "3" is not focusable, so the window underneath keeps key input while the prompt
        // shows. Every other type takes focus, so the back key closes the prompt.
        if("3".equals(type)){
            setFocusable(false);

        }else {
            setFocusable(true);
        }
        // 设置背景
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.defaultHalfTransparent)));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Returns the accept button so the caller can attach its action.
     */
    public TextView sureTextView() {
        return acceptTextView;
    }

    /**
     * Returns the refuse button; like accept, it has no handler until the caller sets one.
     */
    public TextView refuseTextView() {
        return refuseTextView;
    }
}
