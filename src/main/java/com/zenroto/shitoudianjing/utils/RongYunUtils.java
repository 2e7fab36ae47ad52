/*
 * Sends the user into RongCloud private chat or into voice and video calls, and updates the
 * current user's profile in RongIM. startChat and startSingleCall both run the same two guards
 * first: an empty or "0" target id, or the user's own id from UserInfoUtils, ends in a toast and
 * nothing opens. startChat then depends on a login-state string kept in shared preferences and
 * opens the conversation only when that string reads "login_success". startSingleCall relies on
 * RongCallKit's environment check instead, and updateUserInfo works apart from both.
 */
package com.zenroto.shitoudianjing.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.util.SharedPreferencesUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.constant.SharedPreferencesConstant;

import io.rong.callkit.RongCallAction;
import io.rong.callkit.RongCallKit;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.Locale;

public class RongYunUtils {

    /**
     * 跳转到聊天界面
     *
     * @param context 上下文
     * @param userId  用户id
     * @param userNick  用户昵称
     */
    public static void startChat(Context context, String userId, String userNick) {
        // "0" is treated the same as a missing id, so an id of "0" never reaches the chat screen.
        if ("0".equals(userId) || TextUtils.isEmpty(userId)) {
            HHSoftTipUtils.getInstance().showToast(context, R.string.they_do_not_exist);
            return;
        }
        // Refuses to open a conversation whose target is the logged-in user's own id.
        if (UserInfoUtils.getUserID(context).equals(userId)) {
            HHSoftTipUtils.getInstance().showToast(context, R.string.chat_with_myself);
            return;
        }
        // Any stored value other than empty or "login_success" is itself the error text, and it is
        // placed into the failure toast below.
        String error = SharedPreferencesUtils.getInfo(context, SharedPreferencesConstant.USER_RONG_ERROR_INFO);
        // 错误信息为空，代表还没有尝试登陆融云
        if (TextUtils.isEmpty(error)) {
            HHSoftTipUtils.getInstance().showToast(context, R.string.connecting_chat_server);
        }
        // 错误信息标记为成功，则去聊天
        else if ("login_success".equals(error)) {
            if (context == null || TextUtils.isEmpty(userId)) {
                throw new IllegalArgumentException();
            }
            // RongContext must be initialised before a connected chat is opened; otherwise this
            // throws instead of starting the activity.
            if (RongContext.getInstance() == null) {
                throw new ExceptionInInitializerError("RongCloud SDK not init");
            }
            Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName)
                    .buildUpon()
                    .appendPath("conversation")
                    .appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase(Locale.US))
                    .appendQueryParameter("targetId", userId)
                    .appendQueryParameter("title", userNick)
                    .build();
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
        // 其他情况为连接聊天服务器失败
        else {
            HHSoftTipUtils.getInstance().showToast(context, String.format(context.getString(R.string.failed_to_connect_to_the_chat_server), error));
        }
    }

    /**
     * 跳转到语音和视频聊天界面
     *
     * @param context            上下文
     * @param userId             用户id
     * @param currentUserMinutes 可通话时长
     * @param callMediaType      聊天模式
     */
    public static void startSingleCall(Context context,
                                       String userId, int currentUserMinutes,
                                       RongCallKit.CallMediaType callMediaType) {
        if ("0".equals(userId) || TextUtils.isEmpty(userId)) {
            HHSoftTipUtils.getInstance().showToast(context, R.string.they_do_not_exist);
            return;
        }
        if (UserInfoUtils.getUserID(context).equals(userId)) {
            HHSoftTipUtils.getInstance().showToast(context, R.string.chat_with_myself);
            return;
        }
        // When the environment check fails, this method returns without showing a toast of its
        // own.
        if (RongCallKit.checkEnvironment(context, callMediaType)) {
            String action;
            // Only the audio type picks the audio action, so every other media type starts a video
            // call.
            if (callMediaType.equals(RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO)) {
                action = "io.rong.intent.action.voip.SINGLEAUDIO";
            } else {
                action = "io.rong.intent.action.voip.SINGLEVIDEO";
            }
            Intent intent = new Intent(action);
            intent.putExtra("conversationType", Conversation.ConversationType.PRIVATE.getName().toLowerCase());
            intent.putExtra("targetId", userId);
            intent.putExtra("callAction",
                    RongCallAction.ACTION_OUTGOING_CALL.getName());
            // The remaining call minutes are passed to the call screen as "canCallTime".
            intent.putExtra("canCallTime", currentUserMinutes);
            // setPackage keeps the implicit voip action from resolving to another app's activity.
            intent.setPackage(context.getPackageName());
            context.startActivity(intent);
        }
    }

    /**
     * 更新用户信息
     */
    public static void updateUserInfo(String userId, String userNick, String userIcon) {
        UserInfo info = new UserInfo(userId, userNick,
                Uri.parse(userIcon));
        // The same UserInfo object is set as the current user and also refreshed in RongIM's user
        // cache.
        RongIM.getInstance().setCurrentUserInfo(info);
        RongIM.getInstance().refreshUserInfoCache(info);
    }
}
