/*
 * Holds one signalling client per app and the single room channel the user is in. init creates the
 * client and passes connection changes and peer messages to the RtmEventListener. joinChannel logs
 * in, publishes the user's profile JSON as a user attribute, then creates and joins the channel.
 * The channel's listener passes on attribute updates, channel messages, and members joining and
 * leaving. The remaining methods send messages and read or change that channel's attributes and
 * members, so they need a successful joinChannel first. leaveChannel drops the channel but keeps
 * the login.
 */
package io.agora.chatroom.manager;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.agora.rtm.ChannelAttributeOptions;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmAttribute;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;

/**
 * 信令：登录、房间频道、频道属性（麦位、禁麦）、频道消息和点对点消息，成员资料放在用户属性里
 */
public final class RtmManager {
    private static final String TAG = "RtmManager";
    /**
     * Key of the user attribute that holds each member's profile JSON; other users' profiles are
     * found under this key in what getMemberJson returns.
     */
    static final String MEMBER_KEY = "member";
    private static RtmManager instance;

    private final Context mContext;
    private RtmClient mRtmClient;
    /**
     * Created anew on each join and released in leaveChannel.
     */
    private RtmChannel mRtmChannel;
    /**
     * Target of every channel-attribute call; null after leaveChannel.
     */
    private String mChannelId;
    /**
     * Set only after a login succeeds, so it names the user currently logged in.
     */
    private String mUserId;
    private RtmEventListener mListener;

    interface RtmEventListener {
        void onConnectionStateChanged(int state, int reason);

        void onPeerMessageReceived(String peerId, String text);

        void onChannelMessageReceived(String fromUserId, String text);

        void onMemberJoined(String userId);

        void onMemberLeft(String userId);

        void onAttributesUpdated(List<RtmChannelAttribute> attributes);
    }

    private RtmManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized RtmManager instance(Context context) {
        if (instance == null) {
            instance = new RtmManager(context);
        }
        return instance;
    }

    void setListener(RtmEventListener listener) {
        mListener = listener;
    }

    /**
     * Creates the client once. An exception is only logged and leaves the client null, so the next
     * call tries again.
     */
    public void init() {
        if (mRtmClient != null) {
            return;
        }
        try {
            mRtmClient = RtmClient.createInstance(mContext, RtcManager.APP_ID, new RtmClientListener() {
                @Override
                public void onConnectionStateChanged(int state, int reason) {
                    if (mListener != null) {
                        mListener.onConnectionStateChanged(state, reason);
                    }
                }

                @Override
                public void onMessageReceived(RtmMessage message, String peerId) {
                    if (mListener != null) {
                        mListener.onPeerMessageReceived(peerId, message.getText());
                    }
                }

                // Online-status changes are not passed on.
                @Override
                public void onPeersOnlineStatusChanged(Map<String, Integer> status) {
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "init", e);
        }
    }

    /**
     * 以userId登录（已登录同一用户时跳过），保存自己的资料，再加入频道
     */
    void joinChannel(String channelId, String userId, String memberJson, ResultCallback<Void> callback) {
        init();
        // Runs after login succeeds, or directly when the user is already logged in as userId; a
        // login failure reaches the caller's callback through onFailure.
        ResultCallback<Void> join = new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                mUserId = userId;
                // The profile is written with no callback, so the join neither waits for it nor
                // depends on it.
                mRtmClient.addOrUpdateLocalUserAttributes(
                        Collections.singletonList(new RtmAttribute(MEMBER_KEY, memberJson)), null);
                mChannelId = channelId;
                mRtmChannel = mRtmClient.createChannel(channelId, new RtmChannelListener() {
                    @Override
                    public void onAttributesUpdated(List<RtmChannelAttribute> attributes) {
                        if (mListener != null) {
                            mListener.onAttributesUpdated(attributes);
                        }
                    }

                    @Override
                    public void onMessageReceived(RtmMessage message, RtmChannelMember fromMember) {
                        if (mListener != null) {
                            mListener.onChannelMessageReceived(fromMember.getUserId(), message.getText());
                        }
                    }

                    @Override
                    public void onMemberJoined(RtmChannelMember member) {
                        if (mListener != null) {
                            mListener.onMemberJoined(member.getUserId());
                        }
                    }

                    @Override
                    public void onMemberLeft(RtmChannelMember member) {
                        if (mListener != null) {
                            mListener.onMemberLeft(member.getUserId());
                        }
                    }
                });
                // Only the channel join result reaches the caller, so success here means both
                // login and join worked.
                mRtmChannel.join(callback);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                callback.onFailure(errorInfo);
            }
        };
        // Three cases: the same user already logged in skips login; another user logged in is
        // logged out first; nobody logged in simply logs in. For example, if the user is logged in
        // as 5 and joins as 7, the client logs out, clears mUserId and logs in as 7.
        if (userId.equals(mUserId)) {
            join.onSuccess(null);
        } else if (mUserId != null) {
            mRtmClient.logout(null);
            // Cleared before the new login, so a failed login leaves no stale user and the next
            // join logs in again.
            mUserId = null;
            mRtmClient.login(null, userId, join);
        } else {
            mRtmClient.login(null, userId, join);
        }
    }

    void leaveChannel() {
        if (mRtmChannel != null) {
            // Leaves, then releases the channel object; the client and login stay for the next
            // join.
            mRtmChannel.leave(null);
            mRtmChannel.release();
            mRtmChannel = null;
        }
        mChannelId = null;
    }

    /**
     * Needs a joined channel, because mRtmChannel is null before joinChannel succeeds and after
     * leaveChannel.
     */
    void getMembers(ResultCallback<List<RtmChannelMember>> callback) {
        mRtmChannel.getMembers(callback);
    }

    /**
     * Returns every attribute of that user; the profile is the entry under MEMBER_KEY.
     */
    void getMemberJson(String userId, ResultCallback<List<RtmAttribute>> callback) {
        mRtmClient.getUserAttributes(userId, callback);
    }

    void getChannelAttributes(ResultCallback<List<RtmChannelAttribute>> callback) {
        mRtmClient.getChannelAttributes(mChannelId, callback);
    }

    /**
     * Writes one key of the current channel's attributes with notification on, so other members
     * receive onAttributesUpdated.
     */
    void addOrUpdateChannelAttribute(String key, String value, ResultCallback<Void> callback) {
        mRtmClient.addOrUpdateChannelAttributes(mChannelId,
                Collections.singletonList(new RtmChannelAttribute(key, value)),
                new ChannelAttributeOptions(true), callback);
    }

    /**
     * Removes one key, also notifying channel members.
     */
    void deleteChannelAttribute(String key, ResultCallback<Void> callback) {
        mRtmClient.deleteChannelAttributesByKeys(mChannelId, Collections.singletonList(key),
                new ChannelAttributeOptions(true), callback);
    }

    void sendChannelMessage(String text, ResultCallback<Void> callback) {
        mRtmChannel.sendMessage(mRtmClient.createMessage(text), callback);
    }

    /**
     * Point-to-point text; a receiver running this class gets it through onPeerMessageReceived.
     */
    void sendPeerMessage(String userId, String text, ResultCallback<Void> callback) {
        mRtmClient.sendMessageToPeer(userId, mRtmClient.createMessage(text), callback);
    }
}
