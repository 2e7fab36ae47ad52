/*
 * Declares the callbacks through which ChatRoomManager reports room changes to every registered
 * listener. These cover members arriving, leaving or updating their profile, seats and the
 * muted-user list changing, new messages, voice volume and music mixing, the connection state, and
 * commands from other users such as seat invitations, friend requests, gifts and red envelopes.
 */
package io.agora.chatroom.manager;

import io.agora.chatroom.model.Member;

/**
 * 房间事件，可能在非主线程回调
 */
public interface ChatRoomEventListener {
    void onMemberJoined(String channelID, Member member);

    void onMemberInfoUpdated(Member member);

    void onMemberListUpdated(String channelID);

    /**
     * Receives the whole comma-separated list of muted user ids, which is empty when nobody is
     * muted.
     */
    void onBannedWheatUserIDsUpdate(String bannedWheatUserIDs);

    /**
     * The index is a seat position from 0 to ChannelData.MAX_SEAT_NUM minus one.
     */
    void onSeatUpdated(int index);

    /**
     * The index is the position that ChannelData.addMessage returned for the new message.
     */
    void onMessageAdded(int index);

    void onAudioVolumeIndication(String userId, int volume);

    void onAudioMixingStateChanged(boolean isPlaying);

    void onChannelAttributesLoaded();

    void onChannelAttributesFailed();

    void onConnectionStateChanged(int state, int reason);

    void onApplyBeFriend(String fromUserID, String fromNickname);

    void setHolder(String fromUserID, String fromNickName, int position);

    void onShareToSeat(String fromUserID, String fromNickName, String position);

    void onUserStatusChanged(String uid, Boolean online);

    /**
     * @param gift 礼物信号：{id, name, img, num}
     */
    void onUserGivingGift(String userId, String gift);

    void sendRedEnvelopes(String uid, String redEnvelopeId, String redEnvelopeDrawSecond, String redEnvelopeDrawAction);
}
