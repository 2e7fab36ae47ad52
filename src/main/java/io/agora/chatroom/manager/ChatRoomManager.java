/*
 * Runs a voice room as one instance for the whole process, created with the first Context passed
 * in, and registers itself as the listener of both the voice and the signaling managers.
 * joinChannel enters both channels and then loads members and channel attributes. Seat and mute
 * changes are not applied locally; they are written as channel attributes and take effect when
 * onAttributesUpdated receives them back. Chat messages and commands travel as JSON envelopes
 * holding a cmd and a data string, over channel or peer messages, and the receive handlers decode
 * them. Listeners sit in a copy-on-write list, so they can be added or removed while events are
 * being dispatched.
 */
package io.agora.chatroom.manager;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.agora.chatroom.model.ChannelData;
import io.agora.chatroom.model.Constant;
import io.agora.chatroom.model.Member;
import io.agora.chatroom.model.Message;
import io.agora.chatroom.model.Seat;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmAttribute;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelMember;

/**
 * 语音房间：把语音引擎和信令合在一起，维护房间数据（麦位存为频道属性"seat0"…，禁麦用户为"bannedWheatUserIDs"），
 * 房间事件分发给所有监听者
 */
public final class ChatRoomManager implements RtcManager.RtcEventListener, RtmManager.RtmEventListener {
    private static final String SEAT_KEY = "seat";
    private static final String BANNED_KEY = "bannedWheatUserIDs";
    private static final String CMD_MESSAGE = "message";
    private static final String CMD_SET_HOLDER = "setHolder";
    private static final String CMD_SHARE_TO_SEAT = "shareToSeat";
    private static final String CMD_APPLY_FRIEND = "applyFriend";
    private static final String CMD_GIFT = "gift";
    private static final String CMD_RED_ENVELOPES = "redEnvelopes";
    /**
     * Created lazily by instance(Context). Later calls ignore their Context argument.
     */
    private static ChatRoomManager instance;

    private final RtcManager mRtcManager;
    private final RtmManager mRtmManager;
    private final ChannelData mChannelData = new ChannelData();
    private final List<ChatRoomEventListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Null while not in a room. sendChannel and toAudience check it before they touch the
     * signaling channel.
     */
    private String mChannelId;

    private ChatRoomManager(Context context) {
        mRtcManager = RtcManager.instance(context);
        mRtmManager = RtmManager.instance(context);
        mRtcManager.setListener(this);
        mRtmManager.setListener(this);
    }

    public static synchronized ChatRoomManager instance(Context context) {
        if (instance == null) {
            instance = new ChatRoomManager(context);
        }
        return instance;
    }

    public ChannelData getChannelData() {
        return mChannelData;
    }

    public RtcManager getRtcManager() {
        return mRtcManager;
    }

    public void setListener(ChatRoomEventListener listener) {
        // Registering the same listener twice has no effect, so it is never called twice for one
        // event.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(ChatRoomEventListener listener) {
        mListeners.remove(listener);
    }

    public String getChannelId() {
        return mChannelId;
    }

