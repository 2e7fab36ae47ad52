/*
 * Holds the in-memory state of the current room: who sits on each of the ten seats, the member
 * list with a record of members who left, online flags, the muted-user set and the message log.
 * Changes are applied one at a time by outside callers, and the getters return the live array and
 * lists rather than copies. release empties everything between rooms.
 */
package io.agora.chatroom.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 当前房间的数据：麦位（0、1为主持位，其余为普通麦位）、成员、在线状态、禁麦用户和消息
 */
public class ChannelData {
    public static final int MAX_SEAT_NUM = 10;

    /**
     * The index is the seat number and null means empty. The field is not final because release
     * swaps in a fresh array, so an array fetched before release no longer reflects the room.
     */
    private Seat[] seatArray = new Seat[MAX_SEAT_NUM];
    private final List<Member> memberList = new ArrayList<>();
    /** 离开了的成员：他们的消息仍显示名字和等级 */
    private final Map<String, Member> leftMembers = new HashMap<>();
    /**
     * Users missing from this map count as offline in isUserOnline.
     */
    private final Map<String, Boolean> onlineMap = new HashMap<>();
    private final Set<String> mutedSet = new HashSet<>();
    private final List<Message> messageList = new ArrayList<>();

    public void release() {
        seatArray = new Seat[MAX_SEAT_NUM];
        memberList.clear();
        leftMembers.clear();
        onlineMap.clear();
        mutedSet.clear();
        messageList.clear();
    }

    public Seat[] getSeatArray() {
        return seatArray;
    }

    /**
     * @return 麦位上的用户是否变了
     */
    public boolean updateSeat(int index, Seat seat) {
        // Compares occupants by user ID, not by Seat object: replacing a Seat for user 7 with
        // another Seat for 7 returns false, null to 7 returns true, and null to null returns
        // false.
        Seat old = seatArray[index];
        seatArray[index] = seat;
        String oldId = old == null ? null : old.getUserId();
        String newId = seat == null ? null : seat.getUserId();
        return !TextUtils.equals(oldId, newId);
    }

    /**
     * @return 用户所在的麦位，不在麦上为-1
     */
    public int indexOfSeatArray(String userId) {
        // Linear scan of the ten seats that returns the lowest index if a user appears on more
        // than one seat.
        for (int i = 0; i < seatArray.length; i++) {
            if (seatArray[i] != null && TextUtils.equals(seatArray[i].getUserId(), userId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @return 从 from 起第一个空的麦位，没有为-1
     */
    public int firstIndexOfEmptySeat(int from) {
        // Scans from from to the end, so passing 2 skips the two host seats; a from of 10 or more
        // returns -1 at once.
        for (int i = from; i < seatArray.length; i++) {
            if (seatArray[i] == null) {
                return i;
            }
        }
        return -1;
    }

    public List<Member> getMemberList() {
        return memberList;
    }

    public Member getMember(String userId) {
        for (Member member : memberList) {
            if (TextUtils.equals(member.getUserId(), userId)) {
                return member;
            }
        }
        return null;
    }

    /**
     * 加入或更新成员
     */
    public void addOrUpdateMember(Member member) {
        // Members are matched by user ID, and an existing entry is updated in place so references
        // to it stay valid.
        Member old = getMember(member.getUserId());
        if (old == null) {
            memberList.add(member);
        } else {
            old.update(member);
        }
    }

    public void removeMember(String userId) {
        Member member = getMember(userId);
        if (member != null) {
            // Kept so getSender can still name the author of earlier messages.
            leftMembers.put(userId, member);
        }
        memberList.remove(member);
        // The online flag goes with the member, while the leftMembers entry stays until release.
        onlineMap.remove(userId);
    }

    /**
     * 消息的发送者：房间里的成员，或已离开的成员
     */
    public Member getSender(String userId) {
        Member member = getMember(userId);
        // Current members take priority over left ones, so a user who rejoined shows their latest
        // profile.
        return member != null ? member : leftMembers.get(userId);
    }

    public boolean isUserOnline(String userId) {
        Boolean online = onlineMap.get(userId);
        return online != null && online;
    }

    public void setUserOnline(String userId, boolean online) {
        onlineMap.put(userId, online);
    }

    public boolean isUserMuted(String userId) {
        return mutedSet.contains(userId);
    }

    /**
     * @param userIds 用逗号隔开的禁麦用户ID
     */
    public void setMutedUserIds(String userIds) {
        // Replaces the whole set from the attribute string: "3,,5" gives {3, 5}, and null or empty
        // clears it.
        mutedSet.clear();
        if (!TextUtils.isEmpty(userIds)) {
            for (String userId : userIds.split(",")) {
                if (!TextUtils.isEmpty(userId)) {
                    mutedSet.add(userId);
                }
            }
        }
    }

    public String getMutedUserIds() {
        // Joined in hash-set order, which need not match the order passed to setMutedUserIds.
        return TextUtils.join(",", mutedSet);
    }

    public List<Message> getMessageList() {
        return messageList;
    }

    /**
     * @return 新消息的位置
     */
    public int addMessage(Message message) {
        messageList.add(message);
        // The position equals the old size: with 4 messages already in the list, this returns 4.
        return messageList.size() - 1;
    }
}
