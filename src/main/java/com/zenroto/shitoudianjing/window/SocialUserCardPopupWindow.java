/*
 * Shows a full-screen card for one user: avatar, frame, name, sex icon, signature, consume and
 * charm values and account ID. From the card the viewer can open that user's profile, follow or
 * unfollow them, or pass report and gift taps to the caller. The constructor inflates the layout
 * and wires the click handlers, then calls setValues to fill the views from the UserInfo. The
 * follow handler picks a state from the user's follow flag and calls toAddFriends, which sends the
 * change through MessageDataManager and, on success, updates both the flag and the follow label.
 * Taps that reach the root view dismiss the popup.
 */
package com.zenroto.shitoudianjing.window;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.util.ResponseUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.user.UserInfoActivity;
import com.zenroto.shitoudianjing.datamanager.MessageDataManager;
import com.zenroto.shitoudianjing.model.UserInfo;
import com.zenroto.shitoudianjing.utils.CommonUtils;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

/**
 * @desc：社交无签名信息
 */

public class SocialUserCardPopupWindow extends PopupWindow {
    private Context context;
    private UserInfo userInfo;
    private ImageView headImageView;
    private ImageView frameImageView;
    private TextView idTextView;
    private TextView nameTextView;
    private ImageView sexImageView;
    private TextView signTextView;
    private TextView reportTextView;
    private TextView charmTitleTextView;
    private TextView charmNumTextView;
    private TextView moneyTitleTextView;
    private TextView moneyNumTextView;
    private TextView addTextView;
    private LinearLayout addLinearLayout;
    private LinearLayout homeLinearLayout;
    private LinearLayout giftLinearLayout;
    private String isFriend;

    private TextView sendTextView;