    /**
     * 以当前用户加入房间：语音频道（观众）和信令频道，再读取成员和麦位
     */
    public void joinChannel(String channelId) {
        // channelId must not be null because equals is called on it. Joining the room you are
        // already in does nothing, and any other room is left first.
        if (channelId.equals(mChannelId)) {
            return;
        }
        leaveChannel();
        mChannelId = channelId;
        String myId = String.valueOf(Constant.sUserId);
        Member me = new Member(myId, Constant.sName, Constant.sHeadImg, Constant.sSex, Constant.sCharmNum,
                Constant.sGradeName, null, null, null, null);
        mChannelData.addOrUpdateMember(me);
        mChannelData.setUserOnline(myId, true);
        mRtcManager.joinChannel(channelId, Constant.sUserId);
        mRtmManager.joinChannel(channelId, myId, me.toJsonString(), new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                loadMembers();
                loadAttributes();
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                // Leaves only if no later join or leave has replaced the room id meanwhile.
                // Listeners are told about the failure in either case.
                if (channelId.equals(mChannelId)) {
                    leaveChannel();
                }
                for (ChatRoomEventListener listener : mListeners) {
                    listener.onChannelAttributesFailed();
                }
            }
        });
    }

    /**
     * 离开房间，没有在房间时什么也不做
     */
    public void leaveChannel() {
        if (mChannelId == null) {
            return;
        }
        mRtcManager.leaveChannel();
        mRtmManager.leaveChannel();
        mChannelData.release();
        // Clearing the id lets a later joinChannel for the same room pass the early-return check.
        mChannelId = null;
    }

    /**
     * 用户上到麦位index（已在别的麦位时先离开原麦位）
     */
    public void toBroadcaster(String userId, int index) {
        // A negative value means the user has no seat. The local seat array is not changed here;
        // it follows once the attribute change reaches onAttributesUpdated.
        int old = mChannelData.indexOfSeatArray(userId);
        if (old == index) {
            return;
        }
        if (old >= 0) {
            // Moving from seat 2 to seat 5 deletes "seat2" and then writes "seat5" with the user
            // id as its value.
            mRtmManager.deleteChannelAttribute(SEAT_KEY + old, null);
        }
        mRtmManager.addOrUpdateChannelAttribute(SEAT_KEY + index, userId, null);
        // The engine role changes only when the target is the current user.
        if (Constant.isMyself(userId)) {
            mRtcManager.setClientRole(1);
        }
    }

    /**
     * 用户下麦
     */
    public void toAudience(String userId, ResultCallback<Void> callback) {
        int index = mChannelData.indexOfSeatArray(userId);
        // If the user has no seat, or there is no room, nothing is deleted and the callback
        // succeeds at once.
        if (index >= 0 && mChannelId != null) {
            mRtmManager.deleteChannelAttribute(SEAT_KEY + index, callback);
        } else if (callback != null) {
            callback.onSuccess(null);
        }
        if (Constant.isMyself(userId)) {
            mRtcManager.setClientRole(2);
        }
    }

    /**
     * 禁麦或解除禁麦
     */
    public void muteMic(String userId, boolean mute) {
        // the channel's attribute update changes mChannelData and tells the listeners, here as for everyone
        String ids = mute ? mChannelData.getMutedUserIds() + "," + userId
                : ("," + mChannelData.getMutedUserIds() + ",").replace("," + userId + ",", ",");
        // Muting "c" with "a,b" already muted writes "a,b,c". Unmuting "a" from "a,b" turns
        // ",a,b," into ",b," and then "b". The regex strips leading and trailing commas, so muting
        // someone when the list is empty writes just their id.
        mRtmManager.addOrUpdateChannelAttribute(BANNED_KEY, ids.replaceAll("^,+|,+$", ""), null);
    }

    /**
     * 邀请用户上主持麦
     *
     * @param json {send_user_name, send_user_id, wheat_num}
     */
    public void setHolder(String channelId, String userId, String json, ResultCallback<Void> callback) {
        // Sent as a peer message to userId only. onPeerMessageReceived on that user's device reads
        // send_user_id, send_user_name and wheat_num from the json.
        sendPeer(userId, CMD_SET_HOLDER, json, callback);
    }

    /**
     * 把用户从一个麦位换到另一个麦位
     */
    public void setHolder(String userId, int fromSeat, int toSeat, ResultCallback<Void> callback) {
        // A negative fromSeat means the user had no seat, so there is nothing to delete. The
        // callback reports only the write of the new seat.
        if (fromSeat >= 0) {
            mRtmManager.deleteChannelAttribute(SEAT_KEY + fromSeat, null);
        }
        mRtmManager.addOrUpdateChannelAttribute(SEAT_KEY + toSeat, userId, callback);
    }

    /**
     * 邀请用户上麦
     *
     * @param json {send_user_name, send_user_id, invite_position}
     */
    public void shareToSeat(String channelId, String userId, String json, ResultCallback<Void> callback) {
        // The receiver gets invite_position as a string through onShareToSeat.
        sendPeer(userId, CMD_SHARE_TO_SEAT, json, callback);
    }


    /**
     * 发送房间消息，发送成功后加到自己的消息列表
     */
    public void sendMessage(Message message) {
        // The message is added to the local list only in the success callback. A failed send adds
        // nothing and tells no one.
        sendChannel(CMD_MESSAGE, message.toJsonString(), () -> addMessage(message));
    }

    /**
     * 告诉房间里的人自己送了礼物：礼物ID、名字、图片和数量
     */
    public void givingGift(String giftId, String name, String img, String num) {
        String userId = String.valueOf(Constant.sUserId);
        JSONObject data = new JSONObject();
        try {
            data.put("id", giftId);
            data.put("name", name);
            data.put("img", img);
            data.put("num", num);
        } catch (JSONException e) {
            // put with constant keys and String values is not expected to throw. The exception is
            // rethrown unchecked so the method needs no throws clause.
            throw new IllegalStateException(e);
        }
        // Local listeners receive the same JSON text that receivers get as data, with the keys id,
        // name, img and num.
        sendChannel(CMD_GIFT, data.toString(), () -> {
            for (ChatRoomEventListener listener : mListeners) {
                listener.onUserGivingGift(userId, data.toString());
            }
        });
    }

    /**
     * 告诉房间里的人自己发了红包
     */
    public void sendRedEnvelopes(String redEnvelopeId, String drawSecond, String drawAction) {
        String userId = String.valueOf(Constant.sUserId);
        JSONObject data = new JSONObject();
        try {
            data.put("id", redEnvelopeId);
            data.put("second", drawSecond);
            data.put("action", drawAction);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // The keys id, second and action match what onChannelMessageReceived reads on other
        // devices.
        sendChannel(CMD_RED_ENVELOPES, data.toString(), () -> {
            for (ChatRoomEventListener listener : mListeners) {
                listener.sendRedEnvelopes(userId, redEnvelopeId, drawSecond, drawAction);
            }
        });
    }

    private void addMessage(Message message) {
        // Listeners are told about the index that ChannelData assigned, not the end of any list
        // they keep.
        int index = mChannelData.addMessage(message);
        for (ChatRoomEventListener listener : mListeners) {
            listener.onMessageAdded(index);
        }
    }

    /**
     * Wraps a command as {"cmd":...,"data":...} where data stays a string. For example, ("gift",
     * "{\"id\":\"7\"}") gives {"cmd":"gift","data":"{\"id\":\"7\"}"}, so receivers must parse data
     * a second time.
     */
    private static String command(String cmd, String data) {
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", cmd);
            object.put("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return object.toString();
    }

    private void sendPeer(String userId, String cmd, String data, ResultCallback<Void> callback) {
        mRtmManager.sendPeerMessage(userId, command(cmd, data), callback);
    }

    private void sendChannel(String cmd, String data, Runnable onSent) {
        // With no room, nothing is sent and onSent never runs.
        if (mChannelId == null) {
            return;
        }
        mRtmManager.sendChannelMessage(command(cmd, data), new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                onSent.run();
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
            }
        });
    }

    private void loadMembers() {
        mRtmManager.getMembers(new ResultCallback<List<RtmChannelMember>>() {
            @Override
            public void onSuccess(List<RtmChannelMember> members) {
                for (RtmChannelMember member : members) {
                    // notice is false, so people who were already in the room get no "entered the
                    // room" message.
                    memberJoined(member.getUserId(), false);
                }
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
            }
        });
    }

    private void loadAttributes() {
        mRtmManager.getChannelAttributes(new ResultCallback<List<RtmChannelAttribute>>() {
            @Override
            public void onSuccess(List<RtmChannelAttribute> attributes) {
                // Seats and mutes are applied before listeners hear that loading finished, so they
                // can read current data.
                onAttributesUpdated(attributes);
                for (ChatRoomEventListener listener : mListeners) {
                    listener.onChannelAttributesLoaded();
                }
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                for (ChatRoomEventListener listener : mListeners) {
                    listener.onChannelAttributesFailed();
                }
            }
        });
    }

    @Override
    public void onAudioVolumeIndication(int uid, int volume) {
        // A uid of 0 is replaced with the local user's id, so listeners always get a real user id.
        String userId = String.valueOf(uid == 0 ? Constant.sUserId : uid);
        for (ChatRoomEventListener listener : mListeners) {
            listener.onAudioVolumeIndication(userId, volume);
        }
    }

    @Override
    public void onAudioMixingStateChanged(boolean isPlaying) {
        for (ChatRoomEventListener listener : mListeners) {
            listener.onAudioMixingStateChanged(isPlaying);
        }
    }

    @Override
    public void onConnectionStateChanged(int state, int reason) {
        // the listeners read the second value as the reason: 3 means removed from the room
        for (ChatRoomEventListener listener : mListeners) {
            listener.onConnectionStateChanged(state, reason);
        }
    }

    @Override
    public void onPeerMessageReceived(String peerId, String text) {
        try {
            JSONObject object = new JSONObject(text);
            String cmd = object.getString("cmd");
            // data must itself be JSON text. Text that is not JSON, or a missing cmd or data,
            // lands in the catch and is dropped.
            JSONObject data = new JSONObject(object.getString("data"));
            // Falls back to the sender's peer id when the payload has no send_user_id. A missing
            // wheat_num gives 0, and unknown commands reach no listener.
            String fromId = data.optString("send_user_id", peerId);
            String fromName = data.optString("send_user_name");
            for (ChatRoomEventListener listener : mListeners) {
                if (CMD_SET_HOLDER.equals(cmd)) {
                    listener.setHolder(fromId, fromName, data.optInt("wheat_num"));
                } else if (CMD_SHARE_TO_SEAT.equals(cmd)) {
                    listener.onShareToSeat(fromId, fromName, data.optString("invite_position"));
                } else if (CMD_APPLY_FRIEND.equals(cmd)) {
                    listener.onApplyBeFriend(fromId, fromName);
                }
            }
        } catch (JSONException e) {
            // not a room command
        }
    }

    @Override
    public void onChannelMessageReceived(String fromUserId, String text) {
        try {
            JSONObject object = new JSONObject(text);
            String cmd = object.getString("cmd");
            String data = object.getString("data");
            if (CMD_MESSAGE.equals(cmd)) {
                addMessage(Message.fromJsonString(data));
            } else if (CMD_GIFT.equals(cmd)) {
                for (ChatRoomEventListener listener : mListeners) {
                    // Gift data goes through as the raw JSON string, matching what givingGift
                    // hands to local listeners.
                    listener.onUserGivingGift(fromUserId, data);
                }
            } else if (CMD_RED_ENVELOPES.equals(cmd)) {
                JSONObject red = new JSONObject(data);
                for (ChatRoomEventListener listener : mListeners) {
                    // Missing keys arrive as empty strings.
                    listener.sendRedEnvelopes(fromUserId, red.optString("id"), red.optString("second"),
                            red.optString("action"));
                }
            }
        } catch (JSONException e) {
            // not a room command
        }
    }

    @Override
    public void onMemberJoined(String userId) {
        memberJoined(userId, true);
    }

    /**
     * 读取成员资料；notice为true时（有人刚进来）在消息列表加一条进入房间的提示
     */
    private void memberJoined(String userId, boolean notice) {
        // The room id is captured now, so listeners get the room in which the join was seen even
        // if the profile reply arrives after a switch.
        String channelId = mChannelId;
        // The user is marked online before the profile fetch, so the online state does not wait
        // for the network.
        mChannelData.setUserOnline(userId, true);
        mRtmManager.getMemberJson(userId, new ResultCallback<List<RtmAttribute>>() {
            @Override
            public void onSuccess(List<RtmAttribute> attributes) {
                Member member = new Member(userId);
                for (RtmAttribute attribute : attributes) {
                    if (RtmManager.MEMBER_KEY.equals(attribute.getKey())) {
                        // If the user has several attributes under MEMBER_KEY, the last one wins.
                        // Without one, a member with only the id is used.
                        member = Member.fromJsonString(attribute.getValue());
                    }
                }
                // Checked before addOrUpdateMember, which would otherwise make every member look
                // known. A known member only gets onMemberInfoUpdated, with no join message.
                boolean isNew = mChannelData.getMember(userId) == null;
                mChannelData.addOrUpdateMember(member);
                if (notice && isNew) {
                    addMessage(new Message(Message.MESSAGE_TYPE_SYSTEM, member.getName() + "进入了房间", userId, ""));
                }
                for (ChatRoomEventListener listener : mListeners) {
                    if (isNew) {
                        listener.onMemberJoined(channelId, member);
                    } else {
                        listener.onMemberInfoUpdated(member);
                    }
                    listener.onUserStatusChanged(userId, true);
                }
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                // A failed fetch is handled like a profile with no attributes, so listeners still
                // hear about the join with an id-only member.
                onSuccess(Collections.emptyList());
            }
        });
    }

    @Override
    public void onMemberLeft(String userId) {
        // Looked up before removal because the leave message needs the name. Unknown users get no
        // message, but listeners are still told.
        Member member = mChannelData.getMember(userId);
        if (member != null) {
            addMessage(new Message(Message.MESSAGE_TYPE_SYSTEM, member.getName() + "离开了房间", userId, ""));
        }
        mChannelData.removeMember(userId);
        for (ChatRoomEventListener listener : mListeners) {
            listener.onUserStatusChanged(userId, false);
            listener.onMemberListUpdated(mChannelId);
        }
    }

    @Override
    public void onAttributesUpdated(List<RtmChannelAttribute> attributes) {
        String banned = "";
        // Holds exactly one entry per seat. Any seat with no attribute, or with an empty value,
        // stays null and is cleared by updateSeat below.
        Seat[] seats = new Seat[ChannelData.MAX_SEAT_NUM];
        for (RtmChannelAttribute attribute : attributes) {
            String key = attribute.getKey();
            if (BANNED_KEY.equals(key)) {
                banned = attribute.getValue();
            } else if (key.startsWith(SEAT_KEY) && !TextUtils.isEmpty(attribute.getValue())) {
                // "seat3" gives index 3. Indexes at or beyond MAX_SEAT_NUM are ignored.
                int index = Integer.parseInt(key.substring(SEAT_KEY.length()));
                if (index < seats.length) {
                    seats[index] = new Seat(attribute.getValue());
                }
            }
        }
        for (int i = 0; i < seats.length; i++) {
            // Listeners hear only about seats that updateSeat reports as changed.
            if (mChannelData.updateSeat(i, seats[i])) {
                for (ChatRoomEventListener listener : mListeners) {
                    listener.onSeatUpdated(i);
                }
            }
        }
        // banned stays "" when the attributes hold no list. That clears the mutes if some were
        // set.
        if (!banned.equals(mChannelData.getMutedUserIds())) {
            mChannelData.setMutedUserIds(banned);
            for (ChatRoomEventListener listener : mListeners) {
                listener.onBannedWheatUserIDsUpdate(banned);
            }
        }
        boolean myMuted = mChannelData.isUserMuted(String.valueOf(Constant.sUserId));
        // The local stream mute is reapplied on every attribute update, whether or not the list
        // changed.
        mRtcManager.muteLocalAudioStream(myMuted);
    }
}
