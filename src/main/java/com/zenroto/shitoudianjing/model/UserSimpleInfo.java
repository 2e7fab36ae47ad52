/*
 * Minimal read-only user view of ID, nickname and avatar, for places that need only these three
 * fields.
 */
package com.zenroto.shitoudianjing.model;

/**
 * 用户简要信息
 */
public class UserSimpleInfo {
    private String userID;                        //用户ID
    private String nickName;                      //昵称
    private String headImg;                       //头像

    public String getUserID() {
        return userID;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImg() {
        return headImg;
    }
}