    /**
     * The caller's listener receives either the report TextView or the gift LinearLayout itself,
     * so it can tell the two actions apart by identity; isFriend only sets the follow label's
     * first state in setValues.
     */
    public SocialUserCardPopupWindow(Context context, UserInfo userInfo, View.OnClickListener clickListener, String isFriend) {
        super(context);
        this.context = context;
        this.userInfo = userInfo;
        this.isFriend = isFriend;
        View view = View.inflate(context, R.layout.popup_no_sign, null);
        headImageView = view.findViewById(R.id.iv_social_info_head);
        frameImageView = (ImageView) view.findViewById(R.id.iv_social_info_frame);
        idTextView = view.findViewById(R.id.tv_social_info_card_is_in);
        idTextView = view.findViewById(R.id.tv_social_info_card_is_in);
        nameTextView = view.findViewById(R.id.tv_social_info_card_name);
        sexImageView = view.findViewById(R.id.iv_social_info_sex);
        signTextView = view.findViewById(R.id.tv_social_sign);
        sendTextView = view.findViewById(R.id.tv_send_gift_title);
        reportTextView = view.findViewById(R.id.iv_social_room_details_report);
        charmTitleTextView = view.findViewById(R.id.tv_social_info_card_charm_title);
        charmNumTextView = view.findViewById(R.id.tv_social_info_card_charm_num);
        moneyTitleTextView = view.findViewById(R.id.tv_social_info_card_money_title);
        moneyNumTextView = view.findViewById(R.id.tv_social_info_card_money_num);
        addTextView = view.findViewById(R.id.tv_social_add_friend);
        //渐变色
        setTextViewStyles(sendTextView);
        addLinearLayout = view.findViewById(R.id.ll_social_add_for_card);
        homeLinearLayout = view.findViewById(R.id.ll_social_home_for_card);
        giftLinearLayout = view.findViewById(R.id.ll_social_send_gift_for_card);
        homeLinearLayout.setOnClickListener(v -> UserInfoActivity.jumpToUserInfoActivity(context, userInfo.getUserID()));
        addLinearLayout.setOnClickListener(v -> {
            // Following yourself is refused with a toast before any request is sent, by comparing
            // the signed-in user's ID with the card's user ID.
            if (UserInfoUtils.getUserID(context).equals(userInfo.getUserID())) {
                HHSoftTipUtils.getInstance().showToast(context, R.string.you_can_not_follow_you_self);
                return;
            }
            // A follow flag of "0" sends state "1" to follow; any other value, null included,
            // sends "2" to unfollow. toAddFriends updates the flag on success, so repeated
            // successful taps alternate.
            if ("0".equals(userInfo.getIsFollow())) {
                toAddFriends(userInfo.getUserID(), "1");
            } else {
                toAddFriends(userInfo.getUserID(), "2");
            }
        });
        // Neither the report tap nor the gift tap dismisses the popup; the caller decides whether
        // to close it.
        reportTextView.setOnClickListener(v -> clickListener.onClick(reportTextView));
        //送礼物
        giftLinearLayout.setOnClickListener(v -> clickListener.onClick(giftLinearLayout));
        setContentView(view);
        setValues();
        // Full-screen size with the half-transparent background makes the popup a dimmed overlay,
        // and being focusable it takes key events, so the back key closes it.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // 设置背景
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.defaultHalfTransparent)));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置点击事件
        view.setOnClickListener(v -> dismiss());
    }

    /**
     * Fills the views from userInfo. The follow label comes from isFriend: "1" shows the followed
     * text with no icon, and any other value shows the follow text with its icon. A sex of "0"
     * shows the female icon; any other value, null included, shows the male one.
     */
    private void setValues() {

        HHSoftImageUtils.loadCircleImage(context, R.drawable.default_head_circle, userInfo.getHeadImg(), headImageView);
        frameImageView.setVisibility(View.VISIBLE);
        if ("1".equals(isFriend)) {
            addTextView.setText(R.string.room_details_have_follow);
            addTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            addTextView.setText(R.string.room_details_to_follow);
            addTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.room_details_to_add_friend, 0, 0, 0);
        }
        if ("0".equals(userInfo.getSex())) {
            sexImageView.setImageResource(R.drawable.room_femal);
        } else {
            sexImageView.setImageResource(R.drawable.room_male);
        }
        nameTextView.setText(userInfo.getNickName());
        signTextView.setText(userInfo.getPersonalAutograph());
        moneyNumTextView.setText(CommonUtils.changeIntValueToKW(userInfo.getConsumeValue()));
        charmNumTextView.setText(CommonUtils.changeIntValueToKW(userInfo.getCharmValue()));
        idTextView.setText(userInfo.getAccountID());

    }

    /**
     * Paints the text with a horizontal two-color gradient whose end x is text size times
     * character count, a rough width of the text. For example, a 14px size with 4 characters ends
     * at 56px, and CLAMP keeps the end color past that. The length is read at call time, so the
     * gradient is sized from the text in the layout and later text changes do not resize it.
     */
    private void setTextViewStyles(TextView textView) {
        LinearGradient linearGradient = new LinearGradient(
                0, 0,
                textView.getPaint().getTextSize() * textView.getText().length(), 0,
                Color.parseColor("#F863A1"),
                Color.parseColor("#CE5DE2"),
                Shader.TileMode.CLAMP
        );
        textView.getPaint().setShader(linearGradient);
        textView.invalidate();
    }

    /**
     * Shows a progress dialog, then asks the server to change the relation from the signed-in user
     * to toId, with state "1" to follow and "2" to unfollow. The success callback closes the
     * dialog and toasts the server message; failures go to ResponseUtils.defaultFailureCallBack.
     */
    private void toAddFriends(String toId, final String state) {
        HHSoftTipUtils.getInstance().showProgressDialog(context, R.string.waiting);
        MessageDataManager.editMsgUserRelation(UserInfoUtils.getUserID(context), toId, state, (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(context, response.msg);
            // Only code 100 changes the label and the follow state. The server message is toasted
            // either way, so other codes show it and leave both as they were.
            if (response.code == 100) {
                // Storing "1" or "0" makes the next tap go the other way: after a successful
                // follow the flag is "1", so the next tap sends "2".
                userInfo.setIsFollow("1".equals(state) ? "1" : "0");
                if ("1".equals(state)) {
                    addTextView.setText(R.string.room_details_have_follow);
                    addTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    addTextView.setText(R.string.room_details_to_follow);
                    addTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.room_details_to_add_friend, 0, 0, 0);
                }
            }
        }, (call, error) -> ResponseUtils.defaultFailureCallBack(context, call));
    }

}
