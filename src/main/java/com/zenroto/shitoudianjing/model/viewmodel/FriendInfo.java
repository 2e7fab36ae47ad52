/*
 * Mutable wrapper around a list of MsgUserRelation entries; the setter stores the given list
 * itself, not a copy.
 */
package com.zenroto.shitoudianjing.model.viewmodel;

import com.zenroto.shitoudianjing.model.MsgUserRelation;
import java.util.List;

/**
 * 好友列表
 */
public class FriendInfo {
    private List<MsgUserRelation> friendList;     //好友

    public List<MsgUserRelation> getFriendList() {
        return friendList;
    }

    public void setFriendList(List<MsgUserRelation> friendList) {
        this.friendList = friendList;
    }
}
